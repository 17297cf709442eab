/*
 * Holds one record of the sample block's fields as a Serializable object with direct setters and
 * getters and no validation or derived state. The fields run from personal and company details
 * through payment, pass and audit fields. Fields up to IsValid share one accessor style: setter
 * first, parameter named like the field. The six declared after it (YunGuanSuo, AuditStatus,
 * AuditReason, OrderNO, Price, Type) put the getter first and use lower-case parameter names; this
 * is a difference of layout only.
 */
package com.alsanix.chexinbang.data.shiyingbean;

import java.io.Serializable;

/**
 * Without a serialVersionUID, Java serialization computes one from the class structure, so any
 * field change makes older serialized instances unreadable.
 */
public class ShiyingEnterInfoBean implements Serializable{

	/**
	 * ID : 1
	 * OpenCode : string
	 * Name : string
	 * Birthday : string
	 * IDCard : string
	 * Education : string
	 * Address : string
	 * Telephone : string
	 * Img : string
	 * Company : string
	 * TestType : string
	 * CompanyTel : string
	 * PayTime : string
	 * PayStatus : string
	 * PassTime : string
	 * RegionID : 0
	 * Semester : string
	 * IsPass : 0
	 * CreatorId : 0
	 * CreationTime : string
	 * ReviseId : 0
	 * ReviseTime : string
	 * Remark : string
	 * IsValid : 0
	 * Price : string
	 * YunGuanSuo : string
	 * AuditStatus : 0
	 * AuditReason : string
	 *
	 * OrderNO : string
	 *
	 * Type : string
	 */

	private int ID;
	/**
	 * ID, RegionID, CreatorId and ReviseId are int, so values outside the int range cannot be
	 * held, whereas ShiYingYCBean uses long for ID, CreatorId and ReviseId.
	 */
	private String OpenCode;
	private String Name;
	private String Birthday;
	private String IDCard;
	private String Education;
	private String Address;
	private String Telephone;
	/**
	 * Img is one string, and this class neither splits nor checks it.
	 */
	private String Img;
	private String Company;
	private String TestType;
	private String CompanyTel;
	/**
	 * PayTime, PassTime and the other time fields are strings, so ordering or age checks need
	 * parsing by the caller.
	 */
	private String PayTime;
	/**
	 * PayStatus is text, so an unset status reads as null and any test of it compares strings.
	 */
	private String PayStatus;
	private String PassTime;
	private int RegionID;
	private String Semester;
	/**
	 * IsPass is an unchecked int, like IsValid, so any integer, including a negative one, is
	 * stored as given.
	 */
	private int IsPass;
	private int CreatorId;
	private String CreationTime;
	private int ReviseId;
	private String ReviseTime;
	private String Remark;
	private int IsValid;


	private String YunGuanSuo;

	/**
	 * AuditStatus defaults to 0 and AuditReason to null until set, so a freshly built instance
	 * cannot be told apart from one explicitly given status 0.
	 */
	private int AuditStatus;

	private String AuditReason;

	private String OrderNO;

	/**
	 * Price is a String here, as in YCListBean and unlike the double in ShiYingYCBean, so it is
	 * kept exactly as supplied and needs parsing before arithmetic.
	 */
	private String Price;

	/**
	 * Type is text, and an unset value is null.
	 */
	private String Type;


	public void setID(int ID){
		this.ID = ID;
	}

	public int getID(){
		return ID;
	}

	public void setOpenCode(String OpenCode){
		this.OpenCode = OpenCode;
	}

	public String getOpenCode(){
		return OpenCode;
	}

	public void setName(String Name){
		this.Name = Name;
	}

	public String getName(){
		return Name;
	}

	public void setBirthday(String Birthday){
		this.Birthday = Birthday;
	}

	public String getBirthday(){
		return Birthday;
	}

	public void setIDCard(String IDCard){
		this.IDCard = IDCard;
	}

	public String getIDCard(){
		return IDCard;
	}

	public void setEducation(String Education){
		this.Education = Education;
	}

	public String getEducation(){
		return Education;
	}

	public void setAddress(String Address){
		this.Address = Address;
	}

	public String getAddress(){
		return Address;
	}

	public void setTelephone(String Telephone){
		this.Telephone = Telephone;
	}

	public String getTelephone(){
		return Telephone;
	}

	public void setImg(String Img){
		this.Img = Img;
	}

	public String getImg(){
		return Img;
	}

	public void setCompany(String Company){
		this.Company = Company;
	}

	public String getCompany(){
		return Company;
	}

	public void setTestType(String TestType){
		this.TestType = TestType;
	}

	public String getTestType(){
		return TestType;
	}

	public void setCompanyTel(String CompanyTel){
		this.CompanyTel = CompanyTel;
	}

	public String getCompanyTel(){
		return CompanyTel;
	}

	public void setPayTime(String PayTime){
		this.PayTime = PayTime;
	}

	public String getPayTime(){
		return PayTime;
	}

	public void setPayStatus(String PayStatus){
		this.PayStatus = PayStatus;
	}

	public String getPayStatus(){
		return PayStatus;
	}

	public void setPassTime(String PassTime){
		this.PassTime = PassTime;
	}

	public String getPassTime(){
		return PassTime;
	}

	public void setRegionID(int RegionID){
		this.RegionID = RegionID;
	}

	public int getRegionID(){
		return RegionID;
	}

	public void setSemester(String Semester){
		this.Semester = Semester;
	}

	public String getSemester(){
		return Semester;
	}

	public void setIsPass(int IsPass){
		this.IsPass = IsPass;
	}

	public int getIsPass(){
		return IsPass;
	}

	public void setCreatorId(int CreatorId){
		this.CreatorId = CreatorId;
	}

	public int getCreatorId(){
		return CreatorId;
	}

	public void setCreationTime(String CreationTime){
		this.CreationTime = CreationTime;
	}

	public String getCreationTime(){
		return CreationTime;
	}

	public void setReviseId(int ReviseId){
		this.ReviseId = ReviseId;
	}

	public int getReviseId(){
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

	public String getYunGuanSuo() {
		return YunGuanSuo;
	}

	public void setYunGuanSuo(String yunGuanSuo) {
		YunGuanSuo = yunGuanSuo;
	}

	public int getAuditStatus() {
		return AuditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		AuditStatus = auditStatus;
	}

	public String getAuditReason() {
		return AuditReason;
	}

	public void setAuditReason(String auditReason) {
		AuditReason = auditReason;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
