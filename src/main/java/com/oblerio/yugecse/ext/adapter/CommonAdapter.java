/*
 * Base list adapter that inflates one item layout, keeps a ViewHolder in each row view's tag and
 * calls the subclass's convert to fill a row on every getView. The data list is held by reference:
 * addItems and removeAll change it in place, while notifyDataChanged swaps in another list, and
 * all three refresh the list view.
 */
package com.oblerio.yugecse.ext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每个条目使用同一个布局，子类只需在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private List<T> mDatas; //数据
    private LayoutInflater mInflater;
    private int layoutId; //条目布局ID

    /**
     * Keeps the caller's list object itself, so removeAll and addItems change that list too.
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem, addItems and removeAll need a list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 复用条目布局，每次绑定都会调用convert
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * 子类为条目控件设置值
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * 追加数据（分页加载）并刷新
     */
    public void addItems(List<T> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 清空所有数据并刷新
     */
    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 替换为新的数据并刷新
     */
    public void notifyDataChanged(List<T> items) {
        // Later addItems and removeAll act on this new list, not the one passed to the
        // constructor.
        this.mDatas = items;
        notifyDataSetChanged();
    }
}
