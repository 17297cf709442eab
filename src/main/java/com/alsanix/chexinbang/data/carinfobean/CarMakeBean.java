/*
 * Serializable value object for one make entry, carrying ID, PID and Hierarchy numbers, naming
 * fields and audit fields. Each field has a plain setter and getter. Nothing here links one entry
 * to another or checks that PID and Hierarchy agree.
 */
package com.alsanix.chexinbang.data.carinfobean;

import java.io.Serializable;

public class CarMakeBean implements Serializable {

    private long ID;
    /**
     * PID is a long and Hierarchy an int. Both default to 0 when unset, and this class does no
     * lookup between entries.
     */
    private long PID;
    private int Hierarchy;
    private String Picture;
    /**
     * FirstLetter is a String, so nothing limits it to one character or a given case.
     */
    private String FirstLetter;
    /**
     * Name, MakeName, ModelSeries and VehicleClass are independent strings, and setting one never
     * fills in another.
     */
    private String Name;
    private String MakeName;
    private String ModelSeries;
    private String VehicleClass;
    /**
     * CreatorId and ReviseId are long ids paired with the string times CreationTime and
     * ReviseTime, which are stored unparsed.
     */
    private long CreatorId;
    private String CreationTime;
    private long ReviseId;
    private String ReviseTime;
    private String Remark;
    /**
     * IsValid is an int flag, so code reading it compares against numbers rather than a boolean.
     */
    private int IsValid;

    public void setID(long ID){
        this.ID = ID;
    }
    public long getID(){
        return ID;
    }

    public void setPID(long PID){
        this.PID = PID;
    }
    public long getPID(){
        return PID;
    }

    public void setHierarchy(int Hierarchy){
        this.Hierarchy = Hierarchy;
    }
    public int getHierarchy(){
        return Hierarchy;
    }

    public void setPicture(String Picture){
        this.Picture = Picture;
    }
    public String getPicture(){
        return Picture;
    }

    public void setFirstLetter(String FirstLetter){
        this.FirstLetter = FirstLetter;
    }
    public String getFirstLetter(){
        return FirstLetter;
    }

    public void setName(String Name){
        this.Name = Name;
    }
    public String getName(){
        return Name;
    }

    public void setMakeName(String MakeName){
        this.MakeName = MakeName;
    }
    public String getMakeName(){
        return MakeName;
    }

    public void setModelSeries(String ModelSeries){
        this.ModelSeries = ModelSeries;
    }
    public String getModelSeries(){
        return ModelSeries;
    }

    public void setVehicleClass(String VehicleClass){
        this.VehicleClass = VehicleClass;
    }
    public String getVehicleClass(){
        return VehicleClass;
    }

    public void setCreatorId(long CreatorId){
        this.CreatorId = CreatorId;
    }
    public long getCreatorId(){
        return CreatorId;
    }

    public void setCreationTime(String CreationTime){
        this.CreationTime = CreationTime;
    }
    public String getCreationTime(){
        return CreationTime;
    }

    public void setReviseId(long ReviseId){
        this.ReviseId = ReviseId;
    }
    public long getReviseId(){
        return ReviseId;
    }

    public void setReviseTime(String ReviseTime){
        this.ReviseTime = ReviseTime;
    }
    public String getReviseTime(){
        return ReviseTime;
    }

    public void setRemark(String Remark){
        this.Remark = Remark;
    }
    public String getRemark(){
        return Remark;
    }

    public void setIsValid(int IsValid){
        this.IsValid = IsValid;
    }
    public int getIsValid(){
        return IsValid;
    }
}
