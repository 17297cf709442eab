/*
 * Holds one row's menu buttons in insertion order. The list getter is package-private, so only
 * this package's list view reads it.
 */
package com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一个条目左滑后显示的按钮，按添加顺序排列，下标即onMenuItemClick的index
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
