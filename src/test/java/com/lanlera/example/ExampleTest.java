/*
 * Integration tests that run BaseService, the sharding mapper methods and the ETL mapper methods
 * against the ExampleConfig context. All tests share one context, started once and closed once.
 * Each test begins by deleting every order, so no test sees another's rows. rows reads a physical
 * month table through the raw Druid source behind the sharding data source. This lets tests check
 * where a row was routed, not only what the logical t_order returns.
 */
package com.lanlera.example;

import com.github.pagehelper.Page;
import com.lanlera.db.mybatis.PageInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.datasource.ShardingDataSource;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import tk.mybatis.mapper.entity.Condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 通过示例的 Spring 配置测试 BaseService、ShardingMapper 与 EtlMapper
 */
public class ExampleTest {

    private static AnnotationConfigApplicationContext context;
    private static OrderService service;
    private static OrderMapper mapper;

    @BeforeClass
    public static void start() {
        context = new AnnotationConfigApplicationContext(ExampleConfig.class);
        service = context.getBean(OrderService.class);
        mapper = context.getBean(OrderMapper.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Before
    public void clear() {
        // An Order with no fields set carries no conditions and no sharding key, so the delete
        // goes to every month table and empties them.
        mapper.delete(new Order());
    }

    private static Order order(String transId, String amount, String updateTime) {
        return new Order(transId, amount, Timestamp.valueOf(updateTime));
    }

    /** 月表中实际的行 */
    private static List<String> rows(String table) {
        ShardingDataSource sharding = context.getBean(ShardingDataSource.class);
        // Queries the raw ds source by physical table name, bypassing sharding routing.
        return new JdbcTemplate(sharding.getDataSourceMap().get("ds")).queryForList("SELECT trans_id FROM " + table + " ORDER BY trans_id", String.class);
    }

    @Test
    public void serviceAddsFindsEditsAndDeletesByTransIdInTheMonthTables() {
        assertEquals(1, service.add(order("T202601150001", "10.50", "2026-01-15 10:00:00")));
        // Batch add returns the total number of rows inserted, two here.
        assertEquals(2, service.add(Arrays.asList(order("T202602100002", "20.00", "2026-02-10 10:00:00"),
                order("T202603010003", "5.25", "2026-03-01 10:00:00"))));
        // The month in each trans_id picks its table: the January, February and March rows land in
        // t_order_01, t_order_02 and t_order_03.
        assertEquals(Collections.singletonList("T202601150001"), rows("t_order_01"));
        assertEquals(Collections.singletonList("T202602100002"), rows("t_order_02"));
        assertEquals(Collections.singletonList("T202603010003"), rows("t_order_03"));

        assertEquals(new BigDecimal("20.00"), service.findById("T202602100002").getAmount());
        // order_date was filled by the Order constructor from the trans_id digits; the test never
        // sets it.
        assertEquals("20260115", service.findBy("transId", "T202601150001").getOrderDate());
        Condition condition = new Condition(Order.class);
        condition.createCriteria().andGreaterThan("amount", 8);
        // The amounts above 8 are 10.50 and 20.00, hence two.
        assertEquals(2, service.findByCondition(condition).size());
        condition = new Condition(Order.class);
        condition.createCriteria().andGreaterThanOrEqualTo("orderDate", "20260201");
        // A condition on the sharding column itself: the February and March orders are at or after
        // the bound, so two.
        assertEquals(2, service.findByCondition(condition).size());
        assertEquals(3, service.findAll().size());

        Order edit = new Order();
        edit.setTransId("T202603010003");
        edit.setAmount(new BigDecimal("7.00"));
        // The edit sets only amount, and the asserts that follow confirm that orderDate keeps its
        // value.
        assertEquals(1, service.edit(edit));
        assertEquals(new BigDecimal("7.00"), service.findById("T202603010003").getAmount());
        assertEquals("20260301", service.findById("T202603010003").getOrderDate());

        assertEquals(1, service.delete("T202601150001"));
        assertNull(service.findById("T202601150001"));
        // Deleting the last two ids leaves nothing, which findAll confirms.
        assertEquals(2, service.deleteBatch(new Object[]{"T202602100002", "T202603010003"}));
        assertTrue(service.findAll().isEmpty());
    }

    @Test
    public void deleteBatchRollsBackWhenOneDeleteFails() {
        service.add(order("T202601150001", "10.50", "2026-01-15 10:00:00"));
        try {
            // The short second id makes its delete fail, and the batch is expected to roll back as
            // a whole, so the first row must still be in t_order_01.
            service.deleteBatch(new Object[]{"T202601150001", "T20"});
            fail();
        } catch (RuntimeException e) {
            assertEquals(Collections.singletonList("T202601150001"), rows("t_order_01"));
        }
    }

    @Test
    public void queryPageAndQuerySumOnAnOrderDateRange() {
        // Four orders straddle the range, and only the three from February and March have an
        // order_date inside the queried bounds.
        service.add(Arrays.asList(order("T202601310001", "1.00", "2026-01-31 10:00:00"), order("T202602010002", "20.00", "2026-02-01 10:00:00"),
                order("T202602280003", "5.25", "2026-02-28 10:00:00"), order("T202603310004", "7.00", "2026-03-31 10:00:00")));
        Map<String, Object> params = new HashMap<>();
        params.put("orderDate", "20260201,20260331");
        PageInfo page = new PageInfo();
        // Page 2 of size 2 over three matches holds only the third, the late-March order, while
        // getTotal still reports all three.
        page.setPage(2);
        page.setPageSize(2);
        Page<Order> second = service.queryPage(page, params);
        assertEquals(3, second.getTotal());
        assertEquals(1, second.size());
        assertEquals("T202603310004", second.get(0).getTransId());

        Map<String, ?> sum = service.querySum(params);
        assertEquals(3L, ((Number) sum.get("cnt")).longValue());
        // compareTo ignores BigDecimal scale, so the sum 20.00 + 5.25 + 7.00 matches 32.25
        // whatever scale the database returns.
        assertEquals(0, new BigDecimal("32.25").compareTo((BigDecimal) sum.get("amount")));
    }

    @Test
    public void shardingMapperLocksAndTellsExistenceByTransId() {
        service.add(order("T202604010001", "3.00", "2026-04-01 10:00:00"));
        // The locking select is routed by trans_id alone and still returns the full entity,
        // order_date included.
        assertEquals("20260401", mapper.selectByUkLock("T202604010001").getOrderDate());
        assertTrue(mapper.existsWithUk("T202604010001"));
        assertFalse(mapper.existsWithUk("T202604019999"));
    }

    @Test
    public void etlMapperQueriesAnUpdateTimeRange() {
        // The third order's update time lies late in the month, well after the day its trans_id
        // names.
        service.add(Arrays.asList(order("T202605010001", "1.00", "2026-05-01 10:00:00"), order("T202606010002", "2.00", "2026-06-02 10:00:00"),
                order("T202606010003", "3.00", "2026-06-30 10:00:00")));
        String start = "2026-05-01 00:00:00";
        // The window includes the first two update times but not the late-June one, so only two
        // rows qualify.
        String end = "2026-06-10 00:00:00";
        List<Map<String, Object>> uks = mapper.selectUkByRange(start, end);
        assertEquals(2, uks.size());
        assertEquals(Arrays.asList("T202605010001", "T202606010002"),
                Arrays.asList(uks.get(0).get("trans_id"), uks.get(1).get("trans_id")));
        // Table and column are passed by name, and the count matches the two keys listed above.
        assertEquals(2, mapper.selectCountByRange("t_order", "update_time", start, end));
        // Looks rows up by a map from property to unique-key value, so the third order is found
        // even though it lies outside the window.
        List<Order> listed = mapper.selectListByUk(Collections.singletonMap("transId", "T202606010003"));
        assertEquals(1, listed.size());
        assertEquals(new BigDecimal("3.00"), listed.get(0).getAmount());
    }
}
