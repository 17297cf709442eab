/*
 * Callback that receives a SwipeMenu in create so the implementer can fill it.
 */
package com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
