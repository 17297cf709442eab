/*
 * Binds each JifenStoreBean to a grid cell built by CommonAdapter from the given layout id. It
 * sizes the image as a square of half the screen width minus a margin, loads the goods image with
 * Picasso, fills in the name and integral text, and wires an exchange button. Tapping that button
 * opens JifenExchangeActivity with the clicked bean in a Bundle.
 */
package com.alsanix.chexinbang.data.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.ui.activity.jifen.JifenExchangeActivity;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

import java.util.List;

public class JifenStoreAdapter extends CommonAdapter<JifenStoreBean> {

    private Context context;

    /**
     * @param context 上下文环境
     * @param datas   数据
     * @param layoutId  布局id
     */
    public JifenStoreAdapter(Context context, List<JifenStoreBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final JifenStoreBean jifenStoreBean, int position) {

        ImageView jifen_store_item_image = holder.getView(R.id.jifen_store_item_image);
        ViewGroup.LayoutParams params = jifen_store_item_image.getLayoutParams();
        // Two columns after a 30 dp margin, using integer division; if dip2px returns 90 on a 1080
        // px screen, (1080 - 90) / 2 = 495 px, used for both width and height.
        params.width = (DeviceUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 30)) / 2;
        params.height = (DeviceUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 30)) / 2;
        jifen_store_item_image.setLayoutParams(params);

        // With an empty or null image string, the loading icon itself is loaded, so the cell shows
        // that icon rather than an image from an earlier binding.
        if (!TextUtils.isEmpty(jifenStoreBean.getGoodsImgs())) {
            Picasso.with(context).load(PicUtil.replacePic(jifenStoreBean.getGoodsImgs(), context, 300, 300)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(jifen_store_item_image);
        } else {
            Picasso.with(context).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(jifen_store_item_image);
        }
        holder.setText(R.id.jifen_store_item_name, jifenStoreBean.getGoodsName());
        // Appending an empty string turns the value from getIntegral into text for setText.
        holder.setText(R.id.jifen_store_item_num, jifenStoreBean.getIntegral() + "");
        holder.setText(R.id.jifen_store_item_unit, "诚信币");

        holder.getView(R.id.jifen_store_item_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bean goes in under the key jifenStoreBean, and the receiving screen must
                // read it with that same key; putSerializable requires JifenStoreBean to be
                // Serializable.
                bundle.putSerializable("jifenStoreBean", jifenStoreBean);
                // The cast requires the adapter to have been built with an Activity as its
                // context; any other Context throws ClassCastException on tap.
                ActivityUtil.goForward((Activity) context, JifenExchangeActivity.class, bundle, false);
            }
        });

    }
}
