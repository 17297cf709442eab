/*
 * Entry screen for filing a complaint: a logged-in user is sent to the order list with paystatus
 * "6" and state "right" to pick an order, and anyone else is sent to the login screen first.
 */
package com.alsanix.chexinbang.ui.activity.rights;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.right_layout)
public class RightActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我要维权");
    }

    @OnClick({R.id.tool_bar_back, R.id.btn_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_right:

                // Login is checked on each tap, so a user who logs in and comes back goes straight
                // to the order list.
                if (new UserInfo(me).getIsLogin()) {
                    Bundle bundle = new Bundle();
                    // These two extras tell OrderListActivity which orders to list and that it was
                    // opened for a complaint.
                    bundle.putString("paystatus", "6");
                    bundle.putString("state", "right");
                    ActivityUtil.goForward(me, OrderListActivity.class, bundle, false);
                } else {
                    ActivityUtil.goForward(me, LoginActivity.class, false);
                }

                break;
        }
    }
}
