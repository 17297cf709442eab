/*
 * Mutable value object holding seven String fields about one user and their car: head image, show
 * name, make, model, plate number, remark and address. Each is passed unchanged through a setter
 * and getter pair, so any field left unset reads as null.
 */
package com.alsanix.chexinbang.data.carfriendbean;

public class CarFriendUserInfoBean {

    private String HeadImg;
    private String ShowName;
    private String MakeName;
    private String ModelName;
    private String PlateNumber;
    private String Remark;
    private String Address;

    public void setHeadImg(String HeadImg) {
        this.HeadImg = HeadImg;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setShowName(String ShowName) {
        this.ShowName = ShowName;
    }

    public String getShowName() {
        return ShowName;
    }

    public void setMakeName(String MakeName) {
        this.MakeName = MakeName;
    }

    public String getMakeName() {
        return MakeName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setPlateNumber(String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * The Address pair lists its getter first and uses a lower-case parameter name, but it behaves
     * like the other pairs.
     */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
