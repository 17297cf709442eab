/*
 * Shows a three-page news ViewPager controlled by a synchronized horizontal tab strip, and turns
 * the third tab into a drop-down category picker. initView links the tab strip to the pager, fills
 * fragmentList in a fixed order and builds the pager adapter from that list. Clicking the third
 * tab opens a popup list. Picking an entry there does not call the page fragment directly. Instead
 * it sends a broadcast with action "sendtype", which CarEncyclopediaFragment registers for and
 * uses to reload its list.
 */
package com.alsanix.chexinbang.ui.fragment.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.MyPagerAdapter;
import com.alsanix.chexinbang.ui.fragment.news.CarEncyclopediaFragment;
import com.alsanix.chexinbang.ui.fragment.news.TradeNewFragment;
import com.alsanix.chexinbang.ui.fragment.news.UnionNewsFragment;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯中心
 */

@FragmentInject(R.layout.infomation_fragment_layout)
public class InformationFragment extends BasicFragment {

    @ViewInject(R.id.infomation_fragment_scroll)
    private SyncHorizontalScrollView infomation_fragment_scroll;
    @ViewInject(R.id.infomation_fragment_pager)
    private ViewPager infomation_fragment_pager;

    private List<Fragment> fragmentList;

    @ViewInject(R.id.tool_bar_back)
    private ImageView tool_bar_back;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    private String[] titles = {"联盟资讯", "行业新闻", "汽车百科▼"};


    @Override
    public void initView() {
        super.initView();
        tool_bar_back.setVisibility(View.INVISIBLE);
        tool_bar_title.setText("新闻中心");
        // The list must exist before addFragment fills it and before the adapter is built from it.
        fragmentList = new ArrayList<>();
        infomation_fragment_scroll.setSomeParam(infomation_fragment_pager, null, null, titles, 3, context);

        addFragment();
        // There are only three pages, so a limit of 3 keeps every page within range while swiping
        // and none is torn down by the pager.
        infomation_fragment_pager.setOffscreenPageLimit(3);
        infomation_fragment_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        infomation_fragment_scroll.setItemClickListener(new SyncHorizontalScrollView.ItemClickListener() {
            @Override
            public void itemClickListener(View view, int position) {
                //弹出
                if (position==2){
                    showPupuwindow(view);
                }
            }
        });
    }

    /**
     * Insertion order is page order: UnionNewsFragment at 0, TradeNewFragment at 1,
     * CarEncyclopediaFragment at 2, matching the order of titles.
     */
    private void addFragment() {
        UnionNewsFragment unionNewsFragment = new UnionNewsFragment();
        TradeNewFragment tradeNewFragment = new TradeNewFragment();
        CarEncyclopediaFragment carEncyclopediaFragment = new CarEncyclopediaFragment();
        fragmentList.add(unionNewsFragment);
        fragmentList.add(tradeNewFragment);
        fragmentList.add(carEncyclopediaFragment);
    }

    /**
     * 弹出下拉菜单
     */
    private void showPupuwindow(View view){
       View contentView =  LayoutInflater.from(context).inflate(R.layout.popu_list_layout,null);
        // The popup is as wide as the clicked tab and as tall as its list. It is built
        // unfocusable, made focusable below, and update applies the changed settings.
        final PopupWindow popupWindow = new PopupWindow(contentView,view.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT,false);
        // Setting a background drawable, even a transparent one, together with outside-touchable
        // lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        List<String> list = new ArrayList<>();
        list.add("新手必备");
        list.add("维修保养");
        list.add("行车知识");
        list.add("技术学堂");

        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<String>(context,list,R.layout.input_text_layout) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.input_text,s);
            }
        });
        // The chosen label itself is sent as the "data" extra. CarEncyclopediaFragment's receiver
        // maps it to a numeric type, so these four strings must stay identical to the cases there.
        // Dismissing after the send closes the menu.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("data",data);
                intent.setAction("sendtype");
                context.sendBroadcast(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
