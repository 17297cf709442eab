// Stand-in for xUtils 2 LogUtils (not served): logs through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String content) {
        Log.i("xUtils", content);
    }
}
