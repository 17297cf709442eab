/*
 * Stand-in for the UnionPay plug-in's pay screen (not served; billing stand-in, no network): it
 * closes at once with extra "pay_result" = payResult, "cancel" (unpaid) unless test code set "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** 支付结果，默认 cancel（未支付）。只有测试代码可以改成 "success"。 */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
