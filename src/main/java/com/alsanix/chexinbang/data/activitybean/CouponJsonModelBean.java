/*
 * Holds five coupon detail fields, a type code and four text summaries, with plain getters and
 * setters and no logic. Unlike the other beans here it does not implement Serializable, so it
 * cannot be put into a Bundle with putSerializable. Its field names match the same-named fields in
 * CouponBean.
 */
package com.alsanix.chexinbang.data.activitybean;

public class CouponJsonModelBean {

    private int Type;
    private String MoneySummay;
    private String CompanyScopeSummary;
    private String CompanySummary;
    private String RuleDeclare;

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getType() {
        return Type;
    }

    public void setMoneySummay(String MoneySummay) {
        this.MoneySummay = MoneySummay;
    }

    public String getMoneySummay() {
        return MoneySummay;
    }

    public void setCompanyScopeSummary(String CompanyScopeSummary) {
        this.CompanyScopeSummary = CompanyScopeSummary;
    }

    public String getCompanyScopeSummary() {
        return CompanyScopeSummary;
    }

    public void setCompanySummary(String CompanySummary) {
        this.CompanySummary = CompanySummary;
    }

    public String getCompanySummary() {
        return CompanySummary;
    }

    public void setRuleDeclare(String RuleDeclare) {
        this.RuleDeclare = RuleDeclare;
    }

    public String getRuleDeclare() {
        return RuleDeclare;
    }
}
