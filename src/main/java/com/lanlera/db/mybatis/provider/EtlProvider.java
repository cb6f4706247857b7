/*
 * Generates SQL for EtlMapper's provider-backed selects from each statement's entity class. Each
 * method shares its name with the mapper method it builds. Column lists come from the mapper
 * helper, and the unique-key and range parts come from ShardingTableHelper.
 */
package com.lanlera.db.mybatis.provider;

import com.lanlera.db.mybatis.util.ShardingTableHelper;

import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.mapper.mapperhelper.SqlHelper;

public class EtlProvider extends MapperTemplate {

    public EtlProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
        super(mapperClass, mapperHelper);
    }

    /**
     * 按唯一键查询列表
     */
    public String selectListByUk(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        // Sets the entity as the result type so rows map back to it. selectUkByRange does not do
        // this, matching its Map return type.
        setResultType(ms, entityClass);
        StringBuilder sql = new StringBuilder();
        sql.append(SqlHelper.selectAllColumns(entityClass));
        sql.append(SqlHelper.fromTable(entityClass, tableName(entityClass)));
        sql.append(ShardingTableHelper.whereShardingUkColumns(entityClass));
        return sql.toString();
    }

    public String selectUkByRange(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        StringBuilder sql = new StringBuilder();
        sql.append(ShardingTableHelper.selectShardingUkColumns(entityClass));
        sql.append(SqlHelper.fromTable(entityClass, tableName(entityClass)));
        sql.append(ShardingTableHelper.whereShardingRangeColumns(entityClass, false));
        return sql.toString();
    }
}
