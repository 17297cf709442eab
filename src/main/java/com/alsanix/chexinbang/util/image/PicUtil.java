/*
 * Rewrites an image path by replacing every "pic" with a WIDTHxHEIGHT pixel size; empty, null or
 * pic-free paths come back unchanged.
 */
package com.alsanix.chexinbang.util.image;

import android.content.Context;
import android.text.TextUtils;

import com.oblerio.yugecse.util.device.DensityUtil;

public class PicUtil {
    public static String replacePic(String path, Context me, int w, int h) {
        if (TextUtils.isEmpty(path)) return path;
        if (path.contains("pic")) {
            // For example, "a/pic.jpg" becomes "a/200x100.jpg" if dip2px yields 200 and 100.
            return path.replace("pic", DensityUtil.dip2px(me, w) + "x" + DensityUtil.dip2px(me, h));
        } else {
            return path;
        }
    }
}
