/*
 * Groups a CompanyListBean, a list of OptionInfoBean and an int into one object, and only stores
 * and returns them. The list is handed back as the same reference, so edits made through the
 * returned list show up in this object.
 */
package com.alsanix.chexinbang.data.companybean;

import java.util.List;

public class CompanyDetailsBean {

    private CompanyListBean companyInfo;
    private List<OptionInfoBean> optionInfo;
    private int collection;

    public CompanyListBean getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyListBean companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<OptionInfoBean> getOptionInfo() {
        return optionInfo;
    }

    public void setOptionInfo(List<OptionInfoBean> optionInfo) {
        this.optionInfo = optionInfo;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
