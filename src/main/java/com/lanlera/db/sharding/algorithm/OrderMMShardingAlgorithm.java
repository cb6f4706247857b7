/*
 * Picks month tables named logicTable_ plus a two-digit month from trans_id, order_date or an
 * order_date range. An exact trans_id wins over an exact order_date, and only the first value is
 * used. An open-ended range returns every target, while a bounded one is walked day by day.
 */
package com.lanlera.db.sharding.algorithm;

import com.google.common.collect.Range;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.api.sharding.complex.ComplexKeysShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.complex.ComplexKeysShardingValue;

public class OrderMMShardingAlgorithm implements ComplexKeysShardingAlgorithm<String> {

    /**
     * 复合分片列
     *
     */
    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames,
                                         ComplexKeysShardingValue<String> complexKeysShardingValue) {
        // 获取逻辑表名称
        List<String> tables = new ArrayList<>();
        String logicTableName = complexKeysShardingValue.getLogicTableName();

        Map<String, Collection<String>> map = complexKeysShardingValue.getColumnNameAndShardingValuesMap();
        Collection transId = map.get("trans_id");
        if (transId != null && (!transId.isEmpty())){
            // Characters at positions 5 and 6 of the trans id form the month suffix.
            tables.add(logicTableName + "_"+transId.iterator().next().toString().substring(5,7));
            return tables;
        }
        Collection orderDate = map.get("order_date");
        if (orderDate != null && (!orderDate.isEmpty())){
            // order_date is taken as yyyyMMdd, so characters 4 and 5 are the month.
            tables.add(logicTableName + "_"+orderDate.iterator().next().toString().substring(4,6));
            return tables;
        }
        Map<String, Range<String>> rangeMap = complexKeysShardingValue.getColumnNameAndRangeValuesMap();
        Range orderDateRange = rangeMap.get("order_date");
        if (!orderDateRange.hasLowerBound() || !orderDateRange.hasUpperBound()) {
            return availableTargetNames;
        }
        String startDay = String.valueOf(orderDateRange.lowerEndpoint());
        String endDay = String.valueOf(orderDateRange.upperEndpoint());
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date startTime = sdf.parse(startDay);
            Date endTime = sdf.parse(endDay);
            Calendar cal = Calendar.getInstance();
            while (startTime.getTime() <= endTime.getTime()) {
                // One entry is added per day, so a month's name appears once for each of its days
                // in the range. For example, three days in March give _03 three times before the
                // reverse.
                tables.add(logicTableName +"_"+ sdf.format(startTime).substring(4,6));
                cal.setTime(startTime);
                // Adding to DAY_OF_WEEK moves forward one calendar day.
                cal.add(Calendar.DAY_OF_WEEK, 1);
                startTime = cal.getTime();
            }
        } catch (ParseException e) {
            throw new BizException(CommonReturnCode.SYSTEM_ERROR.formatMessage("partition parse"));
        }
        Collections.reverse(tables);
        return tables;
    }
}
