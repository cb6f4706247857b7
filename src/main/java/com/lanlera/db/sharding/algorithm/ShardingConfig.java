/*
 * Holds shared sharding constants: a default library name, default table suffix and SPLIT_TABLE.
 */
package com.lanlera.db.sharding.algorithm;

public class ShardingConfig {
    // 默认库名
    public static final String DEFAULT_PART_LIBRARY = "1";
    // 默认表后缀
    public static final String DEFAULT_PART_TABLES = "00";

    public static final int SPLIT_TABLE = 1 ;
    private ShardingConfig(){}
}
