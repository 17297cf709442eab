/*
 * Carries one step of a repair's progress: the company, vehicle and order it belongs to, plus the
 * step's id, name, revise time and remark. Three lowercase fields sit beside these: imageicon,
 * imagedevide and textColor. Every member is a plain getter or setter with no checks.
 */
package com.alsanix.chexinbang.data.orderbean;

/**
 * The class does not implement Serializable, so writing an instance to an ObjectOutputStream
 * throws NotSerializableException.
 */
public class RepairProcessBean {
	
	private long CompanyID ;
	private String PlateNumber;
	private String MakeName;
	private String ModelName;
	private String OrderNO ;
	/**
	 * ProcessID is an int while the company id is a long. Nothing here maps ProcessID to
	 * ProcessName, so callers must set both.
	 */
	private int ProcessID;
	private String ProcessName ;
	private String ReviseTime ;
	private String Remark ;
	
	/**
	 * imageicon and imagedevide read 0 and textColor reads null until set. Nothing here picks them
	 * from ProcessID or any other field, so each instance needs all three set explicitly.
	 */
	private int imageicon ;
	private int imagedevide;
	private String textColor;
	

	public long getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(long companyID) {
		CompanyID = companyID;
	}
	
	public String getOrderNO() {
		return OrderNO;
	}
	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}
	public int getProcessID() {
		return ProcessID;
	}
	public void setProcessID(int processID) {
		ProcessID = processID;
	}
	public String getProcessName() {
		return ProcessName;
	}
	public void setProcessName(String processName) {
		ProcessName = processName;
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
	public int getImageicon() {
		return imageicon;
	}
	public void setImageicon(int imageicon) {
		this.imageicon = imageicon;
	}
	public int getImagedevide() {
		return imagedevide;
	}
	public void setImagedevide(int imagedevide) {
		this.imagedevide = imagedevide;
	}
	public String getPlateNumber() {
		return PlateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		PlateNumber = plateNumber;
	}
	public String getMakeName() {
		return MakeName;
	}
	public void setMakeName(String makeName) {
		MakeName = makeName;
	}
	public String getModelName() {
		return ModelName;
	}
	public void setModelName(String modelName) {
		ModelName = modelName;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	

}
