/*
 * Holds the nine fields of the sample block below as a mutable record, each with a setter that
 * assigns directly and a getter that returns the stored value unchanged. The class does not
 * implement Serializable, so passing an instance to Java object serialization throws
 * NotSerializableException.
 */
package com.alsanix.chexinbang.data.shiyingbean;

public class GetImageBean{

	/**
	 * ID : 1
	 * SYSignUpID : 0
	 * Certificate : string
	 * Imgs : string
	 * CreatorId : 0
	 * IsValid : 0
	 * AuditTime : string
	 * AuditReason : string
	 * AuditStatus : 0
	 */

	private int ID;
	/**
	 * SYSignUpID, like ID and CreatorId, is an int and covers only the int range, while
	 * ShiYingEnterTypeBean uses long for its identifiers.
	 */
	private int SYSignUpID;
	private String Certificate;
	private String Imgs;
	private int CreatorId;
	private int IsValid;
	private String AuditTime;
	private String AuditReason;
	private int AuditStatus;

	public void setID(int ID){
		this.ID = ID;
	}

	public int getID(){
		return ID;
	}

	public void setSYSignUpID(int SYSignUpID){
		this.SYSignUpID = SYSignUpID;
	}

	public int getSYSignUpID(){
		return SYSignUpID;
	}

	public void setCertificate(String Certificate){
		this.Certificate = Certificate;
	}

	public String getCertificate(){
		return Certificate;
	}

	public void setImgs(String Imgs){
		this.Imgs = Imgs;
	}

	public String getImgs(){
		return Imgs;
	}

	public void setCreatorId(int CreatorId){
		this.CreatorId = CreatorId;
	}

	public int getCreatorId(){
		return CreatorId;
	}

	public void setIsValid(int IsValid){
		this.IsValid = IsValid;
	}

	public int getIsValid(){
		return IsValid;
	}

	public void setAuditTime(String AuditTime){
		this.AuditTime = AuditTime;
	}

	public String getAuditTime(){
		return AuditTime;
	}

	public void setAuditReason(String AuditReason){
		this.AuditReason = AuditReason;
	}

	public String getAuditReason(){
		return AuditReason;
	}

	public void setAuditStatus(int AuditStatus){
		this.AuditStatus = AuditStatus;
	}

	public int getAuditStatus(){
		return AuditStatus;
	}
}
