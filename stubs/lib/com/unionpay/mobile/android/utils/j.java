/* Stand-in for the UnionPay plug-in's log helper (not served), for the in-tree engine callbacks. */
package com.unionpay.mobile.android.utils;

import android.util.Log;

public class j {

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
