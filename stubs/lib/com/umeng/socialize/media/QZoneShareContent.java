/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): QZone share content. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
