/*
 * Holds one coupon record as plain fields with getters and setters and no other logic, and
 * implements Serializable so it can be passed whole through Android Bundle or Intent extras.
 * Setters store values without checks, and fields left unset keep Java defaults, except IsUse.
 */
package com.alsanix.chexinbang.data.activitybean;

import java.io.Serializable;

public class CouponBean implements Serializable {

    private String ShareUrl;
    /**
     * ID and CouponsID are separate longs and nothing here ties one to the other; each changes
     * only through its own setter.
     */
    private long ID;
    private long CouponsID;
    private String Name;
    private String CouponsName;
    private String CouponsCode;
    private int Type;
    private int IssuingType;
    private String StartTime;
    private String EndTime;
    /**
     * Money and LimitMoney are doubles, so amounts are binary approximations (0.1, for example,
     * cannot be held exactly); no rounding happens in this class.
     */
    private double Money;
    private double LimitMoney;
    /**
     * RuleDeclare, MoneySummay, CompanyScopeSummary, CompanySummary and Type share names and types
     * with the fields of CouponJsonModelBean, but no code in this class copies values between the
     * two.
     */
    private String RuleDeclare;
    private String MoneySummay;
    private String CompanyScopeSummary;
    private String CompanySummary;
    /**
     * JsonModel is kept as an unparsed String; the summary fields beside it are set independently,
     * so the two can hold different content.
     */
    private String JsonModel;
    /**
     * IsUse starts at -1 instead of 0, so getIsUse returns -1 for a coupon whose value was never
     * set, while every other int field reads 0 in that case.
     */
    private int IsUse = -1;
    /**
     * TotalNum and ToBeReceiveNum are independent ints; nothing keeps ToBeReceiveNum at or below
     * TotalNum.
     */
    private int TotalNum;
    private int ToBeReceiveNum;


    public String getRuleDeclare() {
        return RuleDeclare;
    }

    public void setRuleDeclare(String ruleDeclare) {
        RuleDeclare = ruleDeclare;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCouponsID() {
        return CouponsID;
    }

    public void setCouponsID(long CouponsID) {
        this.CouponsID = CouponsID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCouponsName() {
        return CouponsName;
    }

    public void setCouponsName(String CouponsName) {
        this.CouponsName = CouponsName;
    }

    public String getCouponsCode() {
        return CouponsCode;
    }

    public void setCouponsCode(String CouponsCode) {
        this.CouponsCode = CouponsCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getIssuingType() {
        return IssuingType;
    }

    public void setIssuingType(int IssuingType) {
        this.IssuingType = IssuingType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public double getLimitMoney() {
        return LimitMoney;
    }

    public void setLimitMoney(double LimitMoney) {
        this.LimitMoney = LimitMoney;
    }

    public String getMoneySummay() {
        return MoneySummay;
    }

    public void setMoneySummay(String MoneySummay) {
        this.MoneySummay = MoneySummay;
    }

    public String getCompanyScopeSummary() {
        return CompanyScopeSummary;
    }

    public void setCompanyScopeSummary(String CompanyScopeSummary) {
        this.CompanyScopeSummary = CompanyScopeSummary;
    }

    public String getCompanySummary() {
        return CompanySummary;
    }

    public void setCompanySummary(String CompanySummary) {
        this.CompanySummary = CompanySummary;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int TotalNum) {
        this.TotalNum = TotalNum;
    }

    public int getToBeReceiveNum() {
        return ToBeReceiveNum;
    }

    public void setToBeReceiveNum(int ToBeReceiveNum) {
        this.ToBeReceiveNum = ToBeReceiveNum;
    }

    public String getJsonModel() {
        return JsonModel;
    }

    public void setJsonModel(String JsonModel) {
        this.JsonModel = JsonModel;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getIsUse() {
        return IsUse;
    }

    public void setIsUse(int isUse) {
        IsUse = isUse;
    }

}
