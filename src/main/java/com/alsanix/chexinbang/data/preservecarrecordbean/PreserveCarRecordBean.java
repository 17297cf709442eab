/*
 * Holds one vehicle maintenance record: owner, vehicle identity and mileage, service type and
 * company, order number and amount, two image fields, and two text fields for project and parts
 * lists. Every member is a getter or setter that stores or returns its value unchanged. The
 * ProjectJsonModel and PartsJsonModel fields hold raw text, and no code in this class turns them
 * into objects of the classes with those names.
 */
package com.alsanix.chexinbang.data.preservecarrecordbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class's fields and
 * methods. Any change to them breaks reading copies serialized earlier.
 */
public class PreserveCarRecordBean implements Serializable {
	
	private long ID ;
	private long ArchivesID ;
	private long MemberCarID ;
	private String OpenCode ;
	private String Name;
	private String Phone;
	private long MakeId;
	private String MakeName;
	private long CarModelID;
	private String PlateNumber;
	private String ModelSeries ;
	/**
	 * Frame and engine numbers are Strings, so leading zeros and letters are kept exactly as set.
	 */
	private String VehicleFrameNum;
	private String EngineNum ;
	/**
	 * Mileage defaults to 0 until set, which reads the same as a recorded zero.
	 */
	private int Mileage;
	private String FinishTime ;
	/**
	 * ServicesTypeID is a String, unlike the long ids, so compare it with equals rather than ==.
	 */
	private String ServicesTypeID ;
	private String ServicesType;
	private long CompanyID ;
	private String ServicesCompany;
	private String RepairConsultant;
	/**
	 * These two fields share their names with classes in this package. Inside this class, wherever
	 * a name could mean either, as in PartsJsonModel.someMember, Java picks the field, so the type
	 * must be written with its package name there.
	 */
	private String ProjectJsonModel ;
	private String PartsJsonModel ;
	private String OrderNO;
	/**
	 * OrderMoney is a double and carries binary rounding. Nothing here relates it to the amounts
	 * held in the project or parts text.
	 */
	private double OrderMoney ;
	/**
	 * ArchivesImg and MakeLogo are plain Strings; nothing here loads, checks or resolves them.
	 */
	private String ArchivesImg ;
	private String MakeLogo ;
	
	
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public long getArchivesID() {
		return ArchivesID;
	}
	public void setArchivesID(long archivesID) {
		ArchivesID = archivesID;
	}
	public long getMemberCarID() {
		return MemberCarID;
	}
	public void setMemberCarID(long memberCarID) {
		MemberCarID = memberCarID;
	}
	public String getOpenCode() {
		return OpenCode;
	}
	public void setOpenCode(String openCode) {
		OpenCode = openCode;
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
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}
	public String getModelSeries() {
		return ModelSeries;
	}
	public void setModelSeries(String modelSeries) {
		ModelSeries = modelSeries;
	}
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
	public int getMileage() {
		return Mileage;
	}
	public void setMileage(int mileage) {
		Mileage = mileage;
	}
	public String getFinishTime() {
		return FinishTime;
	}
	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}
	public String getServicesTypeID() {
		return ServicesTypeID;
	}
	public void setServicesTypeID(String servicesTypeID) {
		ServicesTypeID = servicesTypeID;
	}
	public String getServicesType() {
		return ServicesType;
	}
	public void setServicesType(String servicesType) {
		ServicesType = servicesType;
	}
	public long getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(long companyID) {
		CompanyID = companyID;
	}
	public String getServicesCompany() {
		return ServicesCompany;
	}
	public void setServicesCompany(String servicesCompany) {
		ServicesCompany = servicesCompany;
	}
	public String getRepairConsultant() {
		return RepairConsultant;
	}
	public void setRepairConsultant(String repairConsultant) {
		RepairConsultant = repairConsultant;
	}
	public String getProjectJsonModel() {
		return ProjectJsonModel;
	}
	public void setProjectJsonModel(String projectJsonModel) {
		ProjectJsonModel = projectJsonModel;
	}
	public String getPartsJsonModel() {
		return PartsJsonModel;
	}
	public void setPartsJsonModel(String partsJsonModel) {
		PartsJsonModel = partsJsonModel;
	}
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public double getOrderMoney() {
		return OrderMoney;
	}
	public void setOrderMoney(double orderMoney) {
		OrderMoney = orderMoney;
	}
	public String getArchivesImg() {
		return ArchivesImg;
	}
	public void setArchivesImg(String archivesImg) {
		ArchivesImg = archivesImg;
	}
	public String getMakeLogo() {
		return MakeLogo;
	}
	public void setMakeLogo(String makeLogo) {
		MakeLogo = makeLogo;
	}
	

}
