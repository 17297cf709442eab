/*
 * Holds one combo entry as private fields with a getter and setter each, stored without checks.
 * The class is Serializable, which lets it be written along with CompanyListBean, whose list field
 * holds these objects. Its two price fields are plain doubles.
 */
package com.alsanix.chexinbang.data.companybean;

import java.io.Serializable;

public class PreserveComboBean implements Serializable {

    private long ID;
    /**
     * CompanyID is set on its own, and nothing checks that it matches the ID of the
     * CompanyListBean whose list contains this entry.
     */
    private long CompanyID;
    private String MaintainType;
    private double RepairCost;
    /**
     * OriginalPrice and RepairCost are independent doubles, and no method compares them or derives
     * one from the other.
     */
    private double OriginalPrice;
    private String MaintainTypeName;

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

    public String getMaintainType() {
        return MaintainType;
    }

    public void setMaintainType(String MaintainType) {
        this.MaintainType = MaintainType;
    }

    public double getRepairCost() {
        return RepairCost;
    }

    public void setRepairCost(double RepairCost) {
        this.RepairCost = RepairCost;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public String getMaintainTypeName() {
        return MaintainTypeName;
    }

    public void setMaintainTypeName(String MaintainTypeName) {
        this.MaintainTypeName = MaintainTypeName;
    }
}
