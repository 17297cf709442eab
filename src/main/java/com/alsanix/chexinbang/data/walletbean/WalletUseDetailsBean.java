/*
 * Holds one balance-change record for a member: the amount changed, the running balance after it,
 * points, the source and an explanation. It also holds the table name and parameter of the record
 * the change refers to. It is a plain data holder with paired getters and setters and no
 * validation or logic, so any value, including null strings and negative amounts, is stored as
 * given.
 */
package com.alsanix.chexinbang.data.walletbean;

public class WalletUseDetailsBean {

    /**
     * Record and member identifiers are kept as long. Unset, they read as 0, and the bean has no
     * way to tell that apart from a real zero.
     */
    private long ID;

    private long MemberId;

    private String OpenCode;//开放平台号
    private int Platform;//平台标识
    private int Type;//余额变更类型
    private double Money;//余额变更值
    private double Funds;//累计余额
    private int Integral;
    private int Source;//来源
    private String Explain;//说明
    private String TargetTable;//目标表名
    private String TargetParam;//目标表参数
    /**
     * The creation time is held as a string exactly as supplied; nothing here parses it or checks
     * its format.
     */
    private String CreationTime;//创建时间

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String openCode) {
        OpenCode = openCode;
    }

    public int getPlatform() {
        return Platform;
    }

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public double getMoney() {
        return Money;
    }

    public int getIntegral() {
        return Integral;
    }

    public void setIntegral(int integral) {
        Integral = integral;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public double getFunds() {
        return Funds;
    }

    public void setFunds(double funds) {
        Funds = funds;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        Source = source;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getTargetParam() {
        return TargetParam;
    }

    public void setTargetParam(String targetParam) {
        TargetParam = targetParam;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }
}
