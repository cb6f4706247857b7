/*
 * Generic service base that delegates CRUD to an injected sharding-aware mapper, with single-row
 * writes and lookups going through the unique-key statements. It runs paged and summed queries
 * over a parameter map. Before either of those queries, the overridable processParams hook runs;
 * subclasses typically use it with convertBetweenParams to expand a comma-separated range
 * parameter into Begin and End bounds.
 */
package com.lanlera.db.mybatis;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.web.util.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.exceptions.TooManyResultsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Condition;

public class BaseService<T> implements IBaseService<T> {

    private static final Logger log = LoggerFactory.getLogger(BaseService.class);

    public static final String SPLIT = ",";

    public static final String BEGIN = "Begin";

    public static final String END = "End";

    @Autowired
    protected IBaseMapper<T> mapper;

    private final Class<T> modelClass;

    @SuppressWarnings("unchecked")
    public BaseService() {
        // Reads T from the subclass's generic superclass, so the service must be a subclass with a
        // concrete type argument. A raw or direct BaseService instance has no ParameterizedType
        // here and fails the cast.
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        modelClass = (Class<T>) pt.getActualTypeArguments()[0];
    }

    /**
     * Turns params[attrName], e.g. "10,20", into attrNameBegin=10 and attrNameEnd=20. With only a
     * start such as "10", the end defaults to 999999999 for numbers or to now for times. If the
     * range value is absent but either bound was sent separately, only the missing bound is
     * filled. If nothing is present and the parameter is required, a PARAM_ERROR is thrown.
     */
    protected static void convertBetweenParams(Map<String, Object> params, String attrName, boolean isTime, boolean required) {

        Object betweenTemp = params.get(attrName);
        // A lone comma counts as empty, since splitting it would yield no start value.
        if (betweenTemp == null || StringUtils.isBlank(betweenTemp.toString()) || SPLIT.equals(betweenTemp)) {
            if (params.get(attrName + BEGIN) != null || params.get(attrName + END) != null) {
                if (isTime) {
                    params.putIfAbsent(attrName + BEGIN, DateUtils.yesterday().toString());
                    params.putIfAbsent(attrName + END, DateUtils.now());
                } else {
                    params.putIfAbsent(attrName + BEGIN, "0");
                    params.putIfAbsent(attrName + END, "999999999");
                }
            } else if (required) {
                throw new BizException(CommonReturnCode.PARAM_ERROR.formatMessage(attrName, "is null"));
            }
        } else {
            String[] times = String.valueOf(betweenTemp).split(SPLIT);
            if (isTime) {
                // Pads a date-only value to 19 characters with a time of day: a 10-character date
                // gains " 00:00:00" as the start of day, and the end bound gains " 23:59:59". A
                // value that is already 19 characters long is left unchanged.
                params.put(attrName + BEGIN, StringUtils.rightPad(times[0], 19, " 00:00:00"));
                if (times.length > 1) {
                    params.put(attrName + END, StringUtils.rightPad(times[1], 19, " 23:59:59"));
                } else {
                    params.put(attrName + END, DateUtils.now());
                }
            } else {
                params.put(attrName + BEGIN, times[0]);
                if (times.length > 1) {
                    params.put(attrName + END, times[1]);
                } else {
                    params.put(attrName + END, "999999999");
                }
            }
        }
    }

    @Override
    public int add(T model) {
        return this.mapper.insertSelective(model);
    }

    @Override
    public int add(List<T> models) {
        return this.mapper.insertList(models);
    }

    @Override
    public int delete(Object id) {
        return this.mapper.deleteByUk(id);
    }

    /**
     * All deletes share one transaction, so any failure rolls back earlier deletes. The result is
     * the sum of rows affected, and 0 for an empty array.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int deleteBatch(Object[] ids) {
        int resultNum = 0;
        for (Object id : ids) {
            resultNum += this.mapper.deleteByUk(id);
        }
        return resultNum;
    }

    @Override
    public int edit(T model) {
        return this.mapper.updateByUkSelective(model);
    }

    @Override
    public T findById(Object id) {
        return this.mapper.selectByUk(id);
    }

    @Override
    public T findBy(String fieldName, Object value) {
        try {
            // Needs a no-argument constructor and a field declared directly on the model class,
            // because getDeclaredField does not see inherited fields. The probe instance carries
            // the given value in that field and the mapper's selectOne matches on it. Any
            // reflection failure is rethrown as TooManyResultsException.
            T model = modelClass.getDeclaredConstructor().newInstance();
            Field field = modelClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(model, value);
            return this.mapper.selectOne(model);
        } catch (ReflectiveOperationException e) {
            throw new TooManyResultsException(e.getMessage(), e);
        }
    }

    @Override
    public List<T> findByCondition(Condition condition) {
        return this.mapper.selectByCondition(condition);
    }

    @Override
    public List<T> findAll() {
        return this.mapper.selectAll();
    }

    @Override
    public Page<T> queryPage(PageInfo page, Map<String, Object> params) {
        processParams(params);
        try {
            // startPage binds paging to the current thread for the next mapper query, which is why
            // the result can be cast to Page. clearPage in finally stops a leftover setting from
            // paging a later query on this thread if the query throws.
            PageHelper.startPage(page.getPage(), page.getPageSize());
            return (Page<T>) this.mapper.queryPage(params);
        } finally {
            PageHelper.clearPage();
        }
    }

    @Override
    public Map<String, String> querySum(Map<String, Object> params) {
        processParams(params);
        return this.mapper.querySum(params);
    }

    /**
     * No-op hook, run before both queryPage and querySum, for subclasses to rewrite or validate
     * params in place.
     */
    public void processParams(Map<String, Object> params) {
    }

}
