/*
 * Order service whose parameter hook splits an orderDate range into begin and end keys before
 * queries run.
 */
package com.lanlera.example;

import com.lanlera.db.mybatis.BaseService;

import java.util.Map;

public class OrderService extends BaseService<Order> {

    @Override
    public void processParams(Map<String, Object> params) {
        convertBetweenParams(params, "orderDate", false, true);
    }
}
