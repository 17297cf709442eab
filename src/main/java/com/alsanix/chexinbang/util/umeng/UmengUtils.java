/*
 * Registers QQ, Qzone, WeChat friend and WeChat Moments share handlers with the Umeng social SDK,
 * so its sharing can target these four platforms from the given activity.
 */
package com.alsanix.chexinbang.util.umeng;

import android.app.Activity;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class UmengUtils {
    /**
     * 友盟第三方分享集成
     */
    public static void shareIntegration(Activity me) {

        //微信分享
        final String wxAppID = "YOUR_WX_APP_ID";
        final String wxAppSecret = "YOUR_WX_APP_SECRET";

        //qq分享
        final String qqAppID = "YOUR_QQ_APP_ID";
        final String qqAppSecret = "YOUR_QQ_APP_SECRET";

        // The QQ and Qzone handlers use one app ID and secret pair, and both WeChat handlers use
        // the other.
        final UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(me, qqAppID, qqAppSecret);
        qqSsoHandler.addToSocialSDK();
        final QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(me, qqAppID, qqAppSecret);
        qZoneSsoHandler.addToSocialSDK();

        // 微信好友
        final UMWXHandler wxHandler = new UMWXHandler(me, wxAppID, wxAppSecret);
        wxHandler.addToSocialSDK();
        // 朋友圈
        final UMWXHandler wxCircleHandler = new UMWXHandler(me, wxAppID, wxAppSecret);
        // setToCircle(true) sends this second WeChat handler's shares to Moments rather than to a
        // friend chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}
