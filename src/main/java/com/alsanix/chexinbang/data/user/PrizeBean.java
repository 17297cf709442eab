/*
 * Carries one prize of an activity: its identity, counts, win probability, images, grade, a type
 * code paired with a target table and target id, and the owning activity. Every field is private
 * with a plain getter and setter and no checks, so code ranges listed in the field comments, such
 * as prize types 1 to 4, are not enforced here. SignInActivityBean keeps a list of these.
 */
package com.alsanix.chexinbang.data.user;

public class PrizeBean
{
    private long ID;//：奖品标识；
    private String PrizeName;//：奖品名称；
    private int PrizeNum;//：奖品数量
    /**
     * A plain int; this class fixes no scale for it and does not relate it to PrizeNum, WinNum or
     * TotalNum.
     */
    private int Probability;//：中奖概率；
    private int WinNum;//：中奖数量；
    /**
     * Kept unsplit as one string; splitting on commas is left to whoever reads it.
     */
    private String PrizeImgs;//：奖品图片,逗号分割；

    private String GradeCode;//：奖项代码，如一等奖；
    private String GradeName;//：等级名称；
    private int GradeId;//：奖项等级
    private int TotalNum;//：奖品总数；
    /**
     * PrizeType and TargetTable are set separately, so their pairing is not checked: type 2 is
     * accepted with any TargetTable text.
     */
    private int PrizeType;//：奖品类型：1.优惠券；2.红包；3.会员卡；4积分；
    private String TargetTable;//：奖品对应目标表：1.ZXB_Promotions；2.ZXB_RedEnvelope；3.ZXB_MemberCard；4.ZXB_Points；
    /**
     * An int while ID and ActivityId are long, so a target identifier above the int range cannot
     * be held here.
     */
    private int TargetId;//：奖品对应目标表标识，ZXB_Promotions 优惠券标识，ZXB_RedEnvelope 红包标识；
    private String TargetCode;//：对应目标表标识或代码；

    private String CreationTime;//：创建时间；
    private String Remark;
    /**
     * An int flag with no values defined in this class; it reads 0 until set.
     */
    private int IsValid;

    private long ActivityId;//：活动ID
    private String ActivityCode;//：活动代码；

    public long getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, hence this.ID; the other setters take lower-case
     * parameters and assign directly.
     */
    public void setID(long ID) {
        this.ID = ID;
    }

    public String getPrizeName() {
        return PrizeName;
    }

    public void setPrizeName(String prizeName) {
        PrizeName = prizeName;
    }

    public int getPrizeNum() {
        return PrizeNum;
    }

    public void setPrizeNum(int prizeNum) {
        PrizeNum = prizeNum;
    }

    public int getProbability() {
        return Probability;
    }

    public void setProbability(int probability) {
        Probability = probability;
    }

    public int getWinNum() {
        return WinNum;
    }

    public void setWinNum(int winNum) {
        WinNum = winNum;
    }

    public String getPrizeImgs() {
        return PrizeImgs;
    }

    public void setPrizeImgs(String prizeImgs) {
        PrizeImgs = prizeImgs;
    }

    public String getGradeCode() {
        return GradeCode;
    }

    public void setGradeCode(String gradeCode) {
        GradeCode = gradeCode;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public int getPrizeType() {
        return PrizeType;
    }

    public void setPrizeType(int prizeType) {
        PrizeType = prizeType;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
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

    public long getActivityId() {
        return ActivityId;
    }

    public void setActivityId(long activityId) {
        ActivityId = activityId;
    }

    public String getActivityCode() {
        return ActivityCode;
    }

    public void setActivityCode(String activityCode) {
        ActivityCode = activityCode;
    }
}
