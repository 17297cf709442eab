/*
 * Reads the screen size in pixels from the display metrics, phone identifiers through the
 * telephony service, and build fields, and starts a phone call intent. Each method is static and
 * stands alone. The two identifier readers turn a missing read permission into an empty string
 * instead of throwing.
 */
package com.oblerio.yugecse.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息：屏幕尺寸、手机标识、拨号
 */
public class DeviceUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 手机IMEI，没有读取权限时返回""
     */
    public static String getPhoneIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException when the app lacks the phone-state permission.
            // Only that exception is caught below, so any other one reaches the caller.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 手机IMSI，没有读取权限时返回""
     */
    public static String getPhoneIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBRAND() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getPhoneMODEL() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getPhoneVERSION() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 拨打电话
     * @param isDial true：打开拨号界面由用户确认；false：直接呼叫（需CALL_PHONE权限）
     */
    public static void callPhoneNumber(Activity activity, String phoneNumber, boolean isDial) {
        // ACTION_DIAL only fills in the dialer for the user to confirm, while ACTION_CALL places
        // the call at once. The number is placed into a tel: URI as given.
        Intent intent = new Intent(isDial ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // The context is an Activity here, so no NEW_TASK flag is needed, unlike
        // ApkUtil.installApk.
        activity.startActivity(intent);
    }
}
