/*
 * Serves as the entry menu for this enrollment section, with its layout and view fields wired by
 * xUtils annotations. A single click handler is bound to seven views and switches on the tapped
 * view's id. Four cases open other activities of this package (score query, own enrollments, type
 * choice and type declaration), and one dials a fixed phone number. The screen loads and holds no
 * data; it only routes the user onward.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

@ContentView(R.layout.shiying_enter_index_layout)
public class ShiYingEnterIndexActivity extends BasicActivity {

    @ViewInject(R.id.shiying_index_dial)
    private LinearLayout shiying_index_dial;

    @ViewInject(R.id.shiying_index_query_score)
    private LinearLayout shiying_index_query_score;

    @ViewInject(R.id.shiying_index_subject_lib)
    private LinearLayout shiying_index_subject_lib;

    @ViewInject(R.id.shiying_index_my_enter)
    private LinearLayout shiying_index_my_enter;

    @ViewInject(R.id.shiying_index_retest)
    private LinearLayout shiying_index_retest;

    @ViewInject(R.id.shiying_index_online_enter)
    private LinearLayout shiying_index_online_enter;

    @ViewInject(R.id.shiying_index_grid_item_wenhao)
    private ImageView shiying_index_grid_item_wenhao;


    @OnClick({R.id.shiying_index_query_score, R.id.shiying_index_my_enter, R.id.shiying_index_dial, R.id.shiying_index_subject_lib, R.id.shiying_index_retest, R.id.shiying_index_online_enter,R.id.shiying_index_grid_item_wenhao})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.shiying_index_query_score:
                ActivityUtil.goForward(me, ShiYingScoreQueryActivity.class, false);
                break;
            case R.id.shiying_index_my_enter:
                ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, false);
                break;
            case R.id.shiying_index_dial:
                // Dials the fixed service number through DeviceUtil instead of opening a screen.
                DeviceUtil.callPhoneNumber(me, "000-00000000", true);
                break;
            case R.id.shiying_index_online_enter:
                // Starts the type choice screen, which leads on to ShiYingEnterInfoActivity once a
                // type is picked there.
                ActivityUtil.goForward(me, ShiYingEnterChooseTypeActivity.class, false);
                break;
            case R.id.shiying_index_grid_item_wenhao:
                ActivityUtil.goForward(me,ShiYingEnterTypeDeclareActivity.class,false);
                break;
        }
    }
}
