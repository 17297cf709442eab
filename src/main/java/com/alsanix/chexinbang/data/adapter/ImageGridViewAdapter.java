/*
 * Supplies square image cells for an Android grid from a list of image location strings, each cell
 * sized to a third of the screen width minus a margin. getView inflates a cell only when no
 * recycled view is given and stores a ViewHolder as its tag. It then loads the image with Picasso,
 * from the network or from a local file depending on the string's prefix.
 */
package com.alsanix.chexinbang.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;

import java.io.File;
import java.util.List;

/**
 * 注释：图片gridview适配器
 */
public class ImageGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<String> list;

    public ImageGridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the list size, so an empty list yields 0; a null list throws a
        // NullPointerException here.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.image_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
            // Three columns share the screen width after a 26 dp margin, using integer division;
            // for example, on a 1080 px screen where dip2px returns 78, (1080 - 78) / 3 = 334 px
            // per side.
            int with = (DeviceUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 26)) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);
            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }
        // Read for both fresh and recycled views, which works only because every inflated view
        // gets its ViewHolder set as its tag above.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();


        // Any string starting with http, including https, counts as remote; everything else is
        // treated as a file path.
        if (list.get(position).startsWith("http")) {//网络图片
            if (list.get(position).contains("pic")) {
                int with = 200;
                // String.replace swaps every occurrence of pic for 200x200, so a path ending in
                // /pic/a.jpg loads /200x200/a.jpg, and any other word containing pic changes too.
                Picasso.with(context).load(list.get(position).replace("pic", with + "x" + with)).error(R.mipmap.loading_icon)
                        .placeholder(R.mipmap.loading_icon).into(viewHolder.imageView);
            } else {
                Picasso.with(context).load(list.get(position)).error(R.mipmap.loading_icon)
                        .placeholder(R.mipmap.loading_icon).into(viewHolder.imageView);
            }
        } else {//本地图片
            Picasso.with(context).load(new File(list.get(position))).error(R.mipmap.loading_icon)
                    .placeholder(R.mipmap.loading_icon).into(viewHolder.imageView);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
    }

}
