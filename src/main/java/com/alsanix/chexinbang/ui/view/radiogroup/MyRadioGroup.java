/*
 * Keeps a single RadioButton checked among buttons nested at any depth inside this LinearLayout,
 * which a plain RadioGroup does only for direct children. After inflation it walks the tree once,
 * records the initially checked id and attaches one shared listener; that listener unchecks the
 * previous button by id, stores the new id and notifies the group listener.
 */
package com.alsanix.chexinbang.ui.view.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套布局的RadioGroup：其中的RadioButton可以放在子布局里，始终只选中一个，
 * 选中变化时回调OnCheckedChangeListener（checkedId为RadioButton的id）
 */
public class MyRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes are bound; buttons added later are not
        // tracked.
        bindRadioButtons(this);
    }

    //查找所有层级中的RadioButton
    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).isChecked()) {
                    // If several buttons start checked, the last one found in tree order becomes
                    // mCheckedId.
                    mCheckedId = child.getId();
                }
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the old button re-enters this listener; the flag and the isChecked test
            // make those calls return early.
            if (!isChecked || mProtectFromCheckedChange) {
                return;
            }
            //取消上一个选中的按钮
            mProtectFromCheckedChange = true;
            // While nothing is checked, mCheckedId is NO_ID and no view is found, so nothing is
            // unchecked; buttons need distinct ids for this lookup.
            View last = findViewById(mCheckedId);
            if (last instanceof RadioButton && last != buttonView) {
                ((RadioButton) last).setChecked(false);
            }
            mProtectFromCheckedChange = false;
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
            }
        }
    };

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
