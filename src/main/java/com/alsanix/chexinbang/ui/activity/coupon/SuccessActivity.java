/*
 * Shows the result of claiming a coupon. It shows success by default and switches to failure when
 * the launching extras carry a non-empty "state". On success the main button opens the coupon
 * list; on failure it only closes this screen.
 */
package com.alsanix.chexinbang.ui.activity.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.get_coupon_success_layout)
public class SuccessActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.success_image)
    private ImageView success_image;
    @ViewInject(R.id.tv_success)
    private TextView tv_success;
    @ViewInject(R.id.tv_success_desc)
    private TextView tv_success_desc;
    @ViewInject(R.id.go_see)
    private Button go_see;

    /**
     * Empty means success, and it stays empty when no extras are present.
     */
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("优惠劵领取");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            state = bundle.getString("state");
            // TextUtils.isEmpty treats null as empty, so a missing "state" key also keeps the
            // success view.
            if (!TextUtils.isEmpty(state)) {//表示失败
                success_image.setImageResource(R.mipmap.failed);
                tv_success.setText("领取失败");
                go_see.setText("返回");
            }
        }
    }

    @OnClick({R.id.go_see, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.go_see:
                if (TextUtils.isEmpty(state)) {
                    ActivityUtil.goForward(me, MyCouponListActivity.class, true);
                } else {
                    finish();
                }
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }
}
