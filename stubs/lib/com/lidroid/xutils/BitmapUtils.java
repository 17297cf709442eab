// Stand-in for xUtils 2 BitmapUtils (not served): hands the image loading on to Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public <T extends View> void display(T container, String uri) {
        // 空地址不加载（Picasso 对空字符串会抛异常）
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Picasso.with(context).load(uri).into((ImageView) container);
    }
}
