/*
 * Holds the data of one activity record as plain fields, each with a getter and setter, and no
 * other logic, so whatever fills it decides every value. It implements Serializable and every
 * field is a primitive or a String, so default Java serialization covers the whole object and an
 * instance can travel in an Android Bundle or Intent extra. Setters store their argument as is,
 * with no check, so null Strings and any int are accepted. Fields never set keep Java defaults: 0
 * for numbers and null for text.
 */
package com.alsanix.chexinbang.data.activitybean;

import java.io.Serializable;

public class ActivityBean implements Serializable {

    /**
     * Field names start with a capital letter and match the getter and setter names exactly,
     * except prizeList, which is lower case; keep that match when renaming, since each accessor
     * names its field directly.
     */
    private long ID;
    private String ActivityCode;
    private String Title;
    private String Img;
    /**
     * Imgs sits next to Img as a single String; nothing here splits it into separate images, so
     * any list format is up to the code that reads it.
     */
    private String Imgs;
    private String ActivityDesc;
    private String ActivitySummary;
    /**
     * ActivityType, Platform and the counts below are plain ints with no range check, so negative
     * or unexpected codes are stored unchanged.
     */
    private int ActivityType;
    private String AdvisoryPhone;
    private String Phone;
    /**
     * IsStart, IsAnonymous, IsReduceIntegral, IsNew and IsHot are int flags rather than booleans;
     * the class gives no meaning to particular values, and an unset flag reads 0.
     */
    private int IsStart;
    private int IsAnonymous;
    private String ActivityUrl;
    private String ShareAddress;
    /**
     * DayPutVolume is stored as text rather than a number; no conversion happens in this class.
     */
    private String DayPutVolume;
    /**
     * Start, end and exchange times are kept as raw text and never parsed here, so any comparison
     * or formatting needs parsing by the caller, and an unset time is null.
     */
    private String ActivityStartTime;
    private String ActivityEndTime;
    private String ExchangePrizeEndTime;
    private int ActivityUseTime;
    private int ParticipateFrequency;
    private int ParticipateNum;
    private int Platform;
    private int IsReduceIntegral;
    private int ReduceIntegral;
    private int IsNew;
    private int IsHot;
    private int PViews;
    private String Remark;
    /**
     * IsValid is a String, unlike the int flags above, so a check on it compares text rather than
     * a number.
     */
    private String IsValid;
    /**
     * prizeList is a single String, not a collection, so any prize entries arrive as text that
     * this class does not parse.
     */
    private String prizeList;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getActivityCode() {
        return ActivityCode;
    }

    public void setActivityCode(String ActivityCode) {
        this.ActivityCode = ActivityCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getImgs() {
        return Imgs;
    }

    public void setImgs(String Imgs) {
        this.Imgs = Imgs;
    }

    public String getActivityDesc() {
        return ActivityDesc;
    }

    public void setActivityDesc(String ActivityDesc) {
        this.ActivityDesc = ActivityDesc;
    }

    public String getActivitySummary() {
        return ActivitySummary;
    }

    public void setActivitySummary(String ActivitySummary) {
        this.ActivitySummary = ActivitySummary;
    }

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int ActivityType) {
        this.ActivityType = ActivityType;
    }

    public String getAdvisoryPhone() {
        return AdvisoryPhone;
    }

    public void setAdvisoryPhone(String AdvisoryPhone) {
        this.AdvisoryPhone = AdvisoryPhone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public int getIsStart() {
        return IsStart;
    }

    public void setIsStart(int IsStart) {
        this.IsStart = IsStart;
    }

    public int getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(int IsAnonymous) {
        this.IsAnonymous = IsAnonymous;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String ActivityUrl) {
        this.ActivityUrl = ActivityUrl;
    }

    public String getShareAddress() {
        return ShareAddress;
    }

    public void setShareAddress(String ShareAddress) {
        this.ShareAddress = ShareAddress;
    }

    public String getDayPutVolume() {
        return DayPutVolume;
    }

    public void setDayPutVolume(String DayPutVolume) {
        this.DayPutVolume = DayPutVolume;
    }

    public String getActivityStartTime() {
        return ActivityStartTime;
    }

    public void setActivityStartTime(String ActivityStartTime) {
        this.ActivityStartTime = ActivityStartTime;
    }

    public String getActivityEndTime() {
        return ActivityEndTime;
    }

    public void setActivityEndTime(String ActivityEndTime) {
        this.ActivityEndTime = ActivityEndTime;
    }

    public String getExchangePrizeEndTime() {
        return ExchangePrizeEndTime;
    }

    public void setExchangePrizeEndTime(String ExchangePrizeEndTime) {
        this.ExchangePrizeEndTime = ExchangePrizeEndTime;
    }

    public int getActivityUseTime() {
        return ActivityUseTime;
    }

    public void setActivityUseTime(int ActivityUseTime) {
        this.ActivityUseTime = ActivityUseTime;
    }

    public int getParticipateFrequency() {
        return ParticipateFrequency;
    }

    public void setParticipateFrequency(int ParticipateFrequency) {
        this.ParticipateFrequency = ParticipateFrequency;
    }

    public int getParticipateNum() {
        return ParticipateNum;
    }

    public void setParticipateNum(int ParticipateNum) {
        this.ParticipateNum = ParticipateNum;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public int getIsReduceIntegral() {
        return IsReduceIntegral;
    }

    public void setIsReduceIntegral(int IsReduceIntegral) {
        this.IsReduceIntegral = IsReduceIntegral;
    }

    public int getReduceIntegral() {
        return ReduceIntegral;
    }

    public void setReduceIntegral(int ReduceIntegral) {
        this.ReduceIntegral = ReduceIntegral;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int IsNew) {
        this.IsNew = IsNew;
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

    public String getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(String prizeList) {
        this.prizeList = prizeList;
    }
}
