/*
 * Carries a name, an OpenCode, Lng and Lat doubles and creation and revision fields through plain
 * getter and setter pairs that store and return values unchanged. It implements Serializable with
 * no declared serialVersionUID, so the JVM computes the version from the fields, and changing them
 * makes older serialized copies unreadable. Setters are independent and may run in any order.
 */
package com.alsanix.chexinbang.data.locationbean;

import java.io.Serializable;

public class LocationBean implements Serializable{

    private String EnterName;
    private String Name;
    private String OpenCode;
    /**
     * Lng and Lat have no range check, and an unset pair reads as 0.0 and 0.0, the same as values
     * explicitly set to zero.
     */
    private double Lng;
    private double Lat;
    /**
     * ID, CreatorId and ReviseId are ints here, whereas the other beans use long for ID and
     * MessageBean uses long for CreatorId, so values above 2147483647 cannot be held.
     */
    private int ID;
    private int Type;
    private int CreatorId;
    /**
     * Creation and revise times are Strings stored as given and never parsed.
     */
    private String CreationTime;
    private int ReviseId;
    private String ReviseTime;
    private String Remark;
    private int IsValid;
    private String Adcode;

    public void setEnterName(String EnterName) {
        this.EnterName = EnterName;
    }

    public String getEnterName() {
        return EnterName;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public double getLng() {
        return Lng;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public double getLat() {
        return Lat;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return ID;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getType() {
        return Type;
    }

    public void setCreatorId(int CreatorId) {
        this.CreatorId = CreatorId;
    }

    public int getCreatorId() {
        return CreatorId;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setReviseId(int ReviseId) {
        this.ReviseId = ReviseId;
    }

    public int getReviseId() {
        return ReviseId;
    }

    public void setReviseTime(String ReviseTime) {
        this.ReviseTime = ReviseTime;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setIsValid(int IsValid) {
        this.IsValid = IsValid;
    }

    public int getIsValid() {
        return IsValid;
    }

    public String getAdcode() {
        return Adcode;
    }

    /**
     * The parameter is lower-case and is assigned to the field by plain name; the effect matches
     * the other setters.
     */
    public void setAdcode(String adcode) {
        Adcode = adcode;
    }
}
