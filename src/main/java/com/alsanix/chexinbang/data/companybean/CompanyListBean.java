/*
 * Holds one company listing as private fields with a getter and setter each, and the setters take
 * values without validation or conversion. Most values, including scores, flags and times, are
 * Strings. Coordinates, distance and prices are doubles. The image array and the two lists of
 * PreserveComboBean and PreserveProductBean are kept by reference, so outside changes to them are
 * visible here. The class is Serializable, and its nested element types are Serializable as well.
 */
package com.alsanix.chexinbang.data.companybean;

import java.io.Serializable;
import java.util.List;

/**
 * For Java serialization every non-transient field must be serializable. Strings, primitives,
 * String[] and both list element types are, but for the list fields the concrete list class that
 * was set decides whether writing succeeds.
 */
public class CompanyListBean implements Serializable {

    private long ID;
    private String Name;
    private String ShortName;
    private String Img;
    /**
     * Imgs is a single String and images further down is an array, and the two are stored
     * independently, so setting one never fills or updates the other.
     */
    private String Imgs;
    private String Summary;
    private String Content;
    private String Content2;
    private String PrePhone;
    private String AfterPhone;
    private String SMSnoticeTell;
    private String Address;
    private String AreaId;
    private String AreaName;
    /**
     * Unset coordinates read as 0.0, which cannot be told apart from a stored value of exactly
     * 0.0.
     */
    private double Lng;
    private double Lat;
    private int IsUnion;
    /**
     * The name is plural, but the value is one String, and nothing here splits it into separate
     * ids.
     */
    private String TypeIds;
    private String TypeImgs;
    private int IsShop;
    private String OpenCode;
    private String Others;
    private String OperaStarTime;
    private String OperaEndTime;
    private String CompanyCode;
    /**
     * The scores are Strings here, while CommentsBean keeps ratings of the same names as ints, so
     * numeric use such as averaging needs parsing first, and an unset score is null rather than 0.
     */
    private String Technology;
    private String Attitude;
    private String Environment;
    private String TotalScore;
    /**
     * Range is a double that defaults to 0.0, and nothing here computes it from Lng and Lat; it
     * holds whatever value was set.
     */
    private double Range;
    /**
     * IsShow is a String, while IsUnion and IsShop are ints, so each flag must be compared using
     * its own type.
     */
    private String IsShow;
    private String CreditIds;
    private String CreditName;
    private String GradeId;
    private String GradeImg;
    private String OrderNum;
    /**
     * The getter and setter pass this array by reference, so a caller who writes into the returned
     * array changes this bean's contents.
     */
    private String[] images;
    /**
     * Both prices are doubles with no rounding applied; for example, a price set to 0.1 + 0.2 is
     * stored as 0.30000000000000004.
     */
    private double price;
    private double originalPrice;
    private int position;
    /**
     * These two lists are separate fields with separate accessors; an unset list reads as null,
     * not empty, so callers must check for null before iterating.
     */
    private List<PreserveComboBean> list;
    private List<PreserveProductBean> productBeanList;

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getID() {
        return ID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getImg() {
        return Img;
    }

    public void setImgs(String Imgs) {
        this.Imgs = Imgs;
    }

    public String getImgs() {
        return Imgs;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getSummary() {
        return Summary;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setContent2(String Content2) {
        this.Content2 = Content2;
    }

    public String getContent2() {
        return Content2;
    }

    public void setPrePhone(String PrePhone) {
        this.PrePhone = PrePhone;
    }

    public String getPrePhone() {
        return PrePhone;
    }

    public void setAfterPhone(String AfterPhone) {
        this.AfterPhone = AfterPhone;
    }

    public String getAfterPhone() {
        return AfterPhone;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddress() {
        return Address;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public double getLng() {
        return Lng;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public double getLat() {
        return Lat;
    }

    public void setIsUnion(int IsUnion) {
        this.IsUnion = IsUnion;
    }

    public int getIsUnion() {
        return IsUnion;
    }

    public void setTypeIds(String TypeIds) {
        this.TypeIds = TypeIds;
    }

    public String getTypeIds() {
        return TypeIds;
    }

    public void setTypeImgs(String TypeImgs) {
        this.TypeImgs = TypeImgs;
    }

    public String getTypeImgs() {
        return TypeImgs;
    }

    public void setIsShop(int IsShop) {
        this.IsShop = IsShop;
    }

    public int getIsShop() {
        return IsShop;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOthers(String Others) {
        this.Others = Others;
    }

    public String getOthers() {
        return Others;
    }

    public void setOperaStarTime(String OperaStarTime) {
        this.OperaStarTime = OperaStarTime;
    }

    public String getOperaStarTime() {
        return OperaStarTime;
    }

    public void setOperaEndTime(String OperaEndTime) {
        this.OperaEndTime = OperaEndTime;
    }

    public String getOperaEndTime() {
        return OperaEndTime;
    }

    public void setSMSnoticeTell(String SMSnoticeTell) {
        this.SMSnoticeTell = SMSnoticeTell;
    }

    public String getSMSnoticeTell() {
        return SMSnoticeTell;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setTechnology(String Technology) {
        this.Technology = Technology;
    }

    public String getTechnology() {
        return Technology;
    }

    public void setAttitude(String Attitude) {
        this.Attitude = Attitude;
    }

    public String getAttitude() {
        return Attitude;
    }

    public void setEnvironment(String Environment) {
        this.Environment = Environment;
    }

    public String getEnvironment() {
        return Environment;
    }

    public void setRange(double Range) {
        this.Range = Range;
    }

    public double getRange() {
        return Range;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setCreditIds(String CreditIds) {
        this.CreditIds = CreditIds;
    }

    public String getCreditIds() {
        return CreditIds;
    }

    public void setCreditName(String CreditName) {
        this.CreditName = CreditName;
    }

    public String getCreditName() {
        return CreditName;
    }

    public void setGradeId(String GradeId) {
        this.GradeId = GradeId;
    }

    public String getGradeId() {
        return GradeId;
    }

    public void setGradeImg(String GradeImg) {
        this.GradeImg = GradeImg;
    }

    public String getGradeImg() {
        return GradeImg;
    }

    public void setOrderNum(String OrderNum) {
        this.OrderNum = OrderNum;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setTotalScore(String TotalScore) {
        this.TotalScore = TotalScore;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        // The array is stored as given, so later edits to the caller's array also appear through
        // getImages.
        this.images = images;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<PreserveComboBean> getList() {
        return list;
    }

    public void setList(List<PreserveComboBean> list) {
        this.list = list;
    }

    public List<PreserveProductBean> getProductBeanList() {
        return productBeanList;
    }

    public void setProductBeanList(List<PreserveProductBean> productBeanList) {
        this.productBeanList = productBeanList;
    }
}
