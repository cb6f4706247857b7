package com.lanlera.db.mybatis.sharding;

import com.lanlera.db.mybatis.provider.ShardingProvider;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

import tk.mybatis.mapper.annotation.RegisterMapper;
import tk.mybatis.mapper.common.ConditionMapper;
import tk.mybatis.mapper.common.ExampleMapper;
import tk.mybatis.mapper.common.Marker;
import tk.mybatis.mapper.common.MySqlMapper;
import tk.mybatis.mapper.common.RowBoundsMapper;
import tk.mybatis.mapper.common.base.delete.DeleteMapper;
import tk.mybatis.mapper.common.base.insert.InsertMapper;
import tk.mybatis.mapper.common.base.insert.InsertSelectiveMapper;
import tk.mybatis.mapper.common.base.select.SelectAllMapper;
import tk.mybatis.mapper.common.base.select.SelectCountMapper;
import tk.mybatis.mapper.common.base.select.SelectMapper;
import tk.mybatis.mapper.common.base.select.SelectOneMapper;

/** 分表 mapper  */
@RegisterMapper
public interface ShardingMapper<T> extends
        SelectOneMapper<T>,
        SelectMapper<T>,
        SelectAllMapper<T>,
        SelectCountMapper<T>,
        InsertMapper<T>,
        InsertSelectiveMapper<T>,
        DeleteMapper<T>,
        ExampleMapper<T>,
        RowBoundsMapper<T>,
        MySqlMapper<T>,
        ConditionMapper<T>,
        Marker {

    /** 查询唯一键语句 */
    @SelectProvider(type = ShardingProvider.class, method = "dynamicSQL")
    T selectByUk(Object id);

    /** 锁查询语句 */
    @SelectProvider(type = ShardingProvider.class, method = "dynamicSQL")
    T selectByUkLock(Object id);

    /** 查询存在语句 */
    @SelectProvider(type = ShardingProvider.class, method = "dynamicSQL")
    boolean existsWithUk(Object id);

    /** 唯一键更新语句 */
    @UpdateProvider(type = ShardingProvider.class, method = "dynamicSQL")
    int updateByUkSelective(T model);

    /** 唯一键删除语句 */
    @DeleteProvider(type = ShardingProvider.class, method = "dynamicSQL")
    int deleteByUk(Object id);
}
