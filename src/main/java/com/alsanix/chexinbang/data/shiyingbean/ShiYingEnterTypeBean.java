/*
 * Holds one record of the sample block's fields as a Serializable value object whose setters
 * assign directly and whose getters return the stored value, with no validation or derived state.
 */
package com.alsanix.chexinbang.data.shiyingbean;

import java.io.Serializable;

/**
 * With no serialVersionUID, one is computed from the class structure, so any field change breaks
 * reading older serialized streams.
 */
public class ShiYingEnterTypeBean implements Serializable{

	/**
	 * ID : 1
	 * Name : string
	 * CourseDescription : string
	 * FeeDescription : string
	 * Price : string
	 * CreatorId : 0
	 * CreationTime : string
	 * ReviseId : 0
	 * ReviseTime : string
	 * IsValid : 0
	 * Type : 0
	 */

	private long ID;
	private String Name;
	private String CourseDescription;
	private String FeeDescription;
	/**
	 * Price is text, not a number, so arithmetic or sorting by price requires parsing, and a
	 * malformed or null value passes through unchecked.
	 */
	private String Price;
	private long CreatorId;
	private String CreationTime;
	private long ReviseId;
	private String ReviseTime;
	private int IsValid;
	/**
	 * Type is a String even though the sample block lists a number for it, so comparisons must use
	 * string equality, and the unset default is null rather than 0.
	 */
	private String Type;

	public void setID(long ID){
		this.ID = ID;
	}

	public long getID(){
		return ID;
	}

	public void setName(String Name){
		this.Name = Name;
	}

	public String getName(){
		return Name;
	}

	public void setCourseDescription(String CourseDescription){
		this.CourseDescription = CourseDescription;
	}

	public String getCourseDescription(){
		return CourseDescription;
	}

	public void setFeeDescription(String FeeDescription){
		this.FeeDescription = FeeDescription;
	}

	public String getFeeDescription(){
		return FeeDescription;
	}

	public void setPrice(String Price){
		this.Price = Price;
	}

	public String getPrice(){
		return Price;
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

	public void setIsValid(int IsValid){
		this.IsValid = IsValid;
	}

	public int getIsValid(){
		return IsValid;
	}

	public void setType(String Type){
		this.Type = Type;
	}

	public String getType(){
		return Type;
	}
}
