/*
 * Base ListView adapter that holds a list of items, inflates one layout per row and leaves binding
 * to subclasses. getView inflates the layout only when it gets no recycled view. It then wraps the
 * view in a ViewHolder, lets initItemView register child views once, and stores the holder as the
 * view's tag. Every call then passes the holder, position and item to setItemValue. The add,
 * remove and clear methods change the list under the adapter's lock but do not notify the view, so
 * callers call refresh afterwards.
 */
package com.oblerio.yugecse.ext.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 适配器基类，所有的自定义适配器都要继承此基类
 *
 */
public abstract class BasicAdapter<T> extends BaseAdapter{

    /**
     * Neither constructor leaves this null: a null list passed in is replaced by an empty one, and
     * a non-null list is kept by reference and shared with the caller.
     */
    protected List<T> list; //数据
    protected Context context;
    private LayoutInflater inflater;
    private int layoutId; //每一个条目的布局ID

    public int getLayoutId(){
        return this.layoutId;
    }

    /**
     * 获取内部数据
     * @return 内部数据
     */
    public List<T> getAdapterData(){
        return this.list;
    }

    /**
     * 子类初始并获取所有的条目控件
     * @param holderView 条目布局
     */
    public abstract void initItemView(ViewHolder holderView);

    /**
     * 子类为需要的条目控件设置值
     * @param holderView 条目布局
     * @param position 位置
     * @param item 数据单元
     */
    public abstract void setItemValue(ViewHolder holderView, int position, T item);

    /**
     * 添加单元数据
     * @param position 插入位置下标
     * @param item 单元数据
     */
    public synchronized void addItem(int position, T item) {
        // Null items are skipped; position is not checked here, so an out-of-range index is left
        // to the list's own add.
        if (item != null){
            list.add(position, item);
        }
    }

    /**
     * 添加单元数据
     * @param item 单元数据
     */
    public synchronized void addItem(T item){
        if (item != null){
            list.add(item);
        }
    }

    /**
     * 批量添加单元数据
     * @param item 单元数据
     */
    public synchronized void addItems(T...item){
        // A null or empty array changes nothing, but null elements inside a non-empty array are
        // added, unlike the single-item addItem.
        if (item != null && item.length > 0){
            list.addAll(Arrays.asList(item));
        }
    }

    /**
     * 批量添加单元数据
     * @param item 单元数据
     */
    public synchronized void addItems(List<T> item){
        if (item != null && item.size() > 0){
            list.addAll(item);
        }
    }

    /**
     * 删除下标的单元数据
     * @param position 位置
     */
    public synchronized void removeAt(int position){
        // Out-of-range positions are ignored instead of thrown, e.g. with size 3, position 3 or -1
        // does nothing.
        if (list != null && list.size() > 0 && position >= 0 && position < list.size()){
            list.remove(position);
        }
    }

    /**
     * 删除单元数据
     * @param data 单元数据
     */
    public synchronized void remove(@Nullable T data){
        if (list != null && list.size() > 0){
            // Matches by reference (==), not equals, and the loop keeps the last match: with the
            // same object at 1 and 4, only index 4 is removed, and passing null removes the last
            // null entry.
            int located = -1;
            for (int i = 0; i < list.size(); i++){
                if (data == list.get(i)){
                    located = i;
                }
            }
            if (located != -1){
                removeAt(located);
            }
        }
    }

    /**
     * 清空所有数据
     */
    public synchronized void clear(){
        if (list != null && list.size() > 0){
            list.clear();
        }
    }

    public BasicAdapter(@Nullable Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.list = new ArrayList<>();
    }

    public BasicAdapter(@Nullable Context context, int layoutId, @Nullable List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutId = layoutId;
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 刷新列表
     */
    public void refresh(){
        // Needed after the add, remove and clear methods, since they only edit the list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike removeAt, an out-of-range position is passed straight to the list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift after inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new ViewHolder(convertView);
            // Runs once per inflated row, so subclasses look up child views here and only fill
            // values in setItemValue.
            initItemView(viewHolder);
            convertView.setTag(viewHolder);
        }else{
            // A recycled view reuses the holder stored in its tag, so no child lookup happens
            // again.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        setItemValue(viewHolder, position, list.get(position));
        return convertView;
    }

    /**
     * Caches one row's child views by id in a SparseArray, so each findViewById runs once per
     * inflated row.
     */
    public final class ViewHolder{
        private SparseArray<View> viewStock;//本地集合
        private View itemView;//单项布局

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.viewStock = new SparseArray<>();
        }

        public void addChildIds(int...viewIds){
            if (viewIds != null && viewIds.length > 0){
                for (int i = 0; i < viewIds.length; i++){
                    // An id not found in the row is stored as null, and getChildById then returns
                    // null for it.
                    viewStock.put(viewIds[i], itemView.findViewById(viewIds[i]));
                }
            }
        }

        public View getChildById(int viewId){
            // Returns null for ids never passed to addChildIds.
            return viewStock.get(viewId);
        }
    }
}
