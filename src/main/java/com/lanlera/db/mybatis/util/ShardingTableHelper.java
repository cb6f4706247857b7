/*
 * Builds and caches, per entity class, the lists of columns marked @ShardingUk, @ShardingTableKey
 * or @ShardingRange, and turns them into MyBatis SQL fragments. Each getter scans the class's
 * fields once through processField, then stores the list in a static map keyed by class name.
 * Later calls return that same list instance. processField derives the column name, JDBC type and
 * type handler the way tk.mybatis does. The select and where builders call these getters and emit
 * text with #{} placeholders and <where> tags, so their output only works as MyBatis dynamic SQL.
 */
package com.lanlera.db.mybatis.util;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.db.mybatis.annotation.ShardingRange;
import com.lanlera.db.mybatis.annotation.ShardingTableKey;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.UnknownTypeHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tk.mybatis.mapper.annotation.ColumnType;
import tk.mybatis.mapper.code.Style;
import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.entity.EntityField;
import tk.mybatis.mapper.mapperhelper.FieldHelper;
import tk.mybatis.mapper.mapperhelper.SqlHelper;
import tk.mybatis.mapper.util.StringUtil;

public class ShardingTableHelper {
    private static final Logger log = LoggerFactory.getLogger(ShardingTableHelper.class);
    /**
     * Three caches keyed by fully qualified class name. An empty list is cached too, because only
     * a null lookup triggers a rescan.
     */
    private static final Map<String, List<EntityColumn>> SHARDING_UK_MAP = new HashMap<>();
    private static final Map<String, List<EntityColumn>> SHARDING_TABLE_KEY_MAP = new HashMap<>();
    private static final Map<String, List<EntityColumn>> SHARDING_RANGE_COLUMN_MAP = new HashMap<>();

    private ShardingTableHelper(){}

    /**
     * 获取实体类分表唯一键
     *
     * @param entityClass 实体类
     * @return the shardingUk columns
     */
    public static List<EntityColumn> getShardingUkColumns(Class<?> entityClass) {
        // Returns the cached list itself, so a caller that modifies it changes what every later
        // call sees.
        if (SHARDING_UK_MAP.get(entityClass.getName()) != null) {
            return SHARDING_UK_MAP.get(entityClass.getName());
        }

        // The order of this field list is kept in the result and so sets the column order in the
        // generated SQL.
        List<EntityField> fields = FieldHelper.getAll(entityClass);
        List<EntityColumn> shardingUkColumns = new ArrayList<EntityColumn>();
        for (EntityField field : fields) {
            processField(field, shardingUkColumns, ShardingUk.class);
        }
        SHARDING_UK_MAP.put(entityClass.getName(), shardingUkColumns);
        return shardingUkColumns;
    }

    /**
     * 获取实体类分表键
     *
     * @param entityClass 实体类
     * @return the shardingTableKey columns
     */
    public static List<EntityColumn> getShardingTableKeyColumns(Class<?> entityClass) {
        if (SHARDING_TABLE_KEY_MAP.get(entityClass.getName()) != null) {
            return SHARDING_TABLE_KEY_MAP.get(entityClass.getName());
        }

        List<EntityField> fields = FieldHelper.getAll(entityClass);
        List<EntityColumn> shardingTableKeyColumns = new ArrayList<EntityColumn>();
        for (EntityField field : fields) {
            processField(field, shardingTableKeyColumns, ShardingTableKey.class);
        }
        SHARDING_TABLE_KEY_MAP.put(entityClass.getName(), shardingTableKeyColumns);
        return shardingTableKeyColumns;
    }

    /**
     * 获取实体类分表范围键
     *
     * @param entityClass 实体类
     * @return the sharding range columns
     */
    public static List<EntityColumn> getShardingRangeColumns(Class<?> entityClass) {
        if (SHARDING_RANGE_COLUMN_MAP.get(entityClass.getName()) != null) {
            return SHARDING_RANGE_COLUMN_MAP.get(entityClass.getName());
        }

        List<EntityField> fields = FieldHelper.getAll(entityClass);
        List<EntityColumn> shardingRangeColumns = new ArrayList<EntityColumn>();
        for (EntityField field : fields) {
            processField(field, shardingRangeColumns, ShardingRange.class);
        }
        SHARDING_RANGE_COLUMN_MAP.put(entityClass.getName(), shardingRangeColumns);
        return shardingRangeColumns;
    }

