/* Stand-in for Baidu appmon's ActiveManager (not served): sends nothing. */
package com.baidu.mobile.appmon;

import android.content.Context;

public class ActiveManager {

    public static void sendActive(Context context) {
    }
}
