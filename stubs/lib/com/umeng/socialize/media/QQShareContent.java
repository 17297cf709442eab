/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): QQ share content. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
