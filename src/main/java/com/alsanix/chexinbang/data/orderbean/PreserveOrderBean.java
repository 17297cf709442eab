/*
 * Holds a record that refers to an order, a company, a member and a car model by ID and also keeps
 * their display names, all through plain getters and setters that store values unchanged. It does
 * not implement Serializable. Each ID and its matching name are set separately, so nothing keeps
 * OrderID consistent with OrderNO, MakeId with MakeName, or CarModelID with ModelName.
 */
package com.alsanix.chexinbang.data.orderbean;

public class PreserveOrderBean {


    private long ID;
    private long CompanyID;
    /**
     * OrderID and OrderNO both refer to the order, one as a long and one as a String, and this
     * class never cross-checks them.
     */
    private long OrderID;
    private String OrderNO;
    /**
     * UpKeepID, MaintainName and MaintainTypeName are set one by one, so changing the ID does not
     * clear or refresh the names.
     */
    private long UpKeepID;
    private String MaintainName;
    private String MaintainTypeName;
    private String OpenCode;
    /**
     * MemberID reads 0 until set, and Name and Phone are stored beside it without any check that
     * they belong to that member.
     */
    private long MemberID;
    private String Name;
    private String Phone;
    /**
     * BespeakTime, AutoOKTime and FinishTime are Strings that are never parsed or ordered against
     * each other.
     */
    private String BespeakTime;
    private long MakeId;
    private String MakeName;
    private long CarModelID;
    private String ModelName;
    private String AutoOKTime;
    /**
     * Finish is an int, not a boolean, so any value is accepted; setting it does not fill
     * FinishTime, and setting FinishTime does not change it.
     */
    private int Finish;
    private String FinishTime;
    /**
     * JsonModel is kept as raw text and never parsed here.
     */
    private String JsonModel;
    private String Remark;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public long getOrderID() {
        return OrderID;
    }

    public void setOrderID(long OrderID) {
        this.OrderID = OrderID;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public long getUpKeepID() {
        return UpKeepID;
    }

    public void setUpKeepID(long UpKeepID) {
        this.UpKeepID = UpKeepID;
    }

    public String getMaintainName() {
        return MaintainName;
    }

    public void setMaintainName(String MaintainName) {
        this.MaintainName = MaintainName;
    }

    public String getMaintainTypeName() {
        return MaintainTypeName;
    }

    public void setMaintainTypeName(String MaintainTypeName) {
        this.MaintainTypeName = MaintainTypeName;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public long getMemberID() {
        return MemberID;
    }

    public void setMemberID(long MemberID) {
        this.MemberID = MemberID;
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

    public String getBespeakTime() {
        return BespeakTime;
    }

    public void setBespeakTime(String BespeakTime) {
        this.BespeakTime = BespeakTime;
    }

    public long getMakeId() {
        return MakeId;
    }

    public void setMakeId(long MakeId) {
        this.MakeId = MakeId;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setMakeName(String MakeName) {
        this.MakeName = MakeName;
    }

    public long getCarModelID() {
        return CarModelID;
    }

    public void setCarModelID(long CarModelID) {
        this.CarModelID = CarModelID;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getAutoOKTime() {
        return AutoOKTime;
    }

    public void setAutoOKTime(String AutoOKTime) {
        this.AutoOKTime = AutoOKTime;
    }

    public int getFinish() {
        return Finish;
    }

    public void setFinish(int Finish) {
        this.Finish = Finish;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String FinishTime) {
        this.FinishTime = FinishTime;
    }

    public String getJsonModel() {
        return JsonModel;
    }

    public void setJsonModel(String JsonModel) {
        this.JsonModel = JsonModel;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Like the other setters, it stores null or an empty string as given.
     */
    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
}
