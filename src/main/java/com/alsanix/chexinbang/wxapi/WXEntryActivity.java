/*
 * Empty activity that takes all its WeChat callback handling from the Umeng callback activity.
 */
package com.alsanix.chexinbang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
