/*
 * Lets the user pick an enrollment type from a grid and then move on to the info entry screen. On
 * creation it posts one type-list request through HttpHelper. The reply comes back in
 * onConnectResult, which routes it by request code to praseTypeList. praseTypeList splits the
 * items into list1 and list2 by their type string and builds the grid adapter over list1. The
 * radio group swaps the adapter's data between the two lists and clears any pick, while grid
 * clicks store the picked item and its position and repaint the visible cells. The next button
 * forwards the picked item with the current type string, and only once an item has been picked.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingEnterTypeBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.shiying_enter_choose_type_layout)
public class ShiYingEnterChooseTypeActivity extends BasicActivity {

    @ViewInject(R.id.shiying_enter_choose_type_grid)
    private GridView shiying_enter_choose_type_grid;

    @ViewInject(R.id.shiying_enter_choose_type_next)
    private RelativeLayout shiying_enter_choose_type_next;

    @ViewInject(R.id.shiying_enter_choose_type_group)
    private RadioGroup shiying_enter_choose_type_group;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    private WaitingDialog waitingDialog;

    /**
     * Items whose type equals the first certificate string; filled once by praseTypeList and shown
     * while the first radio item is checked.
     */
    private List<ShiYingEnterTypeBean> list1;

    /**
     * Items whose type equals the second certificate string; shown through the same adapter when
     * the second radio item is checked.
     */
    private List<ShiYingEnterTypeBean> list2;

    /**
     * Built once in setData over list1; radio switches reuse it and hand it the other list through
     * notifyDataChanged.
     */
    private CommonAdapter<ShiYingEnterTypeBean> commonAdapter;

    /**
     * Item picked in the grid, or null when nothing is picked; reset on every radio change so a
     * pick from one list is never sent with the other type string.
     */
    private ShiYingEnterTypeBean enterTypeBean;

    /**
     * Grid position of the last clicked cell. The start value 100 makes the radio handler skip its
     * reset until a cell is clicked, as long as the list on screen holds no more than 100 items.
     */
    private int index = 100;

    //当前选择的类型(默认维修从业)
    private String chooseType = "维修从业资格证";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The code after this relies on super.onCreate having set the layout and filled the
        // injected fields, since tool_bar_title is used right away.
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("在线报名");
        list1 = new ArrayList<ShiYingEnterTypeBean>();
        list2 = new ArrayList<ShiYingEnterTypeBean>();
        // The grid stays empty until the response reaches praseTypeList.
        getTypeList();
    }

    @OnClick({R.id.tool_bar_back, R.id.shiying_enter_choose_type_next})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.shiying_enter_choose_type_next:
                // Moving on needs a picked item; after a radio change this is null again, so the
                // user has to pick from the newly shown list.
                if (enterTypeBean != null) {
                    Bundle bundle = new Bundle();
                    // The item and the type string travel under the keys "type" and "chooseType";
                    // any reader of this bundle has to use the same keys.
                    bundle.putSerializable("type", enterTypeBean);
                    bundle.putString("chooseType", chooseType);
                    ActivityUtil.goForward(me, ShiYingEnterInfoActivity.class, bundle, false);
                } else {
                    ToastUtil.showGenericToast(me, "请选择报名类型");
                }
                break;
        }
    }

    @OnRadioGroupCheckedChange(R.id.shiying_enter_choose_type_group)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        enterTypeBean = null;
        switch (checkedId) {
            case R.id.shiying_enter_choose_type_group_item1:
                // index still refers to the list being left, so it is checked against list2 here
                // and against list1 in the other case before the old highlight is painted back to
                // the default colors; e.g. clicking position 2 in list2 and then checking item1
                // resets cell 2.
                if (index < list2.size()) {
                    setBackGround(index);
                }
                chooseType = "维修从业资格证";
                // commonAdapter stays null until the type list response arrives, and for good if
                // the request fails or brings no list.
                if (commonAdapter != null) {
                    commonAdapter.notifyDataChanged(list1);
                }
                break;
            case R.id.shiying_enter_choose_type_group_item2:
                if (index < list1.size()) {
                    setBackGround(index);
                }
                chooseType = "汽车维修等级证";
                if (commonAdapter != null) {
                    commonAdapter.notifyDataChanged(list2);
                }
                break;
        }
    }

    private void setBackGround(int index) {
        // getChildAt only covers cells now on screen, so the position is shifted by the first
        // visible one; e.g. with first visible 6, position 8 is child 2, and a position off screen
        // gives null and is skipped.
        View child = shiying_enter_choose_type_grid.getChildAt(index - shiying_enter_choose_type_grid.getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        TextView textView1 = (TextView) child.findViewById(R.id.tv_grid_inpuy_text);
        // Default look: dark name, red price, white cell, the reverse of setChooesedBackGround.
        textView1.setTextColor(Color.parseColor("#333333"));
        TextView textView2 = (TextView) child.findViewById(R.id.tv_grid_inpuy_price);
        textView2.setTextColor(Color.parseColor("#F92525"));
        child.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    private void setChooesedBackGround(int index) {
        View child = shiying_enter_choose_type_grid.getChildAt(index - shiying_enter_choose_type_grid.getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        TextView textView1 = (TextView) child.findViewById(R.id.tv_grid_inpuy_text);
        // Picked look: white text on a blue cell.
        textView1.setTextColor(Color.WHITE);
        TextView textView2 = (TextView) child.findViewById(R.id.tv_grid_inpuy_price);
        textView2.setTextColor(Color.WHITE);
        child.setBackgroundColor(Color.parseColor("#018FD9"));
    }

    @OnItemClick(R.id.shiying_enter_choose_type_grid)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        index = position;
        enterTypeBean = (ShiYingEnterTypeBean) shiying_enter_choose_type_grid.getItemAtPosition(position);
        // Walks every item in the adapter, painting the clicked one as picked and all others as
        // default; items off screen are passed over by the null check in both paint methods.
        for (int i = 0; i < shiying_enter_choose_type_grid.getCount(); i++) {
            if (i == position) {
                setChooesedBackGround(i);
            } else {
                setBackGround(i);
            }
        }
    }

    private void getTypeList() {
        waitingDialog = new WaitingDialog(this, "查询中...");
        waitingDialog.show();
        // The path string doubles as the request code that onConnectResult switches on, so both
        // must stay identical.
        HttpHelper.connect(HttpRequest.HttpMethod.POST, RequestConfigs.getEnterType(1, 100), "api/SYRegistration/SYTypeWork/GetTypeList", this);
    }

    private void praseTypeList(ResponseInfo<String> responseInfo) {
        // Dismissed first so the dialog also closes when parsing returns early.
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        LogUtils.i("basicRequestBean.ResultJson = " + basicRequestBean.ResultJson);
        Type type = new TypeToken<BasePageResultBean<List<ShiYingEnterTypeBean>>>() {
        }.getType();
        // Gson maps ResultJson onto the paged wrapper whose data field holds the item list; a null
        // result returns with both lists empty and commonAdapter still null.
        BasePageResultBean<List<ShiYingEnterTypeBean>> listBasePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, type);
        if (listBasePageResultBean == null) {
            return;
        }
        for (int i = 0; i < listBasePageResultBean.data.size(); i++) {
            // Items whose type matches neither string are dropped.
            if (listBasePageResultBean.data.get(i).getType().equals("维修从业资格证")) {
                list1.add(listBasePageResultBean.data.get(i));
            } else if (listBasePageResultBean.data.get(i).getType().equals("汽车维修等级证")) {
                list2.add(listBasePageResultBean.data.get(i));
            }
        }
        // The grid starts on list1, matching the default chooseType.
        setData(list1);
    }

    private void setData(List<ShiYingEnterTypeBean> list) {
        // A transparent selector hides the built-in press highlight, so only the colors painted in
        // onItemClick mark a pick.
        shiying_enter_choose_type_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        commonAdapter = new CommonAdapter<ShiYingEnterTypeBean>(me, list, R.layout.grid_input_textview) {
            @Override
            public void convert(ViewHolder helper, ShiYingEnterTypeBean item, int position) {
                helper.setText(R.id.tv_grid_inpuy_text, item.getName());
                helper.setText(R.id.tv_grid_inpuy_price, "￥" + item.getPrice());
                LinearLayout linearLayout = helper.getView(R.id.grid_inpuy_lin);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                // Each cell is a square one third of the screen width less 20dp; e.g. a 1080px
                // screen where dip2px gives 60 yields (1080 - 60) / 3 = 340px per side.
                params.width = (DeviceUtil.getScreenWidth(me) - DensityUtil.dip2px(me, 20)) / 3;
                params.height = (DeviceUtil.getScreenWidth(me) - DensityUtil.dip2px(me, 20)) / 3;
                linearLayout.setLayoutParams(params);
            }
        };
        shiying_enter_choose_type_grid.setAdapter(commonAdapter);
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestCode, Object... params) {
        super.onConnectResult(responseInfo, requestCode, params);
        switch (requestCode) {
            // Must equal the path passed in getTypeList; replies with any other code are ignored
            // here.
            case "api/SYRegistration/SYTypeWork/GetTypeList":
                praseTypeList(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String requestCode, Object... params) {
        super.onConnectFailed(e, requestCode, params);
        // Any failed request lands here; waitingDialog was created in getTypeList before the
        // request went out, so it is set.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
