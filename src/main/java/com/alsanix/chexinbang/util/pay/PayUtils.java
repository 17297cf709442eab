/*
 * Starts payments through three SDKs. Alipay runs on a new thread and posts its result string to
 * the caller's Handler. WeChat sends a request built from JSON. UnionPay pulls a transaction
 * number out of an order string and then launches its plugin.
 */
package com.alsanix.chexinbang.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.alsanix.chexinbang.helper.wipayreq.WIPayReq;

public class PayUtils {
    /**
     * 支付宝支付
     */
    public static void goPay(final Activity me, final String payInfo, final Handler handler, final int what) {

        // PayTask.pay blocks until payment ends, so it runs off the UI thread. The handler gets a
        // Message with the caller's what code and the raw result string as obj.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(me);
                //调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信支付
     *
     * @param jsonInfo json数据
     */
    public static void weiPay(Activity me, String jsonInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(me, null);
        if (WIPayReq.getPayReq(jsonInfo) != null) {
            api.sendReq(WIPayReq.getPayReq(jsonInfo));
        }
    }

    /**
     * 银联支付
     *
     * @param payInfo 订单信息
     */
    public static void yinlianPay(Activity me, String payInfo) {
        if (!TextUtils.isEmpty(payInfo)) {
            // The value starts three characters after "tn", skipping "tn" and one separator, so
            // "tn=123&x" gives "123&x".
            String ip = payInfo.substring(payInfo.indexOf("tn") + 3, payInfo.length());
            // Cuts at the first "&" searched from index 1, so "123&x" yields "123". If no "&"
            // follows, substring throws.
            String ip_Mode = ip.substring(0, ip.indexOf("&", 1));
            //直接获取银联返回的TN，然后调起插件
            UPPayAssistEx.startPayByJAR(me, PayActivity.class, null, null, ip_Mode, "00");
        }

    }

}
