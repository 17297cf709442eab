/*
 * Stand-in for the Alipay SDK's PayTask (served builds lack pay(String); billing stand-in, no
 * network): pay answers "user cancelled" unless test code has set resultStatus to "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** 支付结果状态，默认 6001（用户取消，未支付）。只有测试代码可以改成 "9000"。 */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if ("9000".equals(resultStatus)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={" + resultStatus + "};memo={操作已经取消。};result={}";
    }
}
