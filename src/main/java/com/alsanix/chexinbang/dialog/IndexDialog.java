/*
 * Shows a full-window promotional dialog built from an IndexPushBean, with a large image loaded
 * from the bean's icon address and a close button. onCreate stretches the window over the whole
 * screen, then sizes the image from the display width. Tapping the image opens a web page activity
 * when the bean carries a link. Only the three-argument constructor stores the bean and the
 * Activity that the click path relies on.
 */
package com.alsanix.chexinbang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.IndexPushBean;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;

public class IndexDialog extends Dialog {

    private IndexPushBean indexPushBean;
    private Activity context;

    public IndexDialog(Context context) {
        super(context);
    }

    public IndexDialog(Context context, int themeResId, IndexPushBean indexPushBean) {
        super(context, themeResId);
        this.indexPushBean = indexPushBean;
        // The cast throws ClassCastException if the context is not an Activity. The Activity is
        // kept so the web page can be started from it later.
        this.context = (Activity) context;
    }

    protected IndexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_dialog_layout);
        ImageView index_dialog_close = (ImageView)findViewById(R.id.index_dialog_close);
        ImageView index_dialog_image = (ImageView)findViewById(R.id.index_dialog_image);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) index_dialog_image.getLayoutParams();
        // Both sides come from the display width, which keeps a fixed portrait shape: on a
        // 1080-pixel-wide screen the image is 864 wide and 1436 tall.
        params.width = (int)(manager.getDefaultDisplay().getWidth()*0.8);
        params.height = (int)(manager.getDefaultDisplay().getWidth()*1.33);
        index_dialog_image.setLayoutParams(params);
        // When no bean or an empty icon address was given, the image load and the window animation
        // are both skipped and the image view stays empty.
        if(indexPushBean != null && !TextUtils.isEmpty(indexPushBean.getTypeIcon())){
            Picasso.with(getContext()).load(indexPushBean.getTypeIcon()).into(index_dialog_image);
            window.setWindowAnimations(R.style.mystyle);
        }

        index_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        index_dialog_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Without a link the tap does nothing. The page title passed along is a fixed
              // string.
              if(indexPushBean != null && !TextUtils.isEmpty(indexPushBean.getUrl())){
                  Bundle bundle = new Bundle();
                  bundle.putString("url",indexPushBean.getUrl());
                  bundle.putString("title","活动详情");
                  ActivityUtil.goForward(context, IndexDialogWebActivity.class,bundle,false);
              }
            }
        });
    }
}