    private static void processField(EntityField field, List<EntityColumn> columns, Class<? extends Annotation> annotationType) {
        //排除字段
        if (field.isAnnotationPresent(Transient.class)) {
            return;
        }
        EntityColumn entityColumn = new EntityColumn();
        // 保留字段引用,以便后续读取字段上的注解
        entityColumn.setEntityField(field);
        String columnName = null;
        //Column
        if (field.isAnnotationPresent(Column.class)) {
            Column column = field.getAnnotation(Column.class);
            columnName = column.name();
        }
        //ColumnType
        if (field.isAnnotationPresent(ColumnType.class)) {
            ColumnType columnType = field.getAnnotation(ColumnType.class);
            //column 属性优先
            if (StringUtil.isEmpty(columnName) && StringUtil.isNotEmpty(columnType.column())) {
                columnName = columnType.column();
            }
            //jdbcType
            if (columnType.jdbcType() != JdbcType.UNDEFINED) {
                // UNDEFINED and UnknownTypeHandler are the annotation defaults, so only explicitly
                // set values are copied.
                entityColumn.setJdbcType(columnType.jdbcType());
            }
            //typeHandler
            if (columnType.typeHandler() != UnknownTypeHandler.class) {
                entityColumn.setTypeHandler(columnType.typeHandler());
            }
        }
        //没有注解时按 tk.mybatis 默认的驼峰转下划线
        if (StringUtil.isEmpty(columnName)) {
            columnName = StringUtil.convertByStyle(field.getName(), Style.camelhump);
        }
        entityColumn.setProperty(field.getName());
        entityColumn.setColumn(columnName);
        entityColumn.setJavaType(field.getJavaType());

        if (field.isAnnotationPresent(annotationType)) {
            columns.add(entityColumn);
        }
    }

    /**
     * Select ShardingUkColumns
     * @param entityClass Class<?>
     * @return the shardingUkColumns
     */
    public static String selectShardingUkColumns(Class<?> entityClass) {
        // Example: unique-key columns trans_id and order_date give "SELECT trans_id,order_date ".
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        List<EntityColumn> columnList = getShardingUkColumns(entityClass);

        for (EntityColumn entityColumn : columnList) {
            sql.append(entityColumn.getColumn()).append(",");
        }
        // The substring drops the trailing comma. With no columns it drops the space after SELECT
        // instead, and the appended space restores it, giving "SELECT ".
        return sql.substring(0, sql.length() - 1) + " ";
    }

    /**
     * where ShardingUkColumns 条件
     * @param entityClass entityClass
     * @param lock lock
     * @return String
     */
    public static String whereShardingUkColumns(Class<?> entityClass, boolean lock) {
        List<EntityColumn> columnList = getShardingUkColumns(entityClass);
        // Unlike selectShardingUkColumns, an entity with no @ShardingUk field is rejected here
        // with PARAM_ERROR rather than producing an empty condition.
        if (columnList.isEmpty()) {
            throw new BizException(CommonReturnCode.PARAM_ERROR.formatMessage("Use the field marked @ShardingUk"));
        }

        StringBuilder sql = new StringBuilder();
        sql.append("<where>");
        for (EntityColumn column : columnList) {
            // Each condition is an equality between the column and its property placeholder, with
            // a leading AND. The MyBatis <where> tag strips the first AND, so two columns yield
            // WHERE a = ... AND b = ....
            sql.append(" AND ").append(column.getColumnEqualsHolder(null));
        }
        // With lock set, FOR UPDATE is appended inside the <where> element, after the last
        // condition.
        if (lock) {
            sql.append(" FOR UPDATE ");
        }
        sql.append("</where>");
        return sql.toString();
    }

    /**
     * where ShardingUkColumns 条件
     * @param entityClass entityClass
     * @return String
     */
    public static String whereShardingUkColumns(Class<?> entityClass) {
        return whereShardingUkColumns(entityClass, false);
    }

    /**
     * where ShardingRangeColumns 条件
     * @param entityClass entityClass
     * @param useVersion  是否使用版本控制
     * @return String
     */
    public static String whereShardingRangeColumns(Class<?> entityClass, boolean useVersion) {
        StringBuilder sql = new StringBuilder();
        sql.append("<where>");
        List<EntityColumn> columnList = getShardingRangeColumns(entityClass);
        if (columnList.isEmpty()) {
            throw new BizException(CommonReturnCode.SYSTEM_ERROR.formatMessage(entityClass.getName() + " Not EtlRange"));
        }
        for (EntityColumn column : columnList) {
            // Reads the annotation through the EntityField that processField stored on the column;
            // without that reference this lookup has nothing to read.
            ShardingRange etlRange = column.getEntityField().getAnnotation(ShardingRange.class);
            // Each range column becomes column BETWEEN #{start} AND #{end}. The parameter names
            // come from paramRangeStart and paramRangeEnd, so the mapper call must supply those
            // names. A non-blank fixConditions is appended verbatim after the clause.
            sql.append(" AND ").append(column.getColumn()).append(" BETWEEN ").append("#{").append(etlRange.paramRangeStart()).append("}")
                    .append(" AND ").append("#{").append(etlRange.paramRangeEnd()).append("}");
            if (StringUtils.isNotBlank(etlRange.fixConditions())){
                sql.append(" ").append(etlRange.fixConditions());
            }
        }
        if (useVersion) {
            // SqlHelper.whereVersion adds the tk.mybatis version-column condition inside the same
            // <where>.
            sql.append(SqlHelper.whereVersion(entityClass));
        }
        sql.append("</where>");
        return sql.toString();
    }
}
