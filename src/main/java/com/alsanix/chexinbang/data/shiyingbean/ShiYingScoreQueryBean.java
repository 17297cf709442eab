/*
 * Holds one score record from the sample block as a mutable object with direct setters and
 * getters: identity fields, several score fields and bookkeeping fields. It does not implement
 * Serializable, unlike ShiYingEnterTypeBean, so Java object serialization of an instance throws
 * NotSerializableException.
 */
package com.alsanix.chexinbang.data.shiyingbean;

public class ShiYingScoreQueryBean{

	/**
	 * ID : 1
	 * OpenCode : string
	 * Name : string
	 * IDCard : string
	 * Semester : string
	 * YunGuanSuo : string
	 * TypeWork : string
	 * Etihics : string
	 * WorKScore : string
	 * Inspection : string
	 * Operating : string
	 * Operating2 : string
	 * TestTime : string
	 * CreatorId : 0
	 * CreationTime : string
	 * ReviseId : 0
	 * ReviseTime : string
	 * Remark : string
	 * IsValid : 0
	 */

	private int ID;
	private String OpenCode;
	private String Name;
	/**
	 * IDCard is stored exactly as given, with no format or length check on set.
	 */
	private String IDCard;
	private String Semester;
	private String YunGuanSuo;
	private String TypeWork;
	/**
	 * Etihics, WorKScore, Inspection, Operating and Operating2 are strings, so a score can hold
	 * non-numeric text, and any totalling or comparison needs parsing first. Their spellings
	 * repeat the sample block keys exactly, and renaming breaks that one-to-one match.
	 */
	private String Etihics;
	private String WorKScore;
	private String Inspection;
	private String Operating;
	private String Operating2;
	/**
	 * TestTime is text, not a date type, so ordering results by test time needs parsing by the
	 * caller.
	 */
	private String TestTime;
	/**
	 * CreatorId and ReviseId are int here, narrower than the long used for the same names in
	 * ShiYingEnterTypeBean, so their values must fit the int range.
	 */
	private int CreatorId;
	private String CreationTime;
	private int ReviseId;
	private String ReviseTime;
	private String Remark;
	private int IsValid;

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

	public void setIDCard(String IDCard){
		this.IDCard = IDCard;
	}

	public String getIDCard(){
		return IDCard;
	}

	public void setSemester(String Semester){
		this.Semester = Semester;
	}

	public String getSemester(){
		return Semester;
	}

	public void setTypeWork(String TypeWork){
		this.TypeWork = TypeWork;
	}

	public String getTypeWork(){
		return TypeWork;
	}

	public void setEtihics(String Etihics){
		this.Etihics = Etihics;
	}

	public String getEtihics(){
		return Etihics;
	}

	public void setWorKScore(String WorKScore){
		this.WorKScore = WorKScore;
	}

	public String getWorKScore(){
		return WorKScore;
	}

	public void setInspection(String Inspection){
		this.Inspection = Inspection;
	}

	public String getInspection(){
		return Inspection;
	}

	public void setOperating(String Operating){
		this.Operating = Operating;
	}

	public String getOperating(){
		return Operating;
	}

	public void setOperating2(String Operating2){
		this.Operating2 = Operating2;
	}

	public String getOperating2(){
		return Operating2;
	}

	public void setTestTime(String TestTime){
		this.TestTime = TestTime;
	}

	public String getTestTime(){
		return TestTime;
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

	/**
	 * The YunGuanSuo accessors come after IsValid's rather than in field order; the placement has
	 * no effect on behaviour.
	 */
	public void setYunGuanSuo(String YunGuanSuo){
		this.YunGuanSuo = YunGuanSuo;
	}

	public String getYunGuanSuo(){
		return YunGuanSuo;
	}
}
