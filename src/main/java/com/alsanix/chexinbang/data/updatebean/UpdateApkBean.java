/*
 * Holds seven string fields describing an update package, each read and written through a plain
 * getter and setter that neither checks nor converts, so every value stays as text and is null
 * until set.
 */
package com.alsanix.chexinbang.data.updatebean;

public class UpdateApkBean
{
	private String VersionClassName;
	/**
	 * Both version fields are strings; nothing here parses or compares them, so any version
	 * ordering is done by the caller.
	 */
	private String VersionNum;
	private String VersionValue;
	private String Url;
	private String Summarry;
    private String IsUpdate;
	private String ApkType;
	

	public String getVersionClassName()
	{
		return VersionClassName;
	}
	public void setVersionClassName(String versionClassName)
	{
		VersionClassName = versionClassName;
	}
	public String getVersionNum()
	{
		return VersionNum;
	}
	public void setVersionNum(String versionNum)
	{
		VersionNum = versionNum;
	}
	public String getVersionValue()
	{
		return VersionValue;
	}
	public void setVersionValue(String versionValue)
	{
		VersionValue = versionValue;
	}
	public String getUrl()
	{
		return Url;
	}
	public void setUrl(String url)
	{
		Url = url;
	}
	public String getSummarry()
	{
		return Summarry;
	}
	public void setSummarry(String summarry)
	{
		Summarry = summarry;
	}
	public String getIsUpdate()
	{
		return IsUpdate;
	}
	public void setIsUpdate(String isUpdate)
	{
		IsUpdate = isUpdate;
	}
	public String getApkType()
	{
		return ApkType;
	}
	public void setApkType(String apkType)
	{
		ApkType = apkType;
	}
}
