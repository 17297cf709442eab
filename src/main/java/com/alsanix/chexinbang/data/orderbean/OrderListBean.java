/*
 * Carries one order's identifiers, amounts, payment codes and contact fields as private fields
 * with matching getters and setters that store and return values unchanged. It implements
 * Serializable without a serialVersionUID, so the JVM computes the stream version from the class
 * shape, and any field change makes older serialized copies unreadable. Nothing is computed from
 * the amount fields, so any relation among the order, paid, ticket, integral and balance amounts
 * holds only if whoever fills the bean sets it. Setters are independent and may be called in any
 * order.
 */
package com.alsanix.chexinbang.data.orderbean;

import java.io.Serializable;

public class OrderListBean implements Serializable{


    private long ID;
    private long CompanyID;
    private String CompanyName;
    /**
     * CRNO, CRSerialNO and OrderNO are kept as Strings, so leading zeros and non-digit characters
     * survive unchanged.
     */
    private String CRNO;
    private String CRSerialNO;
    private String OrderNO;
    /**
     * FunType is a String here, unlike the int FunType in MessageBean.
     */
    private String FunType;
    private int Platform;
    /**
     * PayParam is opaque text that this class never parses.
     */
    private String PayParam;
    /**
     * Money fields are set independently: for example, OrderMoney 100.0 with TicketMoney 20.0
     * leaves PayMoney at whatever was set, or 0.0 if it was never set, because nothing here
     * subtracts one from another.
     */
    private double OrderMoney;
    private double PayMoney;
    /**
     * PayType, PayStatus and RefundType are raw int codes with no range check; an unset bean reads
     * 0 for each, which looks the same as an explicit 0.
     */
    private int PayType;
    private int PayStatus;
    private int RefundType;
    private double ArrivedMoney;
    /**
     * TicketID and IntegralID read 0 when unset, and this class does not distinguish that from a
     * real ID of 0.
     */
    private long TicketID;
    private double TicketMoney;
    private long IntegralID;
    private double IntegralMoney;
    private double Balance;
    /**
     * JsonModel holds text as given; this class never parses it or checks that it is valid JSON.
     */
    private String JsonModel;
    private String OpenCode;
    /**
     * All time fields in this class are Strings that are never parsed, compared or checked against
     * each other.
     */
    private String InvalidTime;
    private String LoginName;
    private String PlateNumber;
    private String Phone;
    private String CreationTime;
    private String PayTime;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(long CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCRNO() {
        return CRNO;
    }

    public void setCRNO(String CRNO) {
        this.CRNO = CRNO;
    }

    public String getCRSerialNO() {
        return CRSerialNO;
    }

    public void setCRSerialNO(String CRSerialNO) {
        this.CRSerialNO = CRSerialNO;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String OrderNO) {
        this.OrderNO = OrderNO;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String FunType) {
        this.FunType = FunType;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int Platform) {
        this.Platform = Platform;
    }

    public String getPayParam() {
        return PayParam;
    }

    public void setPayParam(String PayParam) {
        this.PayParam = PayParam;
    }

    public double getOrderMoney() {
        return OrderMoney;
    }

    public void setOrderMoney(double OrderMoney) {
        this.OrderMoney = OrderMoney;
    }

    public double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(double PayMoney) {
        this.PayMoney = PayMoney;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int PayStatus) {
        this.PayStatus = PayStatus;
    }

    public int getRefundType() {
        return RefundType;
    }

    public void setRefundType(int RefundType) {
        this.RefundType = RefundType;
    }

    public double getArrivedMoney() {
        return ArrivedMoney;
    }

    public void setArrivedMoney(double ArrivedMoney) {
        this.ArrivedMoney = ArrivedMoney;
    }

    public long getTicketID() {
        return TicketID;
    }

    public void setTicketID(long TicketID) {
        this.TicketID = TicketID;
    }

    public double getTicketMoney() {
        return TicketMoney;
    }

    public void setTicketMoney(double TicketMoney) {
        this.TicketMoney = TicketMoney;
    }

    public long getIntegralID() {
        return IntegralID;
    }

    public void setIntegralID(long IntegralID) {
        this.IntegralID = IntegralID;
    }

    public double getIntegralMoney() {
        return IntegralMoney;
    }

    public void setIntegralMoney(double IntegralMoney) {
        this.IntegralMoney = IntegralMoney;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public String getJsonModel() {
        return JsonModel;
    }

    public void setJsonModel(String JsonModel) {
        this.JsonModel = JsonModel;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String OpenCode) {
        this.OpenCode = OpenCode;
    }

    public String getInvalidTime() {
        return InvalidTime;
    }

    public void setInvalidTime(String InvalidTime) {
        this.InvalidTime = InvalidTime;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    /**
     * As with every setter here, null is accepted and stored.
     */
    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }
}
