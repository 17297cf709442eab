/*
 * Read-only member profile from the login response, holding name, age, sex, area, email, phone and
 * avatar. With no setters or constructor, its fields are filled by reflection-based parsing, and
 * int fields left out of the data stay 0.
 */
package com.alsanix.chexinbang.data.loginbean;

/**
 * 登录返回的会员资料（info）
 */
public class UserInfoBean {

    private String HeadImg;//：头像；
    private String Name;//：姓名；
    private int Age;//：年龄；
    private String Sex;//：性别；
    private String AreaName;//：地区名称；
    private int AreaId;//：地区ID；
    private String EMail;//：邮箱；
    private String TelPhone;//：手机号；

    public String getHeadImg() {
        return HeadImg;
    }

    public String getName() {
        return Name;
    }

    public int getAge() {
        return Age;
    }

    public String getSex() {
        return Sex;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getAreaId() {
        return AreaId;
    }

    public String getEMail() {
        return EMail;
    }

    public String getTelPhone() {
        return TelPhone;
    }
}
