/*
 * Mutable row of the registration type table. All four columns are plain strings with getters and
 * setters, so a row can be built in code column by column, and the fee is kept as text.
 */
package com.alsanix.chexinbang.data.shiyingbean;

/**
 * 报名类型说明表的一行
 */
public class ShiYingEnterDeclareBean {

    private String type;//：类型；
    private String price;//：费用；
    private String subject;//：科目；
    private String operate;//：操作；

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
