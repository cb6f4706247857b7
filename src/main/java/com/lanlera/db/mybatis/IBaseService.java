/*
 * Service contract, implemented by BaseService: single and batch inserts, deletes, selective
 * updates and lookups, plus paged and summed queries over a parameter map.
 */
package com.lanlera.db.mybatis;

import com.github.pagehelper.Page;

import java.util.List;
import java.util.Map;

import tk.mybatis.mapper.entity.Condition;

public interface IBaseService<T> {

    int add(T model);

    int add(List<T> models);

    int delete(Object id);

    int deleteBatch(Object[] ids);

    int edit(T model);

    T findById(Object id);

    T findBy(String fieldName, Object value);

    List<T> findByCondition(Condition condition);

    List<T> findAll();

    Page queryPage(PageInfo page, Map<String, Object> params);

    Map<String, String> querySum(Map<String, Object> params);

}
