/*
 * Lists car makes so that the first row of each initial letter also shows that letter as a header.
 * Section numbers are the char codes of the upper-cased first letters. A row is a header when
 * looking up its own section's first position returns the row itself, so the list must already be
 * grouped by letter.
 */
package com.alsanix.chexinbang.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alsanix.chexinbang.data.carinfobean.CarMakeBean;
import com.oblerio.yugecse.util.device.DensityUtil;

import java.util.List;

/**
 * 汽车品牌列表适配器：按首字母分组，每组第一条显示字母标题
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<CarMakeBean> list; //已按首字母排序

    public SortAdapter(Context mContext, List<CarMakeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each row is built in code once and then reused, and the holder stored in the tag saves
        // finding the two text views again.
        if (view == null) {
            // 条目：字母标题 + 品牌名称
            int padding = DensityUtil.dip2px(mContext, 10);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = new TextView(mContext);
            viewHolder.tvLetter.setBackgroundColor(Color.parseColor("#EEEEEE"));
            viewHolder.tvLetter.setPadding(padding, padding / 2, padding, padding / 2);
            viewHolder.tvTitle = new TextView(mContext);
            viewHolder.tvTitle.setPadding(padding, padding, padding, padding);
            layout.addView(viewHolder.tvLetter);
            layout.addView(viewHolder.tvTitle);
            view = layout;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CarMakeBean carMakeBean = list.get(position);
        // 该字母的第一条显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(carMakeBean.getFirstLetter());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(carMakeBean.getName());
        return view;
    }

    /**
     * 条目首字母的char值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns a char code, e.g. "b" upper-cases to 66. Every make needs a non-empty first
        // letter.
        return list.get(position).getFirstLetter().toUpperCase().charAt(0);
    }

    /**
     * 首字母（char值）第一次出现的位置，没有时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Uses the same upper-casing as getSectionForPosition, so "a" and "A" fall in one section.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getFirstLetter().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
