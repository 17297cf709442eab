/*
 * Callbacks an adapter can use to choose a view type and a layout for each item from its position
 * and value.
 */
package com.oblerio.yugecse.ext.adapter;

public interface MultiItemTypeSupport<T> {
	/** 条目类型数(不能小于1) */
    int getViewTypeCount();

    /** 返回指定position下的viewType */
    int getItemViewType(int position, T t);

    /** ViewType指定的layoutId */
    int getLayoutId(int position, T t);

}
