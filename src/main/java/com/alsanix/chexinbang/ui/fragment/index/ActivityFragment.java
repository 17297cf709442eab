/*
 * Shows three tabbed activity lists in a pager, with a horizontal tab strip kept in step with the
 * pager and a badge on the coupon tab. initView builds the child fragments through
 * addFragmentData, gives them to the pager adapter and links the tab strip to the pager. It also
 * registers a receiver that shows the badge when a "couponNum" broadcast carries a nonzero count.
 * onDestroyView unregisters that receiver. Tapping the tab item whose view id is 2 hides the badge
 * and sends a request to clear the count on the server.
 */
package com.alsanix.chexinbang.ui.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.MyPagerAdapter;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.fragment.activity.CompanyActivityFragment;
import com.alsanix.chexinbang.ui.fragment.activity.CouponActivityFragment;
import com.alsanix.chexinbang.ui.fragment.activity.PlatFormActivityFragment;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;

import java.util.ArrayList;
import java.util.List;

@FragmentInject(R.layout.activity_fragment_layout)
public class ActivityFragment extends BasicFragment {

    @ViewInject(R.id.tool_bar_back)
    private ImageView tool_bar_back;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.activity_fragment_scrollview)
    private SyncHorizontalScrollView activity_fragment_scrollview;
    @ViewInject(R.id.activity_fragment_pager)
    private ViewPager activity_fragment_pager;
    @ViewInject(R.id.activity_coupon_num)
    private TextView activity_coupon_num;

    /**
     * Tab labels for platform activities, company activities and coupons; their order must match
     * the order in which addFragmentData adds the fragments.
     */
    private String[] titles = {"平台活动", "企业活动", "优惠劵"};
    private List<Fragment> fragmentList;
    private ReceiveBroadCast receiveBroadCast;

    @Override
    public void initView() {
        super.initView();

        // Must exist before addFragmentData fills it and before the adapter below is built from
        // it.
        fragmentList = new ArrayList<>();

        tool_bar_back.setVisibility(View.INVISIBLE);
        tool_bar_title.setText("活动列表");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("couponNum");
        receiveBroadCast = new ReceiveBroadCast();
        // Registered on the context and paired with the unregister in onDestroyView; without that,
        // the receiver would outlive this view.
        context.registerReceiver(receiveBroadCast, intentFilter);

        addFragmentData();

        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates a list fragment.
        activity_fragment_pager.setOffscreenPageLimit(3);
        activity_fragment_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));

        // The 3 is the tab count and equals titles.length.
        activity_fragment_scrollview.setSomeParam(activity_fragment_pager, null, null, titles, 3, context);
        activity_fragment_scrollview.setItemClickListener(new SyncHorizontalScrollView.ItemClickListener() {
            @Override
            public void itemClickListener(View item, int position) {
                // Switches on the clicked view's id, not on the position argument.
                switch (item.getId()) {
                    case 2:
                        activity_coupon_num.setVisibility(View.GONE);
                        RequestConfigs.clearMsgNum(new UserInfo(context).getOpenCode(), 5210);
                        break;
                }
            }
        });
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so that broadcast changes nothing; this receiver only
            // shows the badge and never hides it.
            int couponNum = intent.getIntExtra("couponNum", 0);
            if (couponNum != 0) {
                activity_coupon_num.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
        if (receiveBroadCast != null) {
            context.unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroyView();
    }

    private void addFragmentData() {
        Bundle bundle = new Bundle();

        Fragment activityFragment = new PlatFormActivityFragment();
        bundle.putString("type", "0");
        activityFragment.setArguments(bundle);

        Fragment companyActivityFragment = new CompanyActivityFragment();
        // A fresh Bundle keeps the company fragment's "type" of "1" from overwriting the "0"
        // already given to the platform fragment.
        bundle = new Bundle();
        bundle.putString("type", "1");
        companyActivityFragment.setArguments(bundle);

        // The coupon fragment gets no arguments.
        Fragment couponFragment = new CouponActivityFragment();
        fragmentList.add(activityFragment);
        fragmentList.add(companyActivityFragment);
        fragmentList.add(couponFragment);
    }
}
