/*
 * Caches views found by id within one row so repeated binds skip findViewById.
 */
package com.oblerio.yugecse.ext.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用条目缓存：按ID缓存条目中的控件，由CommonAdapter创建
 */
public class ViewHolder {

    private SparseArray<View> mViews; //已查找的控件
    private View mConvertView; //条目布局

    ViewHolder(View convertView) {
        this.mConvertView = convertView;
        this.mViews = new SparseArray<>();
    }

    /**
     * 通过控件ID获取控件，首次查找后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so the lookup repeats on the next call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        // The generic cast is unchecked, so an id that names a view that is not a TextView throws
        // ClassCastException here.
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
    }
}
