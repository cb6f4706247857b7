/*
 * Tests three ShardingSphere routing algorithms with sharding values built by hand. MONTH_TABLES
 * lists the twelve tables t_log_01 to t_log_12 as targets. byValue and byRange build complex-key
 * values for t_order that hold either one column value or one closed order_date range. The cases
 * route a single date, trans_id or order_date to one table and expand a range to several tables in
 * the order returned. They also check the BizException cases for a range that is too long or
 * cannot be read.
 */
package com.lanlera.db.sharding.algorithm;

import com.google.common.collect.Range;
import com.lanlera.client.exception.BizException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.apache.shardingsphere.api.sharding.complex.ComplexKeysShardingValue;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ShardingAlgorithmsTest {

    private static final List<String> MONTH_TABLES = new ArrayList<>();

    static {
        for (int month = 1; month <= 12; month++) {
            // %02d zero-pads the month to the two-digit suffix, so 3 gives t_log_03.
            MONTH_TABLES.add(String.format("t_log_%02d", month));
        }
    }

    private static ComplexKeysShardingValue<String> byValue(String column, String value) {
        // The range map is empty, so only the single precise value drives routing.
        return new ComplexKeysShardingValue<>("t_order", Collections.singletonMap(column, Collections.singletonList(value)),
                Collections.emptyMap());
    }

    private static ComplexKeysShardingValue<String> byRange(String start, String end) {
        // The value map is empty, so routing rests on the closed order_date range alone.
        return new ComplexKeysShardingValue<>("t_order", Collections.emptyMap(), Collections.singletonMap("order_date", Range.closed(start, end)));
    }

    @Test
    public void dateMMPicksTheMonthTableOfADateAndOfARange() {
        DateMMTablePreciseAlgorithm algorithm = new DateMMTablePreciseAlgorithm();
        assertEquals("t_log_03", algorithm.doSharding(MONTH_TABLES,
                new PreciseShardingValue<>("t_log", "log_time", Timestamp.valueOf("2026-03-15 10:00:00"))));

        Range<Comparable<Date>> range = Range.closed(Timestamp.valueOf("2025-11-20 00:00:00"), Timestamp.valueOf("2026-01-02 23:59:59"));
        // A range across a year end yields the months from its last back to its first, so January
        // comes first, then December and November.
        assertEquals(Arrays.asList("t_log_01", "t_log_12", "t_log_11"),
                algorithm.doSharding(MONTH_TABLES, new RangeShardingValue<>("t_log", "log_time", range)));
        // A range with no upper bound is expected to give every month table, in list order.
        assertEquals(MONTH_TABLES, algorithm.doSharding(MONTH_TABLES,
                new RangeShardingValue<>("t_log", "log_time", Range.<Comparable<Date>>atLeast(Timestamp.valueOf("2025-11-20 00:00:00")))));
    }

    @Test
    public void orderDateRoutesByTransIdOrderDateAndRange() {
        OrderDateShardingAlgorithm algorithm = new OrderDateShardingAlgorithm();
        // The available targets are null, and each expected name takes its suffix from the value:
        // the eight characters after T in the trans_id, or the order_date as given.
        assertEquals(Collections.singletonList("t_order_20260115"), algorithm.doSharding(null, byValue("trans_id", "T202601150001")));
        assertEquals(Collections.singletonList("t_order_20260116"), algorithm.doSharding(null, byValue("order_date", "20260116")));
        // A range yields one table per day, both ends included and newest first, so four days give
        // four tables.
        assertEquals(Arrays.asList("t_order_20260202", "t_order_20260201", "t_order_20260131", "t_order_20260130"),
                algorithm.doSharding(null, byRange("20260130", "20260202")));
    }

    @Test
    public void orderDateRefusesARangeOfMoreThanThirtyOneDays() {
        OrderDateShardingAlgorithm algorithm = new OrderDateShardingAlgorithm();
        // Both ends count, so this span gives 32 tables and is accepted; one more day raises
        // BizException whose message contains "partition 30".
        assertEquals(32, algorithm.doSharding(null, byRange("20260101", "20260201")).size());
        try {
            algorithm.doSharding(null, byRange("20260101", "20260202"));
            fail();
        } catch (BizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("partition 30"));
        }
    }

    @Test
    public void orderMMRoutesByTransIdOrderDateAndRange() {
        OrderMMShardingAlgorithm algorithm = new OrderMMShardingAlgorithm();
        // Only the month decides the table here: a January trans_id routes to t_order_01, and a
        // February order_date to t_order_02.
        assertEquals(Collections.singletonList("t_order_01"), algorithm.doSharding(null, byValue("trans_id", "T202601150001")));
        assertEquals(Collections.singletonList("t_order_02"), algorithm.doSharding(null, byValue("order_date", "20260216")));
        Collection<String> tables = algorithm.doSharding(null, byRange("20251230", "20260201"));
        // Compared as sets, since only the first element's position is asserted: a range from
        // December into February covers three month tables, with February first.
        assertEquals(new TreeSet<>(Arrays.asList("t_order_12", "t_order_01", "t_order_02")), new TreeSet<>(tables));
        assertEquals("t_order_02", tables.iterator().next());
    }

    @Test(expected = BizException.class)
    public void orderMMRefusesAnUnreadableRange() {
        // Bounds that are not dates cannot be turned into months, and the test expects
        // BizException.
        new OrderMMShardingAlgorithm().doSharding(null, byRange("month", "next"));
    }
}
