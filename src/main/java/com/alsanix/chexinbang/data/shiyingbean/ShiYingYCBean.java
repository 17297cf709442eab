/*
 * Holds one record matching the sample block, with personal details, payment and card fields and
 * bookkeeping fields, as a Serializable object with direct getters and setters. Its field names
 * and types match YCListBean except Price, which is a double here and a String there. Copying a
 * record between the two therefore needs a number-to-text conversion for that one field.
 */
package com.alsanix.chexinbang.data.shiyingbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields; streams written
 * before a field is added, removed or retyped can no longer be read.
 */
public class ShiYingYCBean implements Serializable{

	/**
	 * ID : 496
	 * OpenCode : 32
	 * Name :
	 * Sex :
	 * Birthday :
	 * IDCard :
	 * Address :
	 * Telephone :
	 * PayTime :
	 * PayStatus : 0
	 * IsSendCard : 0
	 * SendCard :
	 * IsPass : 1
	 * OrderNO :
	 * Price : 50.0
	 * CreatorId : 0
	 * CreationTime :
	 * ReviseId : 0
	 * ReviseTime :
	 * Remark :
	 * IsValid : 1
	 */

	private long ID;
	private String OpenCode;
	private String Name;
	private String Sex;
	private String Birthday;
	private String IDCard;
	private String Address;
	private String Telephone;
	private String PayTime;
	/**
	 * PayStatus is a String although the sample block shows 0, so a status check must compare
	 * text, and an unset status is null rather than 0.
	 */
	private String PayStatus;
	/**
	 * IsSendCard and IsPass are plain ints with no checks, so any integer is stored; the sample
	 * shows 0 and 1.
	 */
	private int IsSendCard;
	private String SendCard;
	private int IsPass;
	private String OrderNO;
	/**
	 * Price is a double, so a value such as the sample's 50.0 is held in binary floating point.
	 * Sums of several prices can gain small rounding errors, and String.valueOf on it yields
	 * "50.0" rather than "50".
	 */
	private double Price;
	private long CreatorId;
	private String CreationTime;
	private long ReviseId;
	private String ReviseTime;
	private String Remark;
	private int IsValid;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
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

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public int getIsSendCard() {
		return IsSendCard;
	}

	public void setIsSendCard(int isSendCard) {
		IsSendCard = isSendCard;
	}

	public String getSendCard() {
		return SendCard;
	}

	public void setSendCard(String sendCard) {
		SendCard = sendCard;
	}

	public int getIsPass() {
		return IsPass;
	}

	public void setIsPass(int isPass) {
		IsPass = isPass;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public long getCreatorId() {
		return CreatorId;
	}

	public void setCreatorId(long creatorId) {
		CreatorId = creatorId;
	}

	public String getCreationTime() {
		return CreationTime;
	}

	public void setCreationTime(String creationTime) {
		CreationTime = creationTime;
	}

	public long getReviseId() {
		return ReviseId;
	}

	public void setReviseId(long reviseId) {
		ReviseId = reviseId;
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

	public int getIsValid() {
		return IsValid;
	}

	public void setIsValid(int isValid) {
		IsValid = isValid;
	}
}
