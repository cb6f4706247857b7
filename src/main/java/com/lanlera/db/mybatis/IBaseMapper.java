/*
 * Mapper contract adding a parameter-map list query for paging and a totals query returning
 * column-to-value strings, on top of the sharding CRUD statements. Both expose the map to SQL as
 * params.
 */
package com.lanlera.db.mybatis;

import com.lanlera.db.mybatis.sharding.ShardingMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

import tk.mybatis.mapper.annotation.RegisterMapper;

@RegisterMapper
public interface IBaseMapper<T> extends ShardingMapper<T> {

    List<T> queryPage(@Param("params") Map<String, Object> params);

    Map<String, String> querySum(@Param("params") Map<String, Object> params);

}
