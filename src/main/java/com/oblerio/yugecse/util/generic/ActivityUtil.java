/*
 * Wraps screen navigation. The goForward overloads build an explicit Intent to the target Activity
 * class and attach extras when a bundle is given. They then either start the target plainly,
 * optionally finishing the caller, or start it for a result. The goBack overloads finish the
 * current screen, first setting a result code and data when these are given.
 */
package com.oblerio.yugecse.util.generic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转工具
 */
public class ActivityUtil {

    /**
     * 跳转
     * @param isFinish 是否关闭当前界面
     */
    public static void goForward(Activity from, Class<?> to, boolean isFinish) {
        // Delegates with a null bundle, so no extras are attached.
        goForward(from, to, null, isFinish);
    }

    /**
     * 带参数跳转
     * @param bundle 参数，可为null
     * @param isFinish 是否关闭当前界面
     */
    public static void goForward(Activity from, Class<?> to, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
        if (isFinish) {
            // finish runs after startActivity, so the new screen has already been requested when
            // the caller closes.
            from.finish();
        }
    }

    /**
     * 跳转并等待返回结果（onActivityResult）
     */
    public static void goForward(Activity from, Class<?> to, int requestCode) {
        goForward(from, to, requestCode, null);
    }

    /**
     * 带参数跳转并等待返回结果（onActivityResult）
     */
    public static void goForward(Activity from, Class<?> to, int requestCode, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The requestCode comes back in the caller's onActivityResult and tells which request the
        // result answers.
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭界面
     */
    public static void goBack(Activity activity) {
        activity.finish();
    }

    /**
     * 设置返回码并关闭界面
     */
    public static void goBack(Activity activity, int resultCode) {
        // setResult has to come before finish, or the caller does not receive this code.
        activity.setResult(resultCode);
        activity.finish();
    }

    /**
     * 设置返回码、返回数据并关闭界面
     */
    public static void goBack(Activity activity, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
