/*
 * Generic holder of one public int value and a payload of type T, both unvalidated.
 */
package com.alsanix.chexinbang.data.basebean;

public class CompanyBasePageResultBean<T> {


    /**
     * 总页数
     */
    public int PageCount;

    public T Cmodel;

}
