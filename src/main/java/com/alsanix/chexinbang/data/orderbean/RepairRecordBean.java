/*
 * Holds one repair record: owner and contact, vehicle and model, mileage, a free-text DataInfo
 * field and two amounts, Price and PayPrice. Each field has a matching getter and setter that
 * store and return the value unchanged, with no validation or derived values.
 */
package com.alsanix.chexinbang.data.orderbean;

/**
 * The class does not implement Serializable, so writing an instance to an ObjectOutputStream
 * throws NotSerializableException.
 */
public class RepairRecordBean {
	
	private long ID;
	private long CompanyID ;
	private String CRNO;
	private String OrderNO;
	private String OpenCode ;
	private long CarInfoID ;
	private long MemberID;
	private String Name;
	private String Phone;
	/**
	 * Mileage is an int, so it holds at most 2147483647. No setter check rejects negative values,
	 * and an unset mileage reads 0.
	 */
	private int Mileage;
	private String PlateNumber;
	private long CarModelID ;
	private String ModelSeries ;
	private String ModelName;
	/**
	 * DataInfo is a single String; any structure inside it is left to whoever builds or reads it.
	 */
	private String DataInfo;
	/**
	 * Price and PayPrice are binary doubles, so 0.1 + 0.2 gives 0.30000000000000004. Nothing here
	 * computes one amount from the other or compares them.
	 */
	private double Price ;
	private double PayPrice ;
	
	
	
	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public long getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(long companyID) {
		CompanyID = companyID;
	}
	public String getCRNO() {
		return CRNO;
	}
	public void setCRNO(String cRNO) {
		CRNO = cRNO;
	}
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public String getOpenCode() {
		return OpenCode;
	}
	public void setOpenCode(String openCode) {
		OpenCode = openCode;
	}
	public long getCarInfoID() {
		return CarInfoID;
	}
	public void setCarInfoID(long carInfoID) {
		CarInfoID = carInfoID;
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
	public int getMileage() {
		return Mileage;
	}
	public void setMileage(int mileage) {
		Mileage = mileage;
	}
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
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
	public String getDataInfo() {
		return DataInfo;
	}
	public void setDataInfo(String dataInfo) {
		DataInfo = dataInfo;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(double payPrice) {
		PayPrice = payPrice;
	}
	

}
