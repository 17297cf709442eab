/*
 * Holds one activity record with its codes, texts, time strings, participation settings, flags,
 * counters and the list of prizes that can be won. Each field is private with a plain getter and
 * setter that store values exactly as given, so the option codes listed in the field comments are
 * not checked and times stay unparsed strings. The class declares Serializable but no
 * serialVersionUID, so the runtime derives one from the class shape and any field change alters
 * it.
 */
package com.alsanix.chexinbang.data.user;

import java.io.Serializable;
import java.util.List;

public class SignInActivityBean implements Serializable
{
    private long ID;//：自增ID标识；
    private String ActivityCode;//：活动代码；
    private String Title;//：商品活动名称；
    /**
     * Img and Imgs are two separate strings with no link kept between them; setting one leaves the
     * other unchanged.
     */
    private String Img; //：活动图片，逗号分割；
    private String Imgs;//：活动图片；
    private String ActivityDesc;//：活动描述：300字以内该活动的介绍；
    private String ActivitySummary;//：活动摘要；
    private int ActivityType;//：活动类型：43.签到；
    private String AdvisoryPhone;//：客服电话；
    private String Phone;//：活动电话；
    private int IsStart;//：是否开启，0.禁用；1.启用；
    private int IsAnonymous;//：是否允许匿名：0.否；1.是；
    private String ActivityUrl;//：活动页面url地址；
    private String ShareAddress;//：分享地址；

    /**
     * Held as a String although its comment describes a count, so a caller needing a number must
     * parse it and handle null or non-numeric text.
     */
    private String DayPutVolume;//：活动每天的参与次数；
    /**
     * All three times are plain strings; the class does not parse them or check that the start
     * comes before the end.
     */
    private String ActivityStartTime;//：活动开始时间；
    private String ActivityEndTime;//：活动结束时间；
    private String ExchangePrizeEndTime;//：兑奖结束时间；

    /**
     * Only the int code is stored, for example 6 for a fixed time; nothing here requires the start
     * and end times to be present for that code.
     */
    private int ActivityUseTime;// ：活动时效：长按选项：0.长期；1.一次性；2.每天；3.每周；4.每月；5.一天；6.固定时间；
    private int ParticipateFrequency;// ：参与频率：长按选项：0.1次；1.2次；2.3次；3.4次；4.无限；5.天；6.周；7.月；
    /**
     * Stored independently of ParticipateFrequency, so frequency code 4 with any ParticipateNum is
     * kept as given; reading the two together is left to the caller.
     */
    private int ParticipateNum;// ：参与次数；相对活动频率而言；

    /**
     * Defaults to 0 until set, which the field comment lists as one of its two codes, so an unset
     * bean cannot be told apart from one set to 0.
     */
    private int TotalNum;//：发布来源；0.取活动设置的；1.微信和app公用一个；
    private int Platform;//：发布平台；0.全部；1.微信；2.IOS；3.Android；

    /**
     * The flag and the amount are independent; a nonzero ReduceIntegral is kept even when
     * IsReduceIntegral is 0.
     */
    private int IsReduceIntegral;// ：是否减积分：0.否；1.是；
    private int ReduceIntegral;// ：减积分数；
    private int IsNew;// ：是否新品：0.否；1.是；
    private int IsHot;// ：是否热销商品：0.否；1.是；
    private int PViews;// ：点击量；

    private String Remark;//：备注；
    private int IsValid;//：是否有效；
    /**
     * Lower-case unlike the other fields, and null until setPrizeList is called, so callers must
     * check it before iterating.
     */
    private List<PrizeBean> prizeList;//：奖品列表


    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getActivityCode() {
        return ActivityCode;
    }

    public void setActivityCode(String activityCode) {
        ActivityCode = activityCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getImgs() {
        return Imgs;
    }

    public void setImgs(String imgs) {
        Imgs = imgs;
    }

    public String getActivityDesc() {
        return ActivityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        ActivityDesc = activityDesc;
    }

    public String getActivitySummary() {
        return ActivitySummary;
    }

    public void setActivitySummary(String activitySummary) {
        ActivitySummary = activitySummary;
    }

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int activityType) {
        ActivityType = activityType;
    }

    public String getAdvisoryPhone() {
        return AdvisoryPhone;
    }

    public void setAdvisoryPhone(String advisoryPhone) {
        AdvisoryPhone = advisoryPhone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getIsStart() {
        return IsStart;
    }

    public void setIsStart(int isStart) {
        IsStart = isStart;
    }

    public int getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        IsAnonymous = isAnonymous;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        ActivityUrl = activityUrl;
    }

    public String getShareAddress() {
        return ShareAddress;
    }

    public void setShareAddress(String shareAddress) {
        ShareAddress = shareAddress;
    }

    public String getDayPutVolume() {
        return DayPutVolume;
    }

    public void setDayPutVolume(String dayPutVolume) {
        DayPutVolume = dayPutVolume;
    }

    public String getActivityStartTime() {
        return ActivityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        ActivityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return ActivityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        ActivityEndTime = activityEndTime;
    }

    public String getExchangePrizeEndTime() {
        return ExchangePrizeEndTime;
    }

    public void setExchangePrizeEndTime(String exchangePrizeEndTime) {
        ExchangePrizeEndTime = exchangePrizeEndTime;
    }

    public int getActivityUseTime() {
        return ActivityUseTime;
    }

    public void setActivityUseTime(int activityUseTime) {
        ActivityUseTime = activityUseTime;
    }

    public int getParticipateFrequency() {
        return ParticipateFrequency;
    }

    public void setParticipateFrequency(int participateFrequency) {
        ParticipateFrequency = participateFrequency;
    }

    public int getParticipateNum() {
        return ParticipateNum;
    }

    public void setParticipateNum(int participateNum) {
        ParticipateNum = participateNum;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public int getIsReduceIntegral() {
        return IsReduceIntegral;
    }

    public void setIsReduceIntegral(int isReduceIntegral) {
        IsReduceIntegral = isReduceIntegral;
    }

    public int getReduceIntegral() {
        return ReduceIntegral;
    }

    public void setReduceIntegral(int reduceIntegral) {
        ReduceIntegral = reduceIntegral;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int isNew) {
        IsNew = isNew;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public int getPViews() {
        return PViews;
    }

    /**
     * The parameter shares the field's name, so this.PViews is needed to assign the field rather
     * than the parameter.
     */
    public void setPViews(int PViews) {
        this.PViews = PViews;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so changes made
     * through either reference show in this bean.
     */
    public List<PrizeBean> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<PrizeBean> prizeList) {
        this.prizeList = prizeList;
    }
}
