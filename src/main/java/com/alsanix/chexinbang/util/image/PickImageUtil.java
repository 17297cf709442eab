/*
 * Opens the multi-image selector for a result, so the chosen images return to the calling
 * activity's onActivityResult under the given request code.
 */
package com.alsanix.chexinbang.util.image;

import android.app.Activity;
import android.content.Intent;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PickImageUtil {
    public static void pickImage(Activity me, int selectMode, int maxSize, boolean isShowCamera, int code) {
        Intent intent = new Intent(me, MultiImageSelectorActivity.class);
        intent.putExtra("select_count_mode", selectMode);
        intent.putExtra("max_select_count", maxSize);
        intent.putExtra("show_camera", isShowCamera);
        me.startActivityForResult(intent, code);
    }
}
