/*
 * Splits the raw payment result on semicolons and keeps the braced text of the part that starts
 * with resultStatus. Empty input, or input with no such part, leaves the status null.
 */
package com.alsanix.chexinbang.data;

import android.text.TextUtils;

/**
 * 支付宝支付结果，如：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = param.substring(param.indexOf("{") + 1, param.lastIndexOf("}"));
            }
        }
    }

    /**
     * 9000：支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
