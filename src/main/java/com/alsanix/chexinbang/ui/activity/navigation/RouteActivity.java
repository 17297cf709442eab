/*
 * Fills three text views from the launching Intent's extras and closes when the back view is
 * clicked. A serialized company entry supplies its name and address plus a distance computed
 * against the user's stored position. Without that entry, the address extra is shown under a fixed
 * title. With no extras at all, the views keep their layout text.
 */
package com.alsanix.chexinbang.ui.activity.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.util.CalRange;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.format.NumberFormatUtil;

/**
 * 路线导航：显示目的地（门店或地址）的名称、地址和与用户当前位置的直线距离
 * （地图路线不绘制）
 * extras: "companyListBean" 门店，或 "address" 地址
 */
@ContentView(R.layout.route_layout)
public class RouteActivity extends BasicActivity {
    @ViewInject(R.id.route_name)
    private TextView route_name;
    @ViewInject(R.id.route_address)
    private TextView route_address;
    @ViewInject(R.id.route_distance)
    private TextView route_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CompanyListBean companyListBean = (CompanyListBean) bundle.getSerializable("companyListBean");
            if (companyListBean != null) {
                route_name.setText(companyListBean.getName());
                route_address.setText(companyListBean.getAddress());
                UserInfo userInfo = new UserInfo(me);
                // The user's latitude and longitude are stored as strings and parsed here, so an
                // empty or non-numeric value throws NumberFormatException.
                double distance = CalRange.DistanceOfTwoPoints(companyListBean.getLat(), companyListBean.getLng(), Double.parseDouble(userInfo.getLat()), Double.parseDouble(userInfo.getLon()));
                // The distance is divided by 1000 and then formatted with two decimals and a km
                // suffix.
                route_distance.setText("距离" + NumberFormatUtil.format(distance / 1000, "#0.00") + "km");
            } else {
                //公司地址
                route_name.setText("公司地址");
                route_address.setText(bundle.getString("address"));
            }
        }
    }

    @OnClick(R.id.route_back)
    public void onViewClick(View view) {
        finish();
    }
}
