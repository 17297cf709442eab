/*
 * Confirmation screen shown after a sign-up succeeds. onCreate puts a "sign-up succeeded" title
 * and a "view" label on the shared toolbar, and the click handler either closes the screen or
 * opens ShiYingYCListActivity.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;

/**
 * 报名成功
 */
@ContentView(R.layout.syyc_success_layout)
public class SyycSuccessActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("报名成功");
        tool_bar_menu.setText("查看");
    }


    /**
     * One handler serves both toolbar buttons and tells them apart by view id. Back closes only
     * this screen, while the relabelled menu button moves forward to the list.
     */
    @OnClick({R.id.tool_bar_back,R.id.tool_bar_menu})
    private void onViewClick(View view){
        switch (view.getId()){
            case R.id.tool_bar_back:
                finish();
                break;

            case R.id.tool_bar_menu:
                ActivityUtil.goForward(me , ShiYingYCListActivity.class , true);
                break;
        }
    }
}
