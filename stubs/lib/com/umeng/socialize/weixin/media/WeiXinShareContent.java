/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): WeiXin share content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
