package com.lanlera.db.mybatis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分表键范围
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ShardingRange {

    /**
     * 分表键范围起始值
     */
    String paramRangeStart() default "syncStartTime";

    /**
     * 分表键范围结束值
     */
    String paramRangeEnd() default "syncEndTime";

    /**
     * 分表键范围约束
     */
    String fixConditions() default "";

}
