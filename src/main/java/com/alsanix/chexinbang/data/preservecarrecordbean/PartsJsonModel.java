/*
 * Holds one parts line as five Strings (name, unit, quantity, unit price and amount), each behind
 * a plain getter and setter. The class is Serializable.
 */
package com.alsanix.chexinbang.data.preservecarrecordbean;

import java.io.Serializable;

public class PartsJsonModel implements Serializable{

	private String PartName;//配件名称
	private String Unit ;//单位
	private String Number ;//款式数量
	private String Price ;//单价
	/**
	 * Money is stored as given; nothing here derives it from Number and Price. All three are text,
	 * so callers must parse them before any arithmetic.
	 */
	private String Money ;//金额
	public void setPartName(String PartName)
	{
		this.PartName=PartName;
	}
	public String getPartName()
	{
		return PartName;
	}
	public void setUnit(String Unit)
	{
		this.Unit=Unit;
	}
	public String getUnit()
	{
		return Unit;
	}
	public void setNumber(String Number)
	{
		this.Number=Number;
	}
	public String getNumber()
	{
		return Number;
	}
	public void setPrice(String Price)
	{
		this.Price=Price;
	}
	public String getPrice()
	{
		return Price;
	}
	public void setMoney(String Money)
	{
		this.Money=Money;
	}
	public String getMoney()
	{
		return Money;
	}

}
