/*
 * Holds one product entry as private fields with a getter and setter each, and no method reads or
 * changes any field but its own. The class is Serializable, so it can travel inside
 * CompanyListBean's product list when that bean is serialized. The three ids are longs that
 * default to 0, and every other field is a String that defaults to null.
 */
package com.alsanix.chexinbang.data.companybean;

import java.io.Serializable;

public class PreserveProductBean implements Serializable {

    private long ID;
    /**
     * CompanyID and UpKeepID are stored as given, and nothing here checks either against another
     * record.
     */
    private long CompanyID;
    private long UpKeepID;
    /**
     * ChangeProject and ChangeProjectName are separate Strings, so setting one leaves the other
     * unchanged, and callers must keep the two in step themselves.
     */
    private String ChangeProject;
    private String ChangeProjectName;
    private String ProTitle;
    private String ProImage;
    /**
     * This value is held as text, so any arithmetic on it needs parsing first, and an unset value
     * is null rather than 0.
     */
    private String CapacityQuantity;
    private String Summary;
    private String StandardModel;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        // The this. prefix is needed because the parameter shadows the field of the same name.
        this.ID = ID;
    }

    public long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public long getUpKeepID() {
        return UpKeepID;
    }

    public void setUpKeepID(long UpKeepID) {
        this.UpKeepID = UpKeepID;
    }

    public String getChangeProject() {
        return ChangeProject;
    }

    public void setChangeProject(String ChangeProject) {
        this.ChangeProject = ChangeProject;
    }

    public String getChangeProjectName() {
        return ChangeProjectName;
    }

    public void setChangeProjectName(String ChangeProjectName) {
        this.ChangeProjectName = ChangeProjectName;
    }

    public String getProTitle() {
        return ProTitle;
    }

    public void setProTitle(String ProTitle) {
        this.ProTitle = ProTitle;
    }

    public String getProImage() {
        return ProImage;
    }

    public void setProImage(String ProImage) {
        this.ProImage = ProImage;
    }

    public String getCapacityQuantity() {
        return CapacityQuantity;
    }

    public void setCapacityQuantity(String CapacityQuantity) {
        this.CapacityQuantity = CapacityQuantity;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getStandardModel() {
        return StandardModel;
    }

    public void setStandardModel(String StandardModel) {
        this.StandardModel = StandardModel;
    }
}
