/*
 * Groups the detail parts of one order into a serializable holder: a shared order record plus one
 * field per service kind. Each field is read and written through its own getter and setter pair
 * with no checks, so any field may be null.
 */
package com.alsanix.chexinbang.data.basebean;

import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.orderbean.PreserveOrderBean;
import com.alsanix.chexinbang.data.orderbean.RepairOrderBean;

import java.io.Serializable;

/**
 * Serializing an instance needs the object in every non-null field to be serializable too, since
 * Java serialization walks the whole object graph.
 */
public class BasicOrderDetailBean implements Serializable {


    /**
     * 自动索引bean,各种类型订单有不同的订单字段,这bean自动拼接得到
     * */

    private OrderListBean orderinfo;

    /**
     * Only the upkeep and repair parts are typed beans. The rescue, wash, mall and freetest parts
     * are kept as plain strings, and nothing here parses them.
     */
    private PreserveOrderBean orderupkeep;

    private String orderrescue;

    private String orderwash;

    private RepairOrderBean orderrepair;

    private String ordermall;

    private String freetest;

    public OrderListBean getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderListBean orderinfo) {
        this.orderinfo = orderinfo;
    }

    public PreserveOrderBean getOrderupkeep() {
        return orderupkeep;
    }

    public void setOrderupkeep(PreserveOrderBean orderupkeep) {
        this.orderupkeep = orderupkeep;
    }

    public String getOrderrescue() {
        return orderrescue;
    }

    public void setOrderrescue(String orderrescue) {
        this.orderrescue = orderrescue;
    }

    public String getOrderwash() {
        return orderwash;
    }

    public void setOrderwash(String orderwash) {
        this.orderwash = orderwash;
    }

    public RepairOrderBean getOrderrepair() {
        return orderrepair;
    }

    public void setOrderrepair(RepairOrderBean orderrepair) {
        this.orderrepair = orderrepair;
    }

    public String getOrdermall() {
        return ordermall;
    }

    public void setOrdermall(String ordermall) {
        this.ordermall = ordermall;
    }

    public String getFreetest() {
        return freetest;
    }

    public void setFreetest(String freetest) {
        this.freetest = freetest;
    }
}
