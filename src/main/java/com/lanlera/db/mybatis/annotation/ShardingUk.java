package com.lanlera.db.mybatis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分表唯一键
 *
 * @see com.lanlera.db.mybatis.util.ShardingTableHelper 限定拼接sql
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ShardingUk {
}
