/*
 * Read-only record for one service a company offers: icon, display name and service code, with
 * getters only.
 */
package com.alsanix.chexinbang.data.companybean;

/**
 * 企业提供的服务项（3.保养；4.维修；5.电话预约）
 */
public class OptionInfoBean {

    private String Img;//：图标；
    private String Name;//：名称；
    private String Code;//：服务代码；

    public String getImg() {
        return Img;
    }

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }
}
