/*
 * Stores one comment record as private fields, each with its own getter and setter, with no logic
 * linking one field to another. Identifiers are longs, except CreatorId, which is an int. The
 * three rating values are ints, while CompanyListBean in the same package keeps fields of the same
 * names as Strings. Flags, texts and times are stored exactly as given. Unset numbers read as 0
 * and unset Strings read as null.
 */
package com.alsanix.chexinbang.data.companybean;

public class CommentsBean {

    /**
     * The id is a long here, while CollectBean uses an int for its ID, so copying one into the
     * other needs a cast that can lose high bits.
     */
    private long ID;
    private long CompanyID;
    private String CRNO;
    private String OrderNO;
    private String FunType;
    private long MemberID;
    private String OpenCode;
    private String HeadImg;
    private String ShowName;
    private String IP;
    private int Platform;
    private String BrandLogo;
    private String ModelSeries;
    private String VehicleClass;
    private String PlateNumber;
    /**
     * Like the other text fields, this is stored verbatim; nothing here splits, parses or checks
     * it.
     */
    private String OrderInfo;
    private String EvaluateImg;
    private String EvaluateContent;
    /**
     * These three scores are ints here, but CompanyListBean declares Environment, Attitude and
     * Technology as Strings, so moving a value between the two beans needs an explicit conversion.
     */
    private int Environment;
    private int Attitude;
    private int Technology;
    /**
     * The reply flag is independent of ReplyContent and ReplyDateTime: setting one does not set or
     * clear the others, so callers must keep them consistent.
     */
    private int IsReply;
    private String ReplyContent;
    private String ReplyDateTime;
    /**
     * IsAdditional, AdditionalContent and AdditionalDateTime are likewise unlinked, so a flag of 0
     * can sit beside non-null content if a caller sets it that way.
     */
    private int IsAdditional;
    private String AdditionalContent;
    private String AdditionalDateTime;
    private int IsOtherShow;
    private long TargetID;
    private String TargetName;
    /**
     * CreatorId is an int while ReviseId below is a long, so the two id fields of the same record
     * do not share a range.
     */
    private int CreatorId;
    private String CreationTime;
    private long ReviseId;
    private String ReviseTime;
    private String Remark;
    private int IsValid;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        // The this. prefix is required because the parameter shadows the field; without it the
        // field would keep its old value.
        this.ID = ID;
    }

    public long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCRNO() {
        return CRNO;
    }

    public void setCRNO(String CRNO) {
        this.CRNO = CRNO;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public long getMemberID() {
        return MemberID;
    }

    public void setMemberID(long MemberID) {
        this.MemberID = MemberID;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getShowName() {
        return ShowName;
    }

    public void setShowName(String ShowName) {
        this.ShowName = ShowName;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public String getBrandLogo() {
        return BrandLogo;
    }

    public void setBrandLogo(String BrandLogo) {
        this.BrandLogo = BrandLogo;
    }

    public String getModelSeries() {
        return ModelSeries;
    }

    public void setModelSeries(String ModelSeries) {
        this.ModelSeries = ModelSeries;
    }

    public String getVehicleClass() {
        return VehicleClass;
    }

    public void setVehicleClass(String VehicleClass) {
        this.VehicleClass = VehicleClass;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    public String getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(String OrderInfo) {
        this.OrderInfo = OrderInfo;
    }

    public String getEvaluateImg() {
        return EvaluateImg;
    }

    public void setEvaluateImg(String EvaluateImg) {
        this.EvaluateImg = EvaluateImg;
    }

    public String getEvaluateContent() {
        return EvaluateContent;
    }

    public void setEvaluateContent(String EvaluateContent) {
        this.EvaluateContent = EvaluateContent;
    }

    public int getEnvironment() {
        return Environment;
    }

    public void setEnvironment(int Environment) {
        this.Environment = Environment;
    }

    public int getAttitude() {
        return Attitude;
    }

    public void setAttitude(int Attitude) {
        this.Attitude = Attitude;
    }

    public int getTechnology() {
        return Technology;
    }

    public void setTechnology(int Technology) {
        this.Technology = Technology;
    }

    public int getIsReply() {
        return IsReply;
    }

    public void setIsReply(int IsReply) {
        this.IsReply = IsReply;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String ReplyContent) {
        this.ReplyContent = ReplyContent;
    }

    public String getReplyDateTime() {
        return ReplyDateTime;
    }

    public void setReplyDateTime(String ReplyDateTime) {
        this.ReplyDateTime = ReplyDateTime;
    }

    public int getIsAdditional() {
        return IsAdditional;
    }

    public void setIsAdditional(int IsAdditional) {
        this.IsAdditional = IsAdditional;
    }

    public String getAdditionalContent() {
        return AdditionalContent;
    }

    public void setAdditionalContent(String AdditionalContent) {
        this.AdditionalContent = AdditionalContent;
    }

    public String getAdditionalDateTime() {
        return AdditionalDateTime;
    }

    public void setAdditionalDateTime(String AdditionalDateTime) {
        this.AdditionalDateTime = AdditionalDateTime;
    }

    public int getIsOtherShow() {
        return IsOtherShow;
    }

    public void setIsOtherShow(int IsOtherShow) {
        this.IsOtherShow = IsOtherShow;
    }

    /**
     * The getter returns a copy of the primitive, so changing the returned number never alters the
     * stored TargetID.
     */
    public long getTargetID() {
        return TargetID;
    }

    public void setTargetID(long TargetID) {
        this.TargetID = TargetID;
    }

    public String getTargetName() {
        return TargetName;
    }

    public void setTargetName(String TargetName) {
        this.TargetName = TargetName;
    }

    public int getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(int CreatorId) {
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
