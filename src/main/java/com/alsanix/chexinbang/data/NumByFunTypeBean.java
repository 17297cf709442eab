/*
 * Pairs one message type code with its unread count; both ints start at 0, so an unset instance
 * reads as type 0 with nothing unread.
 */
package com.alsanix.chexinbang.data;

/**
 * 获取各个消息模块未读消息的记录数
 */

public class NumByFunTypeBean {

    private int FunType; //消息类型
    private int Number;  //该模块的消息未读数量

    public void setFunType(int funType) {
        FunType = funType;
    }

    public int getFunType() {
        return FunType;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public int getNumber() {
        return Number;
    }
}
