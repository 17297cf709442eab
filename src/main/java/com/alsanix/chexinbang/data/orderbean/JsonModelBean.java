/*
 * Read-only order detail taken from the first element of an order's JsonModel array. It holds item
 * name and image, booking time, company phone and address, quantity, points and price. Numeric
 * fields stay 0 when they are absent from the parsed data.
 */
package com.alsanix.chexinbang.data.orderbean;

/**
 * 订单详情（订单JsonModel数组的第一项）
 */
public class JsonModelBean {

    private String Name;//：名称；
    private String Img;//：图片；
    private String BespeakTime;//：预约时间；
    private String CompanyPrePhone;//：企业电话；
    private String CompanyAddress;//：企业地址；
    private int Number;//：数量；
    private int Integral;//：积分；
    private double Price;//：价格；

    public String getName() {
        return Name;
    }

    public String getImg() {
        return Img;
    }

    public String getBespeakTime() {
        return BespeakTime;
    }

    public String getCompanyPrePhone() {
        return CompanyPrePhone;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public int getNumber() {
        return Number;
    }

    public int getIntegral() {
        return Integral;
    }

    public double getPrice() {
        return Price;
    }
}
