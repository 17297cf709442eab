/*
 * Serializable value object for one car record of a member, covering identity, make and model
 * naming, registration details, purchase data, mileage and audit fields. Every field is private
 * and reached only through a plain setter and getter, with no validation, derivation or
 * cross-field checks. All fields are primitives or Strings, so serializing an instance writes the
 * whole record without pulling in other objects.
 */
package com.alsanix.chexinbang.data.carinfobean;

import java.io.Serializable;

public class CarInfoListBean implements Serializable {
    /**
     * ID, MemberId, MakeId, CarModelId, TypeId, CreatorId and ReviseId are longs, so a missing id
     * reads as 0, never null.
     */
    private long ID;
    private long MemberId;
    private String OpenCode;
    private long MakeId;
    private String MakeName;
    private long CarModelId;
    /**
     * Make and model are held twice, once by ids and once by name strings. Setting one side does
     * not update the other.
     */
    private String ModelSeries;
    private String ModelName;
    private String TypeSeries;
    private String TypeName;
    private String PlateNumber;
    private String BuyTime;
    /**
     * DegreeCompletion is an int with no range check here, so any value passed to its setter is
     * kept.
     */
    private int DegreeCompletion;
    /**
     * IsDefault and IsValid are int flags, not booleans, so callers compare them against numbers
     * rather than true or false.
     */
    private int IsDefault;
    private long CreatorId;
    /**
     * CreationTime, ReviseTime and BuyTime are unparsed strings. No date handling or comparison
     * happens in this class.
     */
    private String CreationTime;
    private long ReviseId;
    private String ReviseTime;
    private String Remark;
    private int IsValid;
    private long TypeId;
    private String CarColor;
    /**
     * TotalMileage is an int, so values above Integer.MAX_VALUE cannot be stored, and this class
     * fixes no unit for it.
     */
    private int TotalMileage;
    private String MakeLogo;
    private String VehicleClass;
    private String VehicleFrameNum;
    private String EngineNum;
    private String CarOwner;
    /**
     * Displacement is a String, not a number, so no arithmetic or unit conversion is done on it
     * here.
     */
    private String Displacement;

    /**
     * BuyCarMoney is a double that defaults to 0.0, so an unset amount and a zero amount look the
     * same.
     */
    private double BuyCarMoney;
    /**
     * The VehicleFrameNum and EngineNum accessors sit before the others but work the same way,
     * storing the String reference given.
     */
    public String getVehicleFrameNum() {
        return VehicleFrameNum;
    }
    public void setVehicleFrameNum(String vehicleFrameNum) {
        VehicleFrameNum = vehicleFrameNum;
    }
    public String getEngineNum() {
        return EngineNum;
    }
    public void setEngineNum(String engineNum) {
        EngineNum = engineNum;
    }
    public void setID(long ID){
        this.ID = ID;
    }
    public long getID(){
        return ID;
    }

    public void setMemberId(long MemberId){
        this.MemberId = MemberId;
    }
    public long getMemberId(){
        return MemberId;
    }

    public void setOpenCode(String OpenCode){
        this.OpenCode = OpenCode;
    }
    public String getOpenCode(){
        return OpenCode;
    }

    public void setMakeId(long MakeId){
        this.MakeId = MakeId;
    }
    public long getMakeId(){
        return MakeId;
    }

    public void setMakeName(String MakeName){
        this.MakeName = MakeName;
    }
    public String getMakeName(){
        return MakeName;
    }

    public void setCarModelId(long CarModelId){
        this.CarModelId = CarModelId;
    }
    public long getCarModelId(){
        return CarModelId;
    }

    public void setModelSeries(String ModelSeries){
        this.ModelSeries = ModelSeries;
    }
    public String getModelSeries(){
        return ModelSeries;
    }

    public void setModelName(String ModelName){
        this.ModelName = ModelName;
    }
    public String getModelName(){
        return ModelName;
    }

    public void setTypeSeries(String TypeSeries){
        this.TypeSeries = TypeSeries;
    }
    public String getTypeSeries(){
        return TypeSeries;
    }

    public void setTypeName(String TypeName){
        this.TypeName = TypeName;
    }
    public String getTypeName(){
        return TypeName;
    }

    public void setVehicleClass(String VehicleClass){
        this.VehicleClass = VehicleClass;
    }
    public String getVehicleClass(){
        return VehicleClass;
    }

    public void setPlateNumber(String PlateNumber){
        this.PlateNumber = PlateNumber;
    }
    public String getPlateNumber(){
        return PlateNumber;
    }

    public void setBuyTime(String BuyTime){
        this.BuyTime = BuyTime;
    }
    public String getBuyTime(){
        return BuyTime;
    }

    public void setIsDefault(int IsDefault){
        this.IsDefault = IsDefault;
    }
    public int getIsDefault(){
        return IsDefault;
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

    public void setTypeId(long TypeId){
        this.TypeId = TypeId;
    }
    public long getTypeId(){
        return TypeId;
    }

    public void setCarColor(String CarColor){
        this.CarColor = CarColor;
    }
    public String getCarColor(){
        return CarColor;
    }

    public void setTotalMileage(int TotalMileage){
        this.TotalMileage = TotalMileage;
    }
    public int getTotalMileage(){
        return TotalMileage;
    }

    public void setMakeLogo(String MakeLogo){
        this.MakeLogo = MakeLogo;
    }
    public String getMakeLogo(){
        return MakeLogo;
    }

    public void setDegreeCompletion(int DegreeCompletion){
        this.DegreeCompletion = DegreeCompletion;
    }
    public int getDegreeCompletion(){
        return DegreeCompletion;
    }
    /**
     * CarOwner is free text with no link to MemberId, and nothing checks that the two agree.
     */
    public String getCarOwner() {
        return CarOwner;
    }
    public void setCarOwner(String carOwner) {
        CarOwner = carOwner;
    }
    public double getBuyCarMoney() {
        return BuyCarMoney;
    }
    public void setBuyCarMoney(double buyCarMoney) {
        BuyCarMoney = buyCarMoney;
    }
    public String getDisplacement() {
        return Displacement;
    }
    public void setDisplacement(String displacement) {
        Displacement = displacement;
    }

}
