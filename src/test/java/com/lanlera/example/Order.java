/*
 * Order entity mapped to t_order. Annotations mark transId as the sharding unique key, orderDate
 * as the table-sharding key and updateTime as the range column for the ETL queries. The
 * convenience constructor derives orderDate from transId and parses the amount from a string.
 */
package com.lanlera.example;

import com.lanlera.db.mybatis.annotation.ShardingRange;
import com.lanlera.db.mybatis.annotation.ShardingTableKey;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 订单, 按 trans_id (T + yyyyMMdd + 序号) 或 order_date 分到月表
 */
@Table(name = "t_order")
public class Order {

    @Id
    private Long id;

    @ShardingUk
    @Column(name = "trans_id")
    private String transId;

    @ShardingTableKey
    @Column(name = "order_date")
    private String orderDate;

    private BigDecimal amount;

    @ShardingRange
    @Column(name = "update_time")
    private Date updateTime;

    public Order() {
    }

    public Order(String transId, String amount, Date updateTime) {
        this.transId = transId;
        // Takes the eight characters after the leading letter, so an id of the form T + yyyyMMdd +
        // sequence yields yyyyMMdd. An id shorter than nine characters throws
        // StringIndexOutOfBoundsException.
        this.orderDate = transId.substring(1, 9);
        // new BigDecimal keeps the scale of the given text, so "10.50" keeps two decimal places.
        this.amount = new BigDecimal(amount);
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return transId + " " + orderDate + " " + amount;
    }
}
