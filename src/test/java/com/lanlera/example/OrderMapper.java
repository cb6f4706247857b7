/*
 * Order mapper that joins the base sharding-aware CRUD methods with the ETL range queries.
 */
package com.lanlera.example;

import com.lanlera.db.mybatis.IBaseMapper;
import com.lanlera.db.mybatis.etl.EtlMapper;

public interface OrderMapper extends IBaseMapper<Order>, EtlMapper<Order> {
}
