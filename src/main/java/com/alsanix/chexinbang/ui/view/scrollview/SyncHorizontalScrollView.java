/*
 * Builds a row of equal-width RadioButton tabs inside this horizontal scroll view and keeps it in
 * step with an optional ViewPager. setSomeParam must be called first: it creates the RadioGroup,
 * makes each tab's id its index, and wires the group's check listener to scroll the strip, turn
 * the pager and notify CheckedChangeListener. Pager swipes check the matching tab, which runs the
 * same listener, while tab clicks go separately to ItemClickListener. onScrollChanged shows or
 * hides the arrow images from the scroll position.
 */
package com.alsanix.chexinbang.ui.view.scrollview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 水平滚动的tab菜单，可与ViewPager同步：
 * 每个标题一个RadioButton，其id即tab下标；选中时切换ViewPager并回调CheckedChangeListener，
 * 点击时回调ItemClickListener；左右箭头图片（可为null）提示还能向哪边滚动
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    public RadioGroup rg_nav_content;

    private ViewPager mViewPager;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private CheckedChangeListener mCheckedChangeListener;
    private ItemClickListener mItemClickListener;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param viewPager  同步的ViewPager，可为null
     * @param leftImage  左箭头，可为null
     * @param rightImage 右箭头，可为null
     * @param titles     tab标题
     * @param count      一屏显示的tab数
     */
    public void setSomeParam(ViewPager viewPager, ImageView leftImage, ImageView rightImage, String[] titles, int count, Activity context) {
        mViewPager = viewPager;
        mLeftImage = leftImage;
        mRightImage = rightImage;
        // Tabs split the screen width, so on a 1080px screen with count 4 each tab is 270px wide;
        // count must not be zero.
        final int tabWidth = getResources().getDisplayMetrics().widthPixels / count;
        // ColorStateList uses the first matching state, so the checked entry must come before the
        // empty default.
        ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#FF6600"), Color.DKGRAY});

        rg_nav_content = new RadioGroup(context);
        rg_nav_content.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            RadioButton tab = new RadioButton(context);
            // The id equals the index, so checkedId in the listeners below is both the tab
            // position and the pager page.
            tab.setId(i);
            tab.setText(titles[i]);
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            // Removes the radio circle so only the text shows.
            tab.setButtonDrawable(null);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemClickListener(v, position);
                    }
                }
            });
            rg_nav_content.addView(tab, new RadioGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each check scrolls to (checkedId - 1) * tabWidth, so the tab before the checked one sits
        // at the left edge; with 270px tabs and checkedId 3 that is x = 540.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //选中的tab滚动到可见位置
                smoothScrollTo((checkedId - 1) * tabWidth, 0);
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(checkedId);
                }
                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener.CheckedChangeListener(group, checkedId);
                }
            }
        });
        // A HorizontalScrollView holds only one child, so any earlier tab group is removed first.
        removeAllViews();
        // titles must not be empty, since tab 0 is checked right after this.
        addView(rg_nav_content);
        //RadioGroup.check()会回调两次，这里直接选中按钮
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);

        //滑动ViewPager时选中对应tab
        if (mViewPager != null) {
            // Turning the pager checks the tab at that position, which runs the group listener and
            // sets the pager to the page it already shows.
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).setChecked(true);
                }
            });
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mLeftImage != null) {
            mLeftImage.setVisibility(l > 0 ? VISIBLE : GONE);
        }
        if (mRightImage != null && rg_nav_content != null) {
            // The right arrow shows while content extends past the visible right edge: with 6 tabs
            // of 270px in a 1080px view it hides at l = 540, since 1620 is not greater than 1620.
            mRightImage.setVisibility(rg_nav_content.getWidth() > getWidth() + l ? VISIBLE : GONE);
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface CheckedChangeListener {
        void CheckedChangeListener(RadioGroup group, int checkedId);
    }

    public interface ItemClickListener {
        void itemClickListener(View item, int position);
    }
}
