/*
 * Shows the about page with a fixed toolbar title and handles three taps: dial a fixed
 * consultation number, open RouteActivity with the company address, or close the page.
 */
package com.alsanix.chexinbang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.about_us_layout)
public class AboutUsActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("关于我们");
    }

    @OnClick(
            {
                    R.id.about_us_phone,
                    R.id.about_us_address,
                    R.id.tool_bar_back
            }
    )
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.about_us_phone://免费咨询电话
                DeviceUtil.callPhoneNumber(me, "4000000000", true);
                break;
            case R.id.about_us_address://公司地址
                // The address travels in the Bundle under the key address, for RouteActivity to
                // read.
                Bundle bundle = new Bundle();
                bundle.putString("address", "示例市示例区示例路1号");
                ActivityUtil.goForward(me, RouteActivity.class, bundle, false);
                break;
            case R.id.tool_bar_back:
                // Closes this page and returns to the previous one.
                finish();
                break;
        }
    }
}
