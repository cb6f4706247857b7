/*
 * Wires the example's Spring context. A Druid data source reads its credentials with the DB key
 * and is seeded by schema.sql. It is wrapped in a ShardingSphere data source that splits t_order
 * into twelve month tables. The context also holds a transaction manager, a MyBatis session
 * factory with PageHelper, a tk mapper scan and the OrderService. The transaction manager and the
 * session factory both take the sharding data source, so mapper SQL and transactions go through
 * routing.
 */
package com.lanlera.example;

import com.github.pagehelper.PageInterceptor;
import com.lanlera.client.system.SystemUtil;
import com.lanlera.db.config.DruidSecretBasicDataSource;
import com.lanlera.db.sharding.algorithm.OrderMMShardingAlgorithm;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;
import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.TableRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.strategy.ComplexShardingStrategyConfiguration;
import org.apache.shardingsphere.shardingjdbc.api.ShardingDataSourceFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import tk.mybatis.spring.mapper.MapperScannerConfigurer;

/**
 * 示例的 Spring 配置: 加密的 Druid 数据源, 其上按月分表的 ShardingSphere 数据源, MyBatis 与 tk mapper
 */
@org.springframework.context.annotation.Configuration
@EnableTransactionManagement(proxyTargetClass = true)
@PropertySource("classpath:example.properties")
public class ExampleConfig {

    @Bean
    public DataSource dataSource(Environment env) throws SQLException {
        // The key must be in SystemUtil before the credentials are read, because the Druid source
        // decrypts them with it.
        SystemUtil.getSystemConfig().setDbKey(env.getProperty("db.key"));
        DruidSecretBasicDataSource druid = new DruidSecretBasicDataSource();
        druid.setUrl(env.getProperty("db.url"));
        druid.setUsername(env.getProperty("db.username"));
        druid.setPassword(env.getProperty("db.password"));
        // The schema script runs on the raw Druid source, so it creates the physical tables
        // directly, without sharding routing.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(druid);

        // The inline expression expands to ds.t_order_01 to ds.t_order_09 plus ds.t_order_10 to
        // ds.t_order_12, the twelve month tables.
        TableRuleConfiguration order = new TableRuleConfiguration("t_order", "ds.t_order_0${1..9},ds.t_order_1${0..2}");
        // Both trans_id and order_date feed the complex algorithm, so a statement can be routed by
        // either column.
        order.setTableShardingStrategyConfig(new ComplexShardingStrategyConfiguration("trans_id,order_date", new OrderMMShardingAlgorithm()));
        ShardingRuleConfiguration rule = new ShardingRuleConfiguration();
        rule.getTableRuleConfigs().add(order);
        return ShardingDataSourceFactory.createDataSource(Collections.singletonMap("ds", druid), rule, new Properties());
    }

    @Bean
    public PlatformTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
        Properties pageProperties = new Properties();
        // PageHelper uses this dialect to write its paging clause and its count query.
        pageProperties.setProperty("helperDialect", "mysql");
        PageInterceptor pageInterceptor = new PageInterceptor();
        pageInterceptor.setProperties(pageProperties);
        Configuration configuration = new Configuration();
        // Maps underscore columns such as order_date onto camel-case properties such as orderDate.
        configuration.setMapUnderscoreToCamelCase(true);

        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setConfiguration(configuration);
        factory.setPlugins(pageInterceptor);
        factory.setMapperLocations(new ClassPathResource("mapper/OrderMapper.xml"));
        return factory;
    }

    @Bean
    public static MapperScannerConfigurer mapperScannerConfigurer() {
        MapperScannerConfigurer configurer = new MapperScannerConfigurer();
        configurer.setBasePackage("com.lanlera.example");
        return configurer;
    }

    @Bean
    public OrderService orderService() {
        return new OrderService();
    }
}
