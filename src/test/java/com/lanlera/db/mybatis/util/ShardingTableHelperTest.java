/*
 * Tests ShardingTableHelper on two small entities. A @ShardingUk field without @Column gets its
 * column from the field name in underscore form. An entity lacking @ShardingUk or @ShardingRange
 * is refused with BizException.
 */
package com.lanlera.db.mybatis.util;

import com.lanlera.client.exception.BizException;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import javax.persistence.Column;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShardingTableHelperTest {

    /** 没有 @ShardingUk 与 @ShardingRange 的实体 */
    static class Plain {
        @Column(name = "trans_id")
        private String transId;
    }

    /** @ShardingUk 字段没有 @Column */
    static class Unnamed {
        @ShardingUk
        private String transId;
    }

    @Test
    public void takesTheColumnOfAnUnnamedFieldFromItsName() {
        // The column becomes trans_id, while the MyBatis parameter keeps the property name
        // transId.
        assertEquals("<where> AND trans_id = #{transId}</where>", ShardingTableHelper.whereShardingUkColumns(Unnamed.class));
    }

    @Test(expected = BizException.class)
    public void refusesAnEntityWithoutShardingUk() {
        ShardingTableHelper.whereShardingUkColumns(Plain.class);
    }

    @Test(expected = BizException.class)
    public void refusesAnEntityWithoutShardingRange() {
        ShardingTableHelper.whereShardingRangeColumns(Plain.class, false);
    }
}
