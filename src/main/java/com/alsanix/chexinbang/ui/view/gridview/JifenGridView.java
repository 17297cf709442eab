/*
 * Makes the grid as tall as all of its rows by measuring with an AT_MOST height far beyond any
 * screen, shifted right by two so it fits the size bits a MeasureSpec keeps beside its mode.
 */
package com.alsanix.chexinbang.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 积分商城商品网格，放在ScrollView中，不滚动，高度按全部条目计算
 */
public class JifenGridView extends GridView {

    public JifenGridView(Context context) {
        super(context);
    }

    public JifenGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
