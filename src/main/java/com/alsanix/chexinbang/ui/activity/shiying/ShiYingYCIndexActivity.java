/*
 * Entry screen for remote continuing education with two actions: the main commit button opens the
 * info screen and the toolbar menu opens the user's sign-up list. Both actions check the login
 * state on each tap and open the login screen instead when the user is not logged in.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.sy_yc_index_layout)
public class ShiYingYCIndexActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.tool_bar_menu)
    private TextView tool_bar_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("网络远程继续教育");
        tool_bar_menu.setText("我的报名");
    }

    @OnClick({R.id.tool_bar_back, R.id.sy_yc_index_commit, R.id.tool_bar_menu})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.sy_yc_index_commit:
                // The login state is read again on every tap, so a login done in between takes
                // effect on the next tap.
                if (new UserInfo(me).getIsLogin()) {
                    ActivityUtil.goForward(me, ShiYingYCInfoActivity.class, false);
                } else {
                    ActivityUtil.goForward(me, LoginActivity.class, false);
                }
                break;
            case R.id.tool_bar_menu:
                if (new UserInfo(me).getIsLogin()) {
                    ActivityUtil.goForward(me, ShiYingYCListActivity.class, false);
                } else {
                    ActivityUtil.goForward(me, LoginActivity.class, false);
                }
                break;
        }
    }
}
