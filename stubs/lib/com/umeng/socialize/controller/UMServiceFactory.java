/* Stand-in for the Umeng social SDK (old UMServiceFactory API, not served): hands out the share service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
