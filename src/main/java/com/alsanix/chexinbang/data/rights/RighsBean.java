/*
 * Holds one record of the fields listed in the sample block below, plus FunType and Title, as a
 * mutable Serializable value object. Each private field has a matching getter and setter that read
 * or assign it directly, with no validation, conversion or shared state. A String setter stores
 * whatever reference it is given, null included, and numeric fields stay at zero until set. The
 * class gives no meaning to its coded integer fields; that is left to the code that fills and
 * reads them.
 */
package com.alsanix.chexinbang.data.rights;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes it and makes instances written earlier unreadable.
 */
public class RighsBean implements Serializable {

    /**
     * ID : 1
     * MemberId : 0
     * OpenCode : string
     * Name : string
     * Phone : string
     * CompanyId : 0
     * CompanyName : string
     * OrderNo : string
     * OrderInfoJson : string
     * Imgs : string
     * Summary : string
     * PlatformEply : string
     * EplyTime : string
     * EplyId : 0
     * EplyName : string
     * RightsType : 0
     * AddTime : string
     * EditTime : string
     * IsOtherShow : 0
     * CreatorId : 0
     * CreationTime : string
     * ReviseId : 0
     * ReviseTime : string
     * Remark : string
     * IsValid : 0
     * AuditorId : 0
     * AuditTime : string
     * AuditReason : string
     * AuditStatus : 0
     */

    private long ID;
    /**
     * Identifier widths differ: MemberId, CompanyId, CreatorId and AuditorId are long, while
     * EplyId and ReviseId are int, so a value above 2147483647 cannot be passed to those two
     * setters without narrowing.
     */
    private long MemberId;
    /**
     * Field names repeat the keys of the sample block letter for letter, capitals included, while
     * setter parameters use lower-case names; renaming a field loses that one-to-one match with
     * the listed keys.
     */
    private String OpenCode;
    private String Name;
    private String Phone;
    private long CompanyId;
    private String CompanyName;
    private String OrderNo;
    /**
     * OrderInfoJson is kept as a raw string and nothing here parses it, so callers that need its
     * contents must decode it themselves.
     */
    private String OrderInfoJson;
    /**
     * Imgs is a single string, not a list, and this class never splits it into parts.
     */
    private String Imgs;
    private String Summary;
    private String PlatformEply;
    /**
     * EplyTime and the other time fields, such as AddTime and AuditTime, are strings rather than
     * date types, so ordering or comparing them requires parsing by the caller.
     */
    private String EplyTime;
    private int EplyId;
    private String EplyName;
    /**
     * RightsType, IsOtherShow, IsValid and AuditStatus are plain ints with no constants or checks,
     * so any value, including a negative one, is accepted and stored.
     */
    private int RightsType;
    private String AddTime;
    private String EditTime;
    private int IsOtherShow;
    private long CreatorId;
    private String CreationTime;
    private int ReviseId;
    private String ReviseTime;
    private String Remark;
    private int IsValid;
    private long AuditorId;
    private String AuditTime;
    private String AuditReason;
    private int AuditStatus;

    /**
     * FunType and Title do not appear in the sample block; they hold 0 and null until their
     * setters are called.
     */
    private int FunType;
    private String Title;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String openCode) {
        OpenCode = openCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(long companyId) {
        CompanyId = companyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOrderInfoJson() {
        return OrderInfoJson;
    }

    public void setOrderInfoJson(String orderInfoJson) {
        OrderInfoJson = orderInfoJson;
    }

    public String getImgs() {
        return Imgs;
    }

    public void setImgs(String imgs) {
        Imgs = imgs;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getPlatformEply() {
        return PlatformEply;
    }

    public void setPlatformEply(String platformEply) {
        PlatformEply = platformEply;
    }

    public String getEplyTime() {
        return EplyTime;
    }

    public void setEplyTime(String eplyTime) {
        EplyTime = eplyTime;
    }

    public int getEplyId() {
        return EplyId;
    }

    public void setEplyId(int eplyId) {
        EplyId = eplyId;
    }

    public String getEplyName() {
        return EplyName;
    }

    public void setEplyName(String eplyName) {
        EplyName = eplyName;
    }

    public int getRightsType() {
        return RightsType;
    }

    public void setRightsType(int rightsType) {
        RightsType = rightsType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getEditTime() {
        return EditTime;
    }

    public void setEditTime(String editTime) {
        EditTime = editTime;
    }

    public int getIsOtherShow() {
        return IsOtherShow;
    }

    public void setIsOtherShow(int isOtherShow) {
        IsOtherShow = isOtherShow;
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

    public int getReviseId() {
        return ReviseId;
    }

    public void setReviseId(int reviseId) {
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

    public long getAuditorId() {
        return AuditorId;
    }

    public void setAuditorId(long auditorId) {
        AuditorId = auditorId;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getAuditReason() {
        return AuditReason;
    }

    public void setAuditReason(String auditReason) {
        AuditReason = auditReason;
    }

    public int getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        AuditStatus = auditStatus;
    }

    /**
     * Returns 0 when setFunType was never called, which cannot be told apart from an explicit
     * zero.
     */
    public int getFunType() {
        return FunType;
    }

    public void setFunType(int funType) {
        FunType = funType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
