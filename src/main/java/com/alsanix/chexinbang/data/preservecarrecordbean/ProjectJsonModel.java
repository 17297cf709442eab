/*
 * Holds one repair project line as three Strings (project name, hour count and hour fee), each
 * behind a plain getter and setter. The class is Serializable.
 */
package com.alsanix.chexinbang.data.preservecarrecordbean;

import java.io.Serializable;

public class ProjectJsonModel implements Serializable{
	
	private String ProjectName;//维修项目
	/**
	 * Hourly and HourlyRates are text, so they must be parsed before any arithmetic; nothing here
	 * multiplies or totals them.
	 */
	private String   Hourly;//工时数
	private String HourlyRates ;//工时费
	
	 public void setProjectName(String ProjectName)
	 {
		 this.ProjectName=ProjectName;
	 }
	 public String getProjectName()
	 {
		 return ProjectName;
	 }
	 public void setHourly(String Hourly)
	 {
		 this.Hourly=Hourly;
	 }
	 public String getHourly()
	 {
		 return Hourly;
	 }
	 public void setHourlyRates(String HourlyRates)
	 {
		 this.HourlyRates=HourlyRates;
	 }
	 public String getHourlyRates()
	 {
		 return HourlyRates;
	 }
}
