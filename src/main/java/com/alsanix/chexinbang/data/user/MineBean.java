/*
 * Mutable menu entry that pairs an icon resource ID with a name and a description. Setters let the
 * mine menu and the filter popup lists build entries in code.
 */
package com.alsanix.chexinbang.data.user;

/**
 * 菜单条目：图标 + 名称（我的菜单、筛选弹窗列表）
 */
public class MineBean {

    private int id;//：图标资源ID；
    private String type;//：名称；
    private String typeDesc;//：说明；

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}
