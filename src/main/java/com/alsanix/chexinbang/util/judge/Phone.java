/*
 * Recognises 11-digit mobile numbers starting 13 to 19 and masks them for display.
 */
package com.alsanix.chexinbang.util.judge;

import android.text.TextUtils;

/**
 * 手机号判断
 */
public class Phone {

    /**
     * 11位手机号：1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 显示名为手机号时隐藏中间四位，如138****0000；其他名称原样返回
     */
    public static String getPhoneName(String name) {
        if (isMobileNO(name)) {
            // Keeps the first three and the last four of the 11 digits.
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }
}
