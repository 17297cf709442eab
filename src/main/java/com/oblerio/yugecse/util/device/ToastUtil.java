/*
 * Shows a short toast. Toast needs a thread with a looper, normally the main thread.
 */
package com.oblerio.yugecse.util.device;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

    /**
     * 短时提示
     */
    public static void showGenericToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
