/*
 * Read-only record of one user bank card. It has no setters or constructor, so its fields are
 * filled only by reflection-based parsing or Java deserialization.
 */
package com.alsanix.chexinbang.data.bankbean;

import java.io.Serializable;

/**
 * 用户银行卡
 */
public class BankInfoBean implements Serializable {

    private long ID;//：银行卡ID；
    private String Bank;//：开户银行；
    private String Account;//：卡号；
    private String Name;//：开户人姓名；
    private String Type;//：类型，如"银行卡"；

    public long getID() {
        return ID;
    }

    public String getBank() {
        return Bank;
    }

    public String getAccount() {
        return Account;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }
}
