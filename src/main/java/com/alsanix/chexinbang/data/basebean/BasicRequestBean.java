/*
 * Plain result holder of one public boolean flag plus two public string fields.
 */
package com.alsanix.chexinbang.data.basebean;

public class BasicRequestBean {

    /**
     * 访问错误返回信息bean
     */
    public boolean code;

    public String ResultJson;

    public String Message;

}
