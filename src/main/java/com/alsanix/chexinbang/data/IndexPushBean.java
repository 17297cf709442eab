/*
 * Carries one pushed item for display: a long identifier, int type codes, title, summary, icon and
 * link strings, a read counter, creator and reviser ids with their times, a remark and an int
 * validity flag. The accessors only copy values in and out. Nothing validates, parses or links the
 * fields, so the start, end, creation and revision times stay whatever text was set.
 */
package com.alsanix.chexinbang.data;

/**
 * 首页推送信息显示
 */
public class IndexPushBean {

    /**
     * Identifiers are long, so values past the int limit of 2147483647 fit; copying them into an
     * int would truncate them.
     */
    private long ID;
    private int FunType;
    private int Type;
    private String Title;
    /**
     * Times are plain strings, so ordering them as text only works if every value shares one
     * fixed-width format; otherwise "9:00" sorts after "10:00".
     */
    private String StartTime;
    private String EndTime;
    private String Summery;
    private String TypeIcon;
    private String Url;
    private int ReadNumber;
    private long CreatorId;
    private String CreationTime;
    private long ReviseId;
    private String ReviseTime;
    private String Remark;
    /**
     * This is an int rather than a boolean, so any number can be stored; readers must agree on
     * which values mean valid.
     */
    private int IsValid;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getFunType() {
        return FunType;
    }

    public void setFunType(int funType) {
        FunType = funType;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String summery) {
        Summery = summery;
    }

    public String getTypeIcon() {
        return TypeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        TypeIcon = typeIcon;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getReadNumber() {
        return ReadNumber;
    }

    public void setReadNumber(int readNumber) {
        ReadNumber = readNumber;
    }

    public long getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(long creatorId) {
        CreatorId = creatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public long getReviseId() {
        return ReviseId;
    }

    public void setReviseId(long reviseId) {
        ReviseId = reviseId;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setReviseTime(String reviseTime) {
        ReviseTime = reviseTime;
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
}
