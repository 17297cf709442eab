/*
 * Holds three int counts with getters and setters and nothing else. The counts are independent:
 * SumNumber is neither computed from nor checked against StayPayNumber and StayService, and all
 * three read 0 until set.
 */
package com.alsanix.chexinbang.data.orderbean;

public class OrderNumBean {

    private int SumNumber;
    private int StayPayNumber;
    private int StayService;

    public int getSumNumber() {
        return SumNumber;
    }

    public void setSumNumber(int SumNumber) {
        this.SumNumber = SumNumber;
    }

    public int getStayPayNumber() {
        return StayPayNumber;
    }

    public void setStayPayNumber(int StayPayNumber) {
        this.StayPayNumber = StayPayNumber;
    }

    public int getStayService() {
        return StayService;
    }

    public void setStayService(int StayService) {
        this.StayService = StayService;
    }
}
