/*
 * Loads car makes from the server, lists them in the order set by PinyinComparator next to a
 * letter side bar, and loads a tapped make's series into a right-hand drawer; tapping a series
 * hands it back to the caller. Both levels go through getCarMakeList: hierarchy 2 with pId 0 for
 * makes, hierarchy 3 with the tapped make's ID for series. Each response is parsed by
 * praseCarMakeList into carMakeBeanList or carModelList. Then either initSortViews rebuilds the
 * make list or the drawer list gets a new adapter. The returned series carries the make's picture,
 * copied onto it before it is sent back with RESULT_OK under "carMakeBean".
 */
package com.alsanix.chexinbang.ui.activity.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.SortAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarMakeBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.sidebar.PinyinComparator;
import com.alsanix.chexinbang.ui.view.sidebar.SideBar;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车品牌列表
 */
@ContentView(R.layout.choose_car_make_layout)
public class ChooseCarMakeActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.choose_car_make_list)
    private ListView choose_car_make_list;//品牌list
    @ViewInject(R.id.sidebar)
    private SideBar sidebar;
    @ViewInject(R.id.pinyin_dialog)
    private TextView pinyin_dialog;
    @ViewInject(R.id.choose_car_make_drawer)
    private DrawerLayout choose_car_make_drawer;
    @ViewInject(R.id.choose_car_make_drawer_list)
    private ListView choose_car_make_drawer_list;

    /**
     * praseCarMakeList replaces this list object on each make response rather than filling it, so
     * the adapter is built only after parsing.
     */
    private List<CarMakeBean> carMakeBeanList;//品牌数据列表
    /**
     * Replaced by each series response. The drawer adapter is rebuilt afterwards so that it holds
     * the new list.
     */
    private List<CarMakeBean> carModelList;//车系数据列表
    private WaitingDialog waitingDialog;

    private PinyinComparator pinyinComparator;
    /**
     * Stays null until the first make response reaches initSortViews. The side bar listener reads
     * it only after that method has assigned it.
     */
    private SortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitingDialog = new WaitingDialog(me, "请稍等...");
        carMakeBeanList = new ArrayList<>();
        carModelList = new ArrayList<>();
        // Locking the drawer closed stops the user from swiping it open. openDrawer in the make
        // click handler still opens it from code.
        choose_car_make_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tool_bar_title.setText("汽车品牌");
        // A null make gives pId 0, so with hierarchy 2 this asks for the top-level make list.
        getCarMakeList(null, 2);
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                this.finish();
                break;
        }
    }

    /**
     * Runs on each make response. It wires the letter side bar and the make tap, sorts
     * carMakeBeanList in place and binds a fresh SortAdapter over it.
     */
    private void initSortViews() {
        // 按拼音排序的比较器
        pinyinComparator = new PinyinComparator();

        sidebar.setTextView(pinyin_dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no make is found for that letter, so the list keeps its current scroll
                // position.
                if (position != -1) {
                    choose_car_make_list.setSelection(position);
                }

            }
        });

        choose_car_make_list = (ListView) findViewById(R.id.choose_car_make_list);
        choose_car_make_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer opens before the series request is sent. Until the response arrives
                // it shows whatever adapter it had before, or nothing on the first tap.
                choose_car_make_drawer.openDrawer(Gravity.RIGHT);
                CarMakeBean carMakeBean = (CarMakeBean) parent.getItemAtPosition(position);
                getCarMakeList(carMakeBean, 3);
            }
        });

        // 根据a-z进行排序源数据
        Collections.sort(carMakeBeanList, pinyinComparator);
        // The adapter is built after sorting, so its positions follow the sorted order that
        // getPositionForSection is asked about.
        adapter = new SortAdapter(this, carMakeBeanList);
        choose_car_make_list.setAdapter(adapter);
    }

    /**
     * Shows the waiting dialog, posts openCode, pId and hierarchy, and dispatches the response on
     * the captured hierarchy. The dialog is dismissed in praseCarMakeList on success or in
     * onConnectFailed on failure.
     */
    private void getCarMakeList(final CarMakeBean makeBean, final int hierarchy) {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openCode", new UserInfo(me).getOpenCode());
            // Example: tapping a make whose ID is 12 sends pId 12 with hierarchy 3, while the
            // first load sends pId 0 with hierarchy 2.
            jsonObject.put("pId", makeBean == null ? 0 : makeBean.getID());
            jsonObject.put("hierarchy", hierarchy);

            LogUtil.i("choose car make jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/Address/GetMakeList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... args) {
                    // Chooses the handling from the hierarchy captured at request time, not from
                    // the response tag.
                    switch (hierarchy) {
                        case 2:
                            praseCarMakeList(2, responseInfo);
                            initSortViews();
                            break;
                        case 3:
                            praseCarMakeList(3, responseInfo);
                            // A new adapter is needed here because parsing replaced carModelList
                            // with a new list object.
                            choose_car_make_drawer_list.setAdapter(new CommonAdapter<CarMakeBean>(me, carModelList, R.layout.car_model_text_layout) {
                                @Override
                                public void convert(ViewHolder holder, CarMakeBean carMakeBean, int position) {
                                    holder.setText(R.id.car_model_text, carMakeBean.getName());
                                }
                            });

                            choose_car_make_drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    CarMakeBean carMakeBean = (CarMakeBean) parent.getItemAtPosition(position);
                                    // makeBean is the make that was tapped to load this drawer, so
                                    // the series takes that make's picture with it.
                                    carMakeBean.setPicture(makeBean.getPicture());
                                    Intent intent = new Intent();
                                    intent.putExtra("carMakeBean", carMakeBean);
                                    ActivityUtil.goBack(me, RESULT_OK, intent);
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... tags) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the decrypted body, dismisses the waiting dialog, and deserialises ResultJson as a list
     * of CarMakeBean into the field chosen by hierarchy. Any other hierarchy value leaves both
     * lists untouched.
     */
    private void praseCarMakeList(int hierarchy, ResponseInfo<String> responseInfo) {
        LogUtil.i("CarMakeList result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        switch (hierarchy){
            case 2:
                carMakeBeanList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarMakeBean>>() {
                }.getType());
                break;
            case 3:
                carModelList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarMakeBean>>() {
                }.getType());
                break;
        }

    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... objs) {
        super.onConnectResult(responseInfo, url, objs);
        switch (url) {

        }
    }

    /**
     * Activity-level failure path. Like the request's own callback, it dismisses the dialog and
     * shows a network failure toast.
     */
    @Override
    public void onConnectFailed(HttpException e, String s, Object... objs) {
        super.onConnectFailed(e, s, objs);
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
