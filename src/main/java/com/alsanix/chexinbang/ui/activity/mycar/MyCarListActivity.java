/*
 * Shows the user's cars in a swipe-menu list with edit and delete actions. A tap either offers to
 * make the car the default or, when the activity was opened with a non-empty "state" extra,
 * returns the tapped car to the caller. The car list is requested through
 * RequestConfigs.getMyCarList with this activity as the callback. onConnectResult routes results
 * by URL to praseGetMyCarList or praseDelCarInfo, while setting the default uses its own callback
 * into praseSetDefaultCar. After a successful delete, a default change or a RESULT_OK return from
 * AddCarActivity, the list is loaded again. Each load replaces mAppList, which the adapter, the
 * menu handler and the parsers all read, and copies the default car's details into UserInfo.
 */
package com.alsanix.chexinbang.ui.activity.mycar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenu;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuCreator;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuItem;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuListView;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆列表
 */
@ContentView(R.layout.my_car_list_layout)
public class MyCarListActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.my_car_listview)
    private SwipeMenuListView my_car_listview;
    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;
    @ViewInject(R.id.my_car_no)
    private TextView my_car_no;

    /**
     * Replaced wholesale by each successful load. AppAdapter reads this field on every call, so it
     * follows the replacement without being rebuilt.
     */
    private List<CarInfoListBean> mAppList;
    private AppAdapter mAdapter;
    private WaitingDialog waitingDialog;

    /**
     * Empty, or null from a missing extra, puts the screen in management mode, where a tap offers
     * to set the default car. Any other value puts it in picker mode, where a tap returns the car
     * as the result.
     */
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的汽车");
        tool_bar_menu.setText("添加");
        mAppList = new ArrayList<>();
        waitingDialog = new WaitingDialog(me, "加载中...");
        // Shown before the first load and dismissed in praseGetMyCarList or onConnectFailed. Later
        // reloads do not show it again.
        waitingDialog.show();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            state = bundle.getString("state");
        }

        init();
        RequestConfigs.getMyCarList(0, new UserInfo(me).getOpenCode(), "list", this);

        mAdapter = new AppAdapter();
        my_car_listview.setAdapter(mAdapter);
    }

    @OnClick({R.id.tool_bar_menu, R.id.tool_bar_back, R.id.my_car_no})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.my_car_no:
            case R.id.tool_bar_menu:
                // Request code 0 is the one onActivityResult checks to reload the list after
                // adding or editing.
                ActivityUtil.goForward(me, AddCarActivity.class, 0);
                break;
            case R.id.tool_bar_back:
                this.finish();
                break;
        }
    }

    /**
     * Builds the swipe menu with edit added first and delete second. This order gives the indexes
     * 0 and 1 that onMenuItemClick switches on, so reordering the items changes what each index
     * does.
     */
    private void init() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(DensityUtil.dip2px(me, 90));
                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(me, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        my_car_listview.setMenuCreator(creator);

        my_car_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is used directly as an index into mAppList, the same list the adapter
                // shows.
                final CarInfoListBean carInfoListBean = mAppList.get(position);
                switch (index) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carInfoListBean", carInfoListBean);
                        // Passes the car under "carInfoListBean". The add paths in onViewClick
                        // call AddCarActivity with no bundle.
                        ActivityUtil.goForward(me, AddCarActivity.class, 0, bundle);
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(me);
                        builder.setMessage("删除 " + carInfoListBean.getPlateNumber() + " 车辆?");

                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The default check runs only after the user confirms, so
                                        // a default car still gets the dialog and then only a
                                        // toast. Only cars with isDefault 0 are sent for deletion.
                                        if (carInfoListBean.getIsDefault() == 0) {
                                            delCarInfo(carInfoListBean.getID());
                                        } else {
                                            ToastUtil.showGenericToast(me, "您不能删除默认车辆");
                                        }
                                    }
                                });
                        builder.setNegativeButton("取消", null).create()
                                .show();
                        break;
                }
            }
        });

        my_car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CarInfoListBean carInfoListBean = (CarInfoListBean) parent.getItemAtPosition(position);
                // TextUtils.isEmpty also treats null as empty, so a bundle without "state" falls
                // into management mode.
                if (TextUtils.isEmpty(state)) {
                    // Only cars with isDefault 0 are offered; tapping the current default shows a
                    // toast instead.
                    if (carInfoListBean.getIsDefault() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(me);
                        builder.setMessage("设置 " + carInfoListBean.getPlateNumber() + " 为默认车辆?");

                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setDefaultCar(carInfoListBean);
                                    }
                                });
                        builder.setNegativeButton("取消", null).create()
                                .show();
                    } else {
                        ToastUtil.showGenericToast(me, "已是默认车辆");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("carInfoListBean", carInfoListBean);
                    // Picker mode returns the whole car bean to the caller with RESULT_OK.
                    ActivityUtil.goBack(me, RESULT_OK, intent);
                }
            }
        });
    }

    /**
     * 设置默认车辆
     */
    private void setDefaultCar(final CarInfoListBean carInfoListBean) {
        // Uses its own callback so the result reaches praseSetDefaultCar together with the chosen
        // bean, bypassing onConnectResult. A failure here only shows a toast.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carInfoId", carInfoListBean.getID());
            jsonObject.put("openCode", new UserInfo(me).getOpenCode());

            LogUtil.i("setDefaultCar jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/Address/SetDefautCarInfo", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... tags) {
                    praseSetDefaultCar(responseInfo, carInfoListBean);
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... tags) {
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除车信息
     */
    private void delCarInfo(long id) {
        // Passes the activity as the callback, so the response comes back through onConnectResult
        // and is matched on the DelCarInfo URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carInfoId", id);
            jsonObject.put("openCode", new UserInfo(me).getOpenCode());

            LogUtil.i("delCarInfo jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/Address/DelCarInfo", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the result code is false, only the dialog is dismissed and the list and views stay as
     * they were. Otherwise the list is replaced, the empty hint is toggled, and UserInfo is
     * refreshed from the car flagged as default.
     */
    private void praseGetMyCarList(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetMyCarList result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            mAppList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarInfoListBean>>() {
            }.getType());
            // With zero cars the "no car" view is shown, and tapping it opens AddCarActivity like
            // the add button.
            if(mAppList.size() == 0){
                my_car_no.setVisibility(View.VISIBLE);
            }else{
                my_car_no.setVisibility(View.GONE);
            }

            // Every car with isDefault 1 is written to UserInfo in list order, so if several were
            // flagged the last one's details remain. With none flagged, UserInfo keeps its earlier
            // values.
            for(int i = 0; i < mAppList.size(); i++){
                CarInfoListBean carInfoListBean = mAppList.get(i);
                if(carInfoListBean.getIsDefault() == 1){
                    UserInfo userInfo = new UserInfo(me);
                    // makeId is stored as a string by appending "", so a make ID of 7 becomes "7".
                    userInfo.setMakeId(carInfoListBean.getMakeId() + "");
                    userInfo.setMakeName(carInfoListBean.getMakeName());
                    userInfo.setModelName(carInfoListBean.getModelName());
                    userInfo.setPlateNumber(carInfoListBean.getPlateNumber());
                    userInfo.setMakeLogo(carInfoListBean.getMakeLogo());
                    userInfo.setModelSeries(carInfoListBean.getModelSeries());
                    userInfo.setVehicleClass(carInfoListBean.getVehicleClass());
                }
            }

            // Needed because the adapter reads mAppList on demand; without this the list would
            // keep drawing from stale counts.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success it writes the chosen car into UserInfo straight away, then reloads the list. That
     * reload rewrites UserInfo again from whichever car the server now flags as default. On
     * failure the server's Message is shown as a toast.
     */
    private void praseSetDefaultCar(ResponseInfo<String> responseInfo, CarInfoListBean carInfoListBean) {
        LogUtil.i("SetDefaultCar result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            UserInfo userInfo = new UserInfo(me);
            userInfo.setMakeId(carInfoListBean.getMakeId() + "");
            userInfo.setMakeName(carInfoListBean.getMakeName());
            userInfo.setModelName(carInfoListBean.getModelName());
            userInfo.setPlateNumber(carInfoListBean.getPlateNumber());
            userInfo.setMakeLogo(carInfoListBean.getMakeLogo());
            userInfo.setModelSeries(carInfoListBean.getModelSeries());
            userInfo.setVehicleClass(carInfoListBean.getVehicleClass());

            RequestConfigs.getMyCarList(0, userInfo.getOpenCode(), "list", this);
        } else {
            ToastUtil.showGenericToast(me, basicRequestBean.Message);
        }
    }

    /**
     * A successful delete triggers a full reload rather than removing the row locally, so the list
     * and the empty hint come from the server. On failure the server's Message is shown as a
     * toast.
     */
    private void praseDelCarInfo(ResponseInfo<String> responseInfo) {
        LogUtil.i("DelCarInfo result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            RequestConfigs.getMyCarList(0, new UserInfo(me).getOpenCode(), "list", this);
        } else {
            ToastUtil.showGenericToast(me, basicRequestBean.Message);
        }
    }

    /**
     * Results are matched by exact URL string, so these cases must equal the paths the requests
     * were sent to. Any other URL is ignored here.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... objs) {
        super.onConnectResult(responseInfo, url, objs);
        switch (url) {
            case "api/Member/Address/GetCarInfoList":
                praseGetMyCarList(responseInfo);
                break;
            case "api/Member/Address/DelCarInfo":
                praseDelCarInfo(responseInfo);
                break;
        }
    }

    /**
     * Any failure routed to the activity dismisses the waiting dialog and shows a network failure
     * toast.
     */
    @Override
    public void onConnectFailed(HttpException e, String s, Object... objs) {
        super.onConnectFailed(e, s, objs);
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    my_car_listview.setAdapter(mAdapter);
                    RequestConfigs.getMyCarList(0, new UserInfo(me).getOpenCode(), "list", MyCarListActivity.this);
                }
                break;
        }
    }

    /**
     * Backs the list with mAppList, reading the field on each call. Item IDs are simply positions.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle. A recycled view brings
            // back the ViewHolder its constructor stored as the tag.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.my_car_list_item, null);
                holder = new ViewHolder(view);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            CarInfoListBean carInfoListBean = mAppList.get(position);
            // With an empty logo any earlier load into the icon view is cancelled, and the view
            // shows the default car icon.
            if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                Picasso.with(me).
                        load(carInfoListBean.getMakeLogo()).error(R.mipmap.car_icon)
                        .placeholder(R.mipmap.car_icon)
                        .into(holder.my_car_list_item_icon);
            } else {
                Picasso.with(me).cancelRequest(holder.my_car_list_item_icon);
                holder.my_car_list_item_icon.setImageResource(R.mipmap.car_icon);
            }

            // The default marker shows only when isDefault is 1, and it is hidden otherwise so
            // recycled rows do not keep an old marker.
            if(carInfoListBean.getIsDefault() == 1){
                holder.my_car_list_item_moren.setVisibility(View.VISIBLE);
            }else{
                holder.my_car_list_item_moren.setVisibility(View.GONE);
            }

            holder.my_car_list_item_makename.setText(carInfoListBean.getMakeName());
            holder.my_car_list_item_modelname.setText(carInfoListBean.getModelName());
            holder.my_car_list_item_plate.setText(carInfoListBean.getPlateNumber());


            return view;
        }

        /**
         * Looks up the row's child views once and stores itself as the view's tag, so recycled
         * rows skip the findViewById calls.
         */
        class ViewHolder {
            ImageView my_car_list_item_moren;
            ImageView my_car_list_item_icon;
            TextView my_car_list_item_makename;
            TextView my_car_list_item_modelname;
            TextView my_car_list_item_plate;
            TextView my_car_list_item_color;
            TextView my_car_list_item_year;

            public ViewHolder(View view) {
                my_car_list_item_moren = (ImageView) view.findViewById(R.id.my_car_list_item_moren);
                my_car_list_item_icon = (ImageView) view.findViewById(R.id.my_car_list_item_icon);
                my_car_list_item_makename = (TextView) view.findViewById(R.id.my_car_list_item_makename);
                my_car_list_item_modelname = (TextView) view.findViewById(R.id.my_car_list_item_modelname);
                my_car_list_item_plate = (TextView) view.findViewById(R.id.my_car_list_item_plate);

                view.setTag(this);
            }
        }
    }
}
