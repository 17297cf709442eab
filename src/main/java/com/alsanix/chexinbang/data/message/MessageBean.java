/*
 * Holds one message record's fields behind plain getters and setters that store values unchanged,
 * with no checks or derived values. It is not Serializable. Not every field is declared at the
 * top: Url sits between the IsReady and CreatorId accessors, but it is an ordinary instance field
 * like the rest.
 */
package com.alsanix.chexinbang.data.message;

public class MessageBean {

    /**
     * ID and MainID are separate longs with no link enforced between them; both read 0 until set.
     */
    private long ID;
    private long MainID;
    /**
     * FunType is an int here but a String in OrderListBean, so the two cannot be compared without
     * conversion.
     */
    private int FunType;
    private String Title;
    private String PushTime;
    /**
     * The field is spelled Summery and its accessors follow that spelling, so anything that looks
     * up the bean property by name must use the same spelling.
     */
    private String Summery;
    private String OpenCode;
    /**
     * PushNum is a plain int; nothing here increments it or rejects negative values.
     */
    private int PushNum;
    private String TypeIcon;
    private long CreatorId;
    private String CreationTime;
    private long ReviseId;
    private String ReviseTime;
    private String Remark;
    /**
     * IsValid and IsReady are ints that accept any value, not only 0 or 1.
     */
    private int IsValid;
    private int IsReady;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getMainID() {
        return MainID;
    }

    public void setMainID(long MainID) {
        this.MainID = MainID;
    }

    public int getFunType() {
        return FunType;
    }

    public void setFunType(int FunType) {
        this.FunType = FunType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String PushTime) {
        this.PushTime = PushTime;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String Summery) {
        this.Summery = Summery;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public int getPushNum() {
        return PushNum;
    }

    public void setPushNum(int PushNum) {
        this.PushNum = PushNum;
    }

    public String getTypeIcon() {
        return TypeIcon;
    }

    public void setTypeIcon(String TypeIcon) {
        this.TypeIcon = TypeIcon;
    }

    public int getIsReady() {
        return IsReady;
    }

    public void setIsReady(int isReady) {
        IsReady = isReady;
    }

    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public long getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(long CreatorId) {
        this.CreatorId = CreatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public long getReviseId() {
        return ReviseId;
    }

    public void setReviseId(long ReviseId) {
        this.ReviseId = ReviseId;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setReviseTime(String ReviseTime) {
        this.ReviseTime = ReviseTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int IsValid) {
        this.IsValid = IsValid;
    }

}
