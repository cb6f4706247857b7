/*
 * Exercises BaseService.convertBetweenParams, which rewrites a range parameter in a map into Begin
 * and End entries. The third argument is true for the date-time field and false for the numeric
 * one. The cases cover a comma-separated pair, a single value, a lone Begin or End key, and an
 * empty pair that must be refused.
 */
package com.lanlera.db.mybatis;

import com.lanlera.client.exception.BizException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BaseServiceTest {

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void splitsAPairOfTimesOrNumbers() {
        // A date-only begin is padded to midnight, while an explicit end time is kept as given.
        Map<String, Object> params = params("orderDate", "2026-01-01,2026-01-31 23:59:59");
        BaseService.convertBetweenParams(params, "orderDate", true, true);
        assertEquals("2026-01-01 00:00:00", params.get("orderDateBegin"));
        assertEquals("2026-01-31 23:59:59", params.get("orderDateEnd"));
        params = params("orderDate", "2026-01-01,2026-01-31");
        BaseService.convertBetweenParams(params, "orderDate", true, true);
        // A date-only end is padded to 23:59:59, so the whole last day falls inside the range.
        assertEquals("2026-01-31 23:59:59", params.get("orderDateEnd"));

        params = params("amount", "10,20");
        BaseService.convertBetweenParams(params, "amount", false, true);
        assertEquals("10", params.get("amountBegin"));
        assertEquals("20", params.get("amountEnd"));
    }

    @Test
    public void closesASingleBound() {
        Map<String, Object> params = params("orderDate", "2026-01-01");
        BaseService.convertBetweenParams(params, "orderDate", true, true);
        assertEquals("2026-01-01 00:00:00", params.get("orderDateBegin"));
        // With one value, the missing end is filled with a generated timestamp whose value varies,
        // so only its yyyy-MM-dd HH:mm:ss shape is checked.
        assertTrue(params.get("orderDateEnd").toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        params = params("amount", "5");
        BaseService.convertBetweenParams(params, "amount", false, true);
        // For the numeric field, a lone value gets the fixed upper bound 999999999.
        assertEquals("999999999", params.get("amountEnd"));
    }

    @Test
    public void fillsTheMissingBoundOfBeginOrEnd() {
        Map<String, Object> params = params("orderDateBegin", "2026-01-01 00:00:00");
        BaseService.convertBetweenParams(params, "orderDate", true, true);
        assertEquals("2026-01-01 00:00:00", params.get("orderDateBegin"));
        // A lone Begin keeps its value and gains a 19-character End, the length of yyyy-MM-dd
        // HH:mm:ss.
        assertEquals(19, params.get("orderDateEnd").toString().length());

        params = params("amountEnd", "20");
        BaseService.convertBetweenParams(params, "amount", false, true);
        // A lone numeric End gains "0" as its Begin.
        assertEquals("0", params.get("amountBegin"));
        assertEquals("20", params.get("amountEnd"));
    }

    @Test
    public void refusesAMissingRequiredRange() {
        Map<String, Object> params = params("orderDate", ",");
        // The map has no amount key, so with the last flag false nothing is added and the map
        // keeps its single entry.
        BaseService.convertBetweenParams(params, "amount", false, false);
        assertEquals(1, params.size());
        try {
            // An empty pair with the last flag true raises BizException whose message names the
            // field.
            BaseService.convertBetweenParams(params, "orderDate", true, true);
            fail();
        } catch (BizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("orderDate is null"));
        }
    }
}
