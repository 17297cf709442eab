/*
 * Holds one sign-in result: a message, two counters, the prize id and name, and an error code,
 * each a private field with a plain getter and setter and no checks.
 */
package com.alsanix.chexinbang.data.user;

import java.io.Serializable;

public class SignInBean implements Serializable
{
    private String Message;
    private int Num;
    private int TotalNum;
    private long PrizeId; //：标识
    private String PrizeName;
    /**
     * Unset, this reads 0, the code the comment gives for success, so a bean never given an
     * ErrorCode looks successful.
     */
    private int ErrorCode; //：错误代码:0.成功；1.失败；

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public long getPrizeId() {
        return PrizeId;
    }

    public void setPrizeId(long prizeId) {
        PrizeId = prizeId;
    }

    public String getPrizeName() {
        return PrizeName;
    }

    public void setPrizeName(String prizeName) {
        PrizeName = prizeName;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }
}
