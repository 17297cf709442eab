/*
 * Stand-in for the Umeng social SDK (old UMServiceFactory API, not served; no network): openShare
 * shows a plain share board listing the added platforms; picking one only closes it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    private final List<BaseShareContent> contents = new ArrayList<BaseShareContent>();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent content) {
        contents.add(content);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        String[] items = new String[platforms.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = platforms.get(i).toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle(contents.isEmpty() ? null : contents.get(0).getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不联网：选了平台只关闭面板
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
