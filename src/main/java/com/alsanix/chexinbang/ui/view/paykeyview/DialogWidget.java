/*
 * Dialog with the given theme that shows the passed view pinned to the bottom edge at full width
 * and content height. setContentView runs before the window is positioned and sized.
 */
package com.alsanix.chexinbang.ui.view.paykeyview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部全宽弹出的对话框，内容为传入的视图（支付密码键盘）
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Activity activity, View contentView, int themeResId) {
        super(activity, themeResId);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
