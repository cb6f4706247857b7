/*
 * Runnable demonstration that starts the ExampleConfig context and prints the result of each call
 * in turn. It adds orders across several months and reads them back by id, by field, by condition
 * and in full. It then edits one amount, and pages and sums over an order_date range through the
 * service. Next it calls the mapper's unique-key and update_time range methods directly, and
 * finally deletes. Later calls rely on rows inserted by earlier ones. The try-with-resources block
 * closes the context at the end.
 */
package com.lanlera.example;

import com.lanlera.db.mybatis.PageInfo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import tk.mybatis.mapper.entity.Condition;

/**
 * 示例: 启动 ExampleConfig, 在不同月份的订单上走一遍 BaseService、ShardingMapper 与 EtlMapper
 */
public class Example {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            OrderService service = context.getBean(OrderService.class);
            OrderMapper mapper = context.getBean(OrderMapper.class);
            Date updated = new Date();

            // The constructor derives order_date from the trans_id, so under the month rule in
            // ExampleConfig each order goes to the month table its id names.
            System.out.println("add: " + service.add(new Order("T202601150001", "10.50", updated)));
            System.out.println("add list: " + service.add(Arrays.asList(new Order("T202602100002", "20.00", updated),
                    new Order("T202602200003", "5.25", updated), new Order("T202603010004", "7.00", updated))));
            System.out.println("findById: " + service.findById("T202602100002"));
            System.out.println("findBy: " + service.findBy("transId", "T202601150001"));
            Condition condition = new Condition(Order.class);
            condition.createCriteria().andGreaterThan("amount", 8);
            System.out.println("findByCondition amount > 8: " + service.findByCondition(condition));
            System.out.println("findAll: " + service.findAll());

            // The transId identifies the row to change, and the other fields are left null.
            Order edit = new Order();
            edit.setTransId("T202603010004");
            edit.setAmount(new BigDecimal("70.00"));
            System.out.println("edit: " + service.edit(edit) + " -> " + service.findById("T202603010004"));

            PageInfo page = new PageInfo();
            page.setPage(1);
            page.setPageSize(2);
            Map<String, Object> params = new HashMap<>();
            // Comma-separated bounds; OrderService.processParams splits them into orderDateBegin
            // and orderDateEnd before the queries run.
            params.put("orderDate", "20260201,20260331");
            System.out.println("queryPage 20260201,20260331 page 1 of 2: " + service.queryPage(page, params));
            System.out.println("querySum 20260201,20260331: " + service.querySum(params));

            System.out.println("selectByUkLock: " + mapper.selectByUkLock("T202601150001"));
            // The second trans_id was never added, so its result should be false.
            System.out.println("existsWithUk: " + mapper.existsWithUk("T202601150001") + ", " + mapper.existsWithUk("T202601159999"));
            // A wide update_time window, so every row written above with the current time falls
            // inside it.
            String start = "2000-01-01 00:00:00";
            String end = "2099-12-31 23:59:59";
            System.out.println("selectUkByRange: " + mapper.selectUkByRange(start, end));
            System.out.println("selectCountByRange: " + mapper.selectCountByRange("t_order", "update_time", start, end));
            System.out.println("selectListByUk: " + mapper.selectListByUk(Collections.singletonMap("transId", "T202602200003")));

            System.out.println("delete: " + service.delete("T202601150001"));
            System.out.println("deleteBatch: " + service.deleteBatch(new Object[]{"T202602100002", "T202602200003"}));
            System.out.println("findAll: " + service.findAll());
        }
    }
}
