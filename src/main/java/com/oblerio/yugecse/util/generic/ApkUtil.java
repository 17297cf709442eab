/*
 * Reads the running app's version code and name from its own package info, falling back to 0 or an
 * empty string when the lookup fails. It also hands an APK file to the system installer through a
 * VIEW intent.
 */
package com.oblerio.yugecse.util.generic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用版本与安装
 */
public class ApkUtil {

    /**
     * 当前版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package name with no extra flags; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is what callers see whenever the package lookup fails.
            return 0;
        }
    }

    /**
     * 当前版本名，取不到时为""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what makes the system's installer handle the file URI.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // context may be a dialog's context rather than an Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
