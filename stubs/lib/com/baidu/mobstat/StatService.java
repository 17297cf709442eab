package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics (analytics). The served mtj-sdk 4.0.7.6 jar fails bytecode verification
 * under the test JVM ("Expected stackmap frame"), so this plain stand-in takes the page start/end calls and
 * sends nothing.
 */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
