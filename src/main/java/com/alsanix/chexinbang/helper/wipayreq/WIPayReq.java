/*
 * Builds a WeChat Pay SDK request from the server's JSON reply, copying seven string fields from
 * their lower-case keys into PayReq. A missing key raises JSONException just as malformed JSON
 * does, and both are logged and turned into null, so callers must check the result.
 */
package com.alsanix.chexinbang.helper.wipayreq;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付请求
 */
public class WIPayReq {

    /**
     * 由服务器返回的json生成支付请求，json无法解析时返回null
     */
    public static PayReq getPayReq(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = object.getString("appid");
            req.partnerId = object.getString("partnerid");
            req.prepayId = object.getString("prepayid");
            req.nonceStr = object.getString("noncestr");
            req.timeStamp = object.getString("timestamp");
            req.packageValue = object.getString("package");
            req.sign = object.getString("sign");
            return req;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
