/*
 * Holds one record's values in private fields, each read and written only through a matching
 * getter and setter pair with no checks, conversion or derived values. Because it implements
 * Serializable without declaring a serialVersionUID, Java derives the stream version from the
 * class shape, so adding, removing or retyping a field makes earlier serialized instances fail to
 * deserialize. No method depends on another, so setters may be called in any order. Unset numeric
 * fields read as 0 and unset String fields read as null.
 */
package com.alsanix.chexinbang.data.jifenbean;

import java.io.Serializable;

public class JifenStoreBean implements Serializable{

    /**
     * Stored as a long that reads 0 when never set, so a fresh bean cannot be told apart from one
     * whose ID was set to 0.
     */
    private long ID;
    private String GoodsCode;
    private String GoodsName;
    /**
     * Kept as one String rather than a collection; this class never splits or parses it.
     */
    private String GoodsImgs;
    /**
     * Price and Postage are doubles stored exactly as given, with no rounding, sign check or
     * currency handling, so any arithmetic on them is left to the caller.
     */
    private double Price;
    private int Integral;
    private String Summary;
    private double Postage;
    private int GoodsType;
    private String TypeName;
    /**
     * GoodNum and UseNum are independent ints: nothing here keeps UseNum at or below GoodNum or
     * works out a remaining count, so GoodNum 10 with UseNum 12 is accepted as is.
     */
    private int GoodNum;
    private int UseNum;
    /**
     * Start and end times are plain Strings that are never parsed or compared, so their format and
     * whether EndTime comes after StartTime depend only on what was set.
     */
    private String StartTime;
    private String EndTime;
    private int Platform;
    private String TargetTable;
    private long TargetId;
    private String TargetCode;
    /**
     * These flag-like fields are ints, so any value, not only 0 or 1, is accepted and returned
     * unchanged.
     */
    private int IsAuto;
    private int IsHot;
    private int PViews;
    private int IsTop;
    private int IsShow;
    private String Remark;
    /**
     * IsValid is a String here, while LocationBean and MessageBean hold their IsValid as an int,
     * so code handling more than one of these beans must convert between them.
     */
    private String IsValid;
    private String OpenCode;
    private String Name;
    private String Phone;
    private String Address;
    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String GoodsCode) {
        this.GoodsCode = GoodsCode;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsImgs() {
        return GoodsImgs;
    }

    public void setGoodsImgs(String GoodsImgs) {
        this.GoodsImgs = GoodsImgs;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getIntegral() {
        return Integral;
    }

    public void setIntegral(int Integral) {
        this.Integral = Integral;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public double getPostage() {
        return Postage;
    }

    public void setPostage(double Postage) {
        this.Postage = Postage;
    }

    public int getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(int GoodsType) {
        this.GoodsType = GoodsType;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int GoodNum) {
        this.GoodNum = GoodNum;
    }

    public int getUseNum() {
        return UseNum;
    }

    public void setUseNum(int UseNum) {
        this.UseNum = UseNum;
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

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String TargetTable) {
        this.TargetTable = TargetTable;
    }

    public long getTargetId() {
        return TargetId;
    }

    public void setTargetId(long TargetId) {
        this.TargetId = TargetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String TargetCode) {
        this.TargetCode = TargetCode;
    }

    public int getIsAuto() {
        return IsAuto;
    }

    public void setIsAuto(int IsAuto) {
        this.IsAuto = IsAuto;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public int getPViews() {
        return PViews;
    }

    public void setPViews(int PViews) {
        this.PViews = PViews;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int IsTop) {
        this.IsTop = IsTop;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * Like every setter in this class, it stores the reference as passed, including null or an
     * empty string.
     */
    public void setAddress(String Address) {
        this.Address = Address;
    }
}
