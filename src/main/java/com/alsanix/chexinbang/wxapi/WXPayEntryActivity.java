/*
 * Receives the WeChat SDK's payment result and rebroadcasts its errCode under the action
 * WXPayEntryActivity, closing at once without showing anything.
 */
package com.alsanix.chexinbang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：以广播 "WXPayEntryActivity"（errCode）转给等待结果的支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is passed to the SDK, which reports its result to onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pages with a receiver registered for this action get the result.
        sendBroadcast(new Intent("WXPayEntryActivity").putExtra("errCode", resp.errCode));
    }
}
