/*
 * Substitutes the current user's open code for every {OpenCode} placeholder in a string.
 */
package com.alsanix.chexinbang.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alsanix.chexinbang.data.user.UserInfo;

public class ReplaceUtils {
    public static String replaceOpenCode(Activity me, String string) {
        String value = string;

        UserInfo userInfo = new UserInfo(me);
        // Without a stored open code the text comes back unchanged, placeholder included.
        if (!TextUtils.isEmpty(userInfo.getOpenCode())) {
            if (value.contains("{OpenCode}")) { //是否有替换关键字
                value = value.replace("{OpenCode}", userInfo.getOpenCode());//替换 关键字 为推广码
            }
        }
        return value;
    }
}
