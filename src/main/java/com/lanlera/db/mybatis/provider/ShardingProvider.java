/*
 * Generates SQL for tk mapper methods that address a row by its sharding unique key rather than
 * its primary key. Each public method takes the MappedStatement of a mapper call and resolves the
 * entity class from it. It then joins SqlHelper fragments for the select, count, update or delete
 * clause and the table with a WHERE fragment built by ShardingTableHelper over the unique-key
 * columns. The two select variants share one private builder and differ only in the lock flag they
 * pass to that helper.
 */
package com.lanlera.db.mybatis.provider;

import com.lanlera.db.mybatis.util.ShardingTableHelper;

import org.apache.ibatis.mapping.MappedStatement;

import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.mapper.mapperhelper.SqlHelper;

public class ShardingProvider extends MapperTemplate {

    public ShardingProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
        super(mapperClass, mapperHelper);
    }

    /**
     * 按唯一键查询
     */
    public String selectByUk(MappedStatement ms) {
        return selectByUk(ms, false);
    }

    /**
     * 按唯一键锁查询
     */
    public String selectByUkLock(MappedStatement ms) {
        return selectByUk(ms, true);
    }

    private String selectByUk(MappedStatement ms, boolean lock) {
        Class<?> entityClass = getEntityClass(ms);
        // Only the select needs rows mapped onto the entity class, so the exists, update and
        // delete providers skip this step.
        setResultType(ms, entityClass);
        StringBuilder sql = new StringBuilder();
        sql.append(SqlHelper.selectAllColumns(entityClass));
        sql.append(SqlHelper.fromTable(entityClass, tableName(entityClass)));
        sql.append(ShardingTableHelper.whereShardingUkColumns(entityClass, lock));
        return sql.toString();
    }

    /**
     * 按唯一键查询是否存在
     */
    public String existsWithUk(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        StringBuilder sql = new StringBuilder();
        // Emits a count-based existence check in place of a column list, which is why no result
        // type is set here.
        sql.append(SqlHelper.selectCountExists(entityClass));
        sql.append(SqlHelper.fromTable(entityClass, tableName(entityClass)));
        sql.append(ShardingTableHelper.whereShardingUkColumns(entityClass));
        return sql.toString();
    }

    /**
     * 按唯一键更新非空字段
     */
    public String updateByUkSelective(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        StringBuilder sql = new StringBuilder();
        sql.append(SqlHelper.updateTable(entityClass, tableName(entityClass)));
        // With no entity prefix and notNull true, only non-null properties go into SET;
        // isNotEmpty() from the mapper config decides whether empty strings are also skipped.
        sql.append(SqlHelper.updateSetColumns(entityClass, null, true, isNotEmpty()));
        sql.append(ShardingTableHelper.whereShardingUkColumns(entityClass));
        return sql.toString();
    }

    /**
     * 按唯一键删除
     */
    public String deleteByUk(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        StringBuilder sql = new StringBuilder();
        sql.append(SqlHelper.deleteFromTable(entityClass, tableName(entityClass)));
        sql.append(ShardingTableHelper.whereShardingUkColumns(entityClass));
        return sql.toString();
    }
}
