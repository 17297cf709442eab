/*
 * Holds one repair order as a flat set of private fields, each read and written through its own
 * getter and setter with no checks, conversion or derived values. Ids are long, small codes are
 * int and coordinates are double. Every time and text value is a String stored exactly as given.
 * The class implements Serializable, so whole instances can go through Java object serialization.
 */
package com.alsanix.chexinbang.data.orderbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the stream id from the class's shape. Adding,
 * removing or retyping a field therefore makes copies serialized before the change unreadable.
 */
public class RepairOrderBean implements Serializable {
	/**
	 * Every field starts at the Java default until its setter runs: 0 for numbers and null for
	 * Strings. An unset id therefore reads the same as an explicit 0.
	 */
	private long ID ;
	/**
	 * OrderID is stored apart from ID; nothing in this class links the two or checks them against
	 * each other.
	 */
	private long OrderID ;
	private int ProcessID;
	private String OrderNO ;
	private String Pic ;
	private String OpenCode ;
	private long MemberID ;
	private String Name;
	private String Phone;
	private int GotWay ;
	/**
	 * BespeakTime and the other time fields are plain text, and no parsing or format check happens
	 * here. Callers that compare or sort them must agree on one format.
	 */
	private String BespeakTime ;
	private long MakeId;
	private String MakeName;
	private long CarModelID ;
	private String ModelSeries ;
	private String ModelName;
	private String TypeSeries;
	private String TypeName ;
	private String VehicleClass ;
	private String PlateNumber;
	private String BuyTime;
	private String AutoOKTime ;
	/**
	 * Finish and FinishTime are set independently. Changing one leaves the other as it was, so
	 * nothing here keeps them consistent.
	 */
	private int Finish ;
	private String FinishTime ;
	private String Summary ;
	/**
	 * Lng and Lat have no range check. 0.0 is both the unset default and a valid coordinate, so
	 * the two cases cannot be told apart.
	 */
	private double Lng;
	private double Lat ;
	private String Address;
	private String CreationTime ;
	private String ReviseTime ;
	private String Remark ;
	/**
	 * RepairRecord and RepairProduct are single Strings; any structure inside them is left to
	 * whoever builds or reads them.
	 */
	private String RepairRecord;
	private String RepairProduct ;
	
	

	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	
	public long getOrderID() {
		return OrderID;
	}
	public void setOrderID(long orderID) {
		OrderID = orderID;
	}
	public int getProcessID() {
		return ProcessID;
	}
	public void setProcessID(int processID) {
		ProcessID = processID;
	}
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getOpenCode() {
		return OpenCode;
	}
	public void setOpenCode(String openCode) {
		OpenCode = openCode;
	}
	public long getMemberID() {
		return MemberID;
	}
	public void setMemberID(long memberID) {
		MemberID = memberID;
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
	public int getGotWay() {
		return GotWay;
	}
	public void setGotWay(int gotWay) {
		GotWay = gotWay;
	}
	public String getBespeakTime() {
		return BespeakTime;
	}
	public void setBespeakTime(String bespeakTime) {
		BespeakTime = bespeakTime;
	}
	public long getMakeId() {
		return MakeId;
	}
	public void setMakeId(long makeId) {
		MakeId = makeId;
	}
	public String getMakeName() {
		return MakeName;
	}
	public void setMakeName(String makeName) {
		MakeName = makeName;
	}
	public long getCarModelID() {
		return CarModelID;
	}
	public void setCarModelID(long carModelID) {
		CarModelID = carModelID;
	}
	public String getModelSeries() {
		return ModelSeries;
	}
	public void setModelSeries(String modelSeries) {
		ModelSeries = modelSeries;
	}
	public String getModelName() {
		return ModelName;
	}
	public void setModelName(String modelName) {
		ModelName = modelName;
	}
	public String getTypeSeries() {
		return TypeSeries;
	}
	public void setTypeSeries(String typeSeries) {
		TypeSeries = typeSeries;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getVehicleClass() {
		return VehicleClass;
	}
	public void setVehicleClass(String vehicleClass) {
		VehicleClass = vehicleClass;
	}
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}
	public String getBuyTime() {
		return BuyTime;
	}
	public void setBuyTime(String buyTime) {
		BuyTime = buyTime;
	}
	public String getAutoOKTime() {
		return AutoOKTime;
	}
	public void setAutoOKTime(String autoOKTime) {
		AutoOKTime = autoOKTime;
	}
	public int getFinish() {
		return Finish;
	}
	public void setFinish(int finish) {
		Finish = finish;
	}
	public String getFinishTime() {
		return FinishTime;
	}
	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}
	public String getSummary() {
		return Summary;
	}
	public void setSummary(String summary) {
		Summary = summary;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCreationTime() {
		return CreationTime;
	}
	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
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
	public String getRepairRecord() {
		return RepairRecord;
	}
	public void setRepairRecord(String repairRecord) {
		RepairRecord = repairRecord;
	}
	public String getRepairProduct() {
		return RepairProduct;
	}
	public void setRepairProduct(String repairProduct) {
		RepairProduct = repairProduct;
	}

}
