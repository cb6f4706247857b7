package com.lanlera.db.mybatis.util;

import com.lanlera.client.exception.BizException;

import javax.persistence.Column;

import org.junit.Test;

public class ShardingTableHelperTest {

    /** 没有 @ShardingUk 与 @ShardingRange 的实体 */
    static class Plain {
        @Column(name = "trans_id")
        private String transId;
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
