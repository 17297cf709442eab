/*
 * Holds one record of fifteen fields as private state, each reached only through its own getter
 * and setter, and no method touches any field but its own. Nothing is checked or converted on the
 * way in or out. Until a setter runs, int fields read as 0 and String fields read as null. The
 * setters can be called in any order, and a later call to the same setter simply replaces the
 * earlier value.
 */
package com.alsanix.chexinbang.data.collect;

public class CollectBean {

    private int ID;
    private int CompanyId;
    private int GoodsId;
    /**
     * Kept as raw text: nothing here parses or validates it, so a reader must decode it and allow
     * for null when the setter was never called.
     */
    private String GoodsInfoJson;
    private String GoodsIsValidTime;
    /**
     * This value is a String, while IsValid below is an int, so code comparing the two has to
     * handle each with its own type.
     */
    private String GoodsIsValid;
    private String OpenCode;
    private int UseType;
    private int CreatorId;
    /**
     * Times are plain Strings with no enforced format, so sorting records by them compares
     * characters rather than instants.
     */
    private String CreationTime;
    private int ReviseId;
    private String ReviseTime;
    private String Remark;
    private int IsValid;
    private int TypeId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        // The parameter has the same name as the field, so the this. prefix is what makes the
        // assignment reach the field; without it the parameter would be assigned to itself and the
        // field would stay unchanged.
        this.ID = ID;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getGoodsInfoJson() {
        return GoodsInfoJson;
    }

    public void setGoodsInfoJson(String GoodsInfoJson) {
        this.GoodsInfoJson = GoodsInfoJson;
    }

    public String getGoodsIsValidTime() {
        return GoodsIsValidTime;
    }

    public void setGoodsIsValidTime(String GoodsIsValidTime) {
        this.GoodsIsValidTime = GoodsIsValidTime;
    }

    public String getGoodsIsValid() {
        return GoodsIsValid;
    }

    public void setGoodsIsValid(String GoodsIsValid) {
        this.GoodsIsValid = GoodsIsValid;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public int getUseType() {
        return UseType;
    }

    public void setUseType(int UseType) {
        this.UseType = UseType;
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

    public int getReviseId() {
        return ReviseId;
    }

    public void setReviseId(int ReviseId) {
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

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int TypeId) {
        this.TypeId = TypeId;
    }
}
