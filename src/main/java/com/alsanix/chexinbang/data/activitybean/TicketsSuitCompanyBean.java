/*
 * Holds the name of one company a coupon applies to, as a single field with a getter and a setter.
 */
package com.alsanix.chexinbang.data.activitybean;

/**
 * 优惠劵适用的企业
 */
public class TicketsSuitCompanyBean {

    private String CompanyName;//：企业名称；

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }
}
