/*
 * Generic holder that pairs a public int count with one payload of type T.
 */
package com.alsanix.chexinbang.data.basebean;

public class BasePageResultBean<T> {

    /**
     * 总条目
     */
    public int total;

    public T data;

}
