/*
 * Mapper for ETL work: besides the sharding statements, it lists rows matching the unique-key
 * columns, lists unique-key values whose range column lies between two bounds, and counts rows in
 * such a range.
 */
package com.lanlera.db.mybatis.etl;

import com.lanlera.db.mybatis.provider.EtlProvider;
import com.lanlera.db.mybatis.sharding.ShardingMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface EtlMapper<T> extends ShardingMapper<T> {

    /** 按唯一键查询列表 */
    @SelectProvider(type = EtlProvider.class, method = "dynamicSQL")
    List<T> selectListByUk(Map<String, Object> params);

    /** 分表键范围内查询唯一键 */
    @SelectProvider(type = EtlProvider.class, method = "dynamicSQL")
    List<Map<String, Object>> selectUkByRange(@Param("syncStartTime") String syncStartTime, @Param("syncEndTime") String syncEndTime);

    /**
     * Table and column names are spliced into the SQL as raw text via ${}, while the two bounds
     * are bound parameters. BETWEEN includes both ends.
     */
    @Select("select count(1) from ${tableName} where ${etlRange} between #{syncStartTime} and #{syncEndTime} ")
    long selectCountByRange(@Param("tableName") String tableName, @Param("etlRange") String etlRange, @Param("syncStartTime") String syncStartTime, @Param("syncEndTime") String syncEndTime);
}
