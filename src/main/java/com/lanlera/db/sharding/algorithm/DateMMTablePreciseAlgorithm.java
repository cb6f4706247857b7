/*
 * Routes rows for ShardingSphere to tables suffixed with a two-digit month, both for exact Date
 * values and for date ranges. The precise path formats the value's month and picks the matching
 * target. The range path expands the range month by month and builds names from a prefix taken
 * from the target list.
 */
package com.lanlera.db.sharding.algorithm;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.google.common.collect.Range;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;

public class DateMMTablePreciseAlgorithm implements PreciseShardingAlgorithm<Date>, RangeShardingAlgorithm<Comparable<Date>> {
    /**
     * 精确分片
     * @param availableTargetNames 所有分片表
     * @param shardingValue 当前的分片数据
     * @return 以 _MM 结尾的分片表
     */
    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<Date> shardingValue) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        for (String each : availableTargetNames) {
            // Matching is by suffix, so the first target ending in an underscore plus the
            // two-digit month wins. If nothing matches, UnsupportedOperationException is thrown.
            if (each.endsWith("_" + sdf.format(shardingValue.getValue()))) {
                return each;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * 范围分片
     * @param availableTargetNames 所有分片表
     * @param shardingValue 范围参数
     * @return 范围内的分片表
     */
    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames, RangeShardingValue<Comparable<Date>> shardingValue) {
        List<String> result = new ArrayList<>();
        DateFormat sdf = new SimpleDateFormat("MM");

        // 范围数据
        Range<Comparable<Date>> ranges = shardingValue.getValueRange();
        // A range open on either side cannot be expanded, so every available target is returned.
        if (!ranges.hasLowerBound() || !ranges.hasUpperBound()) {
            return availableTargetNames;
        }

        // 获取分表范围
        String startMonth = ranges.lowerEndpoint().toString().substring(0, 7);
        String endMonth = ranges.upperEndpoint().toString().substring(0, 7);
        Date startTime = DateUtil.parse(startMonth, "yyyy-MM");
        DateTime endTime = DateUtil.parse(endMonth, "yyyy-MM");


        String tablePrefix = "";
        for (String each : availableTargetNames) {
            // The prefix is everything before the last underscore of the first target that has a
            // non-blank one. Every target name therefore needs an underscore, and the generated
            // names are not checked against the targets.
            tablePrefix = each.substring(0, each.lastIndexOf('_'));
            if (StringUtils.isNotBlank(tablePrefix)) {
                break;
            }
        }
        Calendar cal = Calendar.getInstance();

        // 判断两个日期的大小问题(同一天不同时间也能算出区间内)
        while (startTime.getTime() <= endTime.getTime()) {
            result.add(tablePrefix + "_" + sdf.format(startTime));
            cal.setTime(startTime);
            cal.add(Calendar.MONTH, 1);
            startTime = cal.getTime();
        }

        Collections.reverse(result);
        return result;
    }
}
