/*
 * Adds a swipe-to-reveal button menu to each row by wrapping any adapter, so every row is a frame
 * holding the original view plus buttons built by a SwipeMenuCreator. dispatchTouchEvent sees
 * events before the list does. A mostly horizontal move past the touch slop opens or closes the
 * touched row and cancels the list's own gesture. At most one row is open at a time, tracked in
 * mOpenRow. Rows are recycled, so getView rebinds each row's position and closes it before it is
 * shown.
 */
package com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑删除的ListView：
 * 设置的adapter被包装，每个条目 = 原条目视图 + 由SwipeMenuCreator生成的隐藏按钮；
 * 左滑显示按钮，右滑或按下其他条目时隐藏；点击按钮回调OnMenuItemClickListener后隐藏
 */
public class SwipeMenuListView extends ListView {

    /**
     * Must be set before the adapter: a row calls the creator only when it is constructed, so rows
     * built earlier keep their old menu.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Minimum move in pixels, scaled for the device, before a drag counts as a swipe.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    private MenuRow mTouchRow;//按下的条目
    private MenuRow mOpenRow;//当前显示按钮的条目
    /**
     * True from the move that opened or closed a row until the gesture ends. While it is set,
     * events are consumed here.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows from the previous adapter are discarded, so the open-row reference is cleared. A
        // null adapter is passed through unwrapped.
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index. Header or footer views are not MenuRow, so
                // they give no touch row.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                //按下其他条目，隐藏已显示的按钮
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe is decided once per gesture: the horizontal distance must exceed both
                // the slop and the vertical distance. Example: with slop 16, moving 30 left and 10
                // down opens the row, while 30 left and 40 down is left to the list for scrolling.
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // A negative dx (leftward) opens the row and a rightward move closes it. The
                    // row jumps to its final state instead of following the finger.
                    if (dx < 0) {
                        mTouchRow.open();
                    } else {
                        mTouchRow.close();
                    }
                    //取消列表本身的点击和滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    // The copy came from obtain, so it is recycled here, and the original event is
                    // left untouched.
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Later moves of a swipe are consumed, so the list does not scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up event that ends a swipe is swallowed here and never reaches the list.
                if (mSwiping) {
                    mSwiping = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position, menu is that row's own SwipeMenu, and index is
         * the button's order of addition.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 包装原adapter，数据变化的通知直接注册在原adapter上
     */
    private class MenuAdapter extends BaseAdapter {

        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types pass straight through, so a recycled row handed to getView holds content
            // of the matching type.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        /**
         * Because this bypasses BaseAdapter's own observable, calling notifyDataSetChanged on the
         * wrapper reaches no observer. Changes must be announced by the wrapped adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is null or a row that this adapter returned earlier, which is always a
            // MenuRow.
            MenuRow row = (MenuRow) convertView;
            // The wrapped adapter is offered the old content view to reuse. If it returns a
            // different view, the row swaps that view in at index 0, where open and close expect
            // the content.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext(), content);
            } else if (row.content != content) {
                row.removeView(row.content);
                row.content = content;
                row.addView(content, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Position and closed state are reset on every bind, so a recycled row never shows the
            // previous item's open menu; if it was the open row, close also clears mOpenRow.
            row.position = position;
            row.close();
            return row;
        }
    }

    /**
     * 一个条目：第0个子视图是原条目视图，其后是菜单按钮（默认隐藏，靠右排列）
     */
    private class MenuRow extends FrameLayout {

        /**
         * Always child 0. Only this view is translated, and the button loops in open and close
         * start at index 1 to skip it.
         */
        View content;
        int position;
        /**
         * Each row has its own menu instance, filled once by the creator during construction.
         */
        private SwipeMenu menu = new SwipeMenu();
        /**
         * Sum of all item widths in pixels. Zero means the row cannot open.
         */
        private int menuWidth;

        MenuRow(Context context, View content) {
            super(context);
            this.content = content;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                menuWidth += item.getWidth();
            }
            // Buttons are right-aligned with margins so they sit side by side in order of
            // addition. Example: widths 100 and 200 give menuWidth 300, the first button gets
            // right margin 200 and the second 0, so the first sits left of the second.
            int right = menuWidth;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                final int index = i;
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                // Buttons start hidden, and open and close toggle them together with the content
                // offset.
                button.setVisibility(GONE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            // Reads the row's position field at click time, so it reflects the
                            // latest bind rather than the position at construction.
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // The row closes after the callback, so the listener runs while the menu
                        // is still shown.
                        close();
                    }
                });
                right -= item.getWidth();
                LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT, Gravity.RIGHT);
                params.rightMargin = right;
                addView(button, params);
            }
        }

        void open() {
            // Rows without buttons ignore open requests.
            if (menuWidth == 0) {
                return;
            }
            // Closing the previous row first keeps at most one row open.
            if (mOpenRow != null && mOpenRow != this) {
                mOpenRow.close();
            }
            mOpenRow = this;
            // The content jumps left by the menu width without animation, making room for the
            // buttons shown at the right edge.
            content.setTranslationX(-menuWidth);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
        }

        void close() {
            // The shared reference is cleared only when this row holds it, so closing a row that
            // is not open leaves another open row tracked.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
            content.setTranslationX(0);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }
}
