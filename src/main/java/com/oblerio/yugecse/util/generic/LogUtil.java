/*
 * Writes info-level log lines, all under one fixed tag.
 */
package com.oblerio.yugecse.util.generic;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
