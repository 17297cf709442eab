/*
 * Shows a paged, filterable list of repair companies matched to one of the user's cars and to the
 * stored location, and lets the user open a company's details, route, phone call or repair-point
 * screen. On start, a logged-in user's car list is requested, and its first car unlocks the
 * company request. getCompanyList builds that request from shared fields (pageIndex, sort,
 * gradeid, stringType) and from the coordinates stored in UserInfo. Replies come back through
 * onConnectResult, which dispatches on the API path to the two parse methods. The three drop-down
 * menus, pull-to-refresh, a returned location (after geocoding) and a returned car each reset or
 * advance pageIndex and call getCompanyList again, but no company request is sent while
 * carInfoListBean is null.
 */
package com.alsanix.chexinbang.ui.activity.repair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.locationbean.LocationBean;
import com.alsanix.chexinbang.data.user.MineBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.location.LocationActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.ui.view.radiogroup.MyRadioGroup;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as both the geocode listener and the list's refresh listener, so
 * onGeocodeSearched and the two onPull callbacks below all land in this class.
 */
@ContentView(R.layout.repair_layout)
public class RepairActivity extends BasicActivity implements GeocodeSearch.OnGeocodeSearchListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Adapter for the company rows. It starts empty in setData; each filter change, pull-down, new
     * car or new location clears it with removeAll before page 1 is requested, while a pull-up
     * only appends the next page.
     */
    private CommonAdapter<CompanyListBean> commonAdapter;

    @ViewInject(R.id.repqir_list)
    private PullToRefreshListView repqir_list;

    //当前页
    private int pageIndex = 1;
    //每页显示的数量
    private int pageSize = 10;

    /**
     * Holds the PageCount value from the last company reply; it only decides whether the no-data
     * image is shown.
     */
    private int total = 0;
    /**
     * Sort code sent with every company request; the initial 1 equals the value of the first entry
     * in the sort menu.
     */
    private int sort = 1;
    /**
     * Grade filter sent as gradeid. It stays -1 until the grade menu is used, and no menu entry
     * sets it back to -1. The values 3, 2 and 1 are the same ones convert uses to pick the gold,
     * silver and bronze badges.
     */
    private int gradeid = -1;
    @ViewInject(R.id.company_list_group)
    private MyRadioGroup company_list_group;
    @ViewInject(R.id.company_list_group_line_1)
    private View company_list_group_line_1;
    @ViewInject(R.id.company_list_group_line_2)
    private View company_list_group_line_2;
    @ViewInject(R.id.company_list_group_line_3)
    private View company_list_group_line_3;

    /**
     * Shown before a company request started by a new car, and closed when the company reply or
     * any request failure arrives.
     */
    private WaitingDialog waitingDialog;
    /**
     * Each popup is built lazily on the first tap of its radio item and then reused, so its list
     * and listeners are created once per activity.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    @ViewInject(R.id.location_tool_bar_title)
    private TextView location_tool_bar_title;
    @ViewInject(R.id.repair_tip_lin)
    private LinearLayout repair_tip_lin;
    @ViewInject(R.id.repair_tip_content)
    private TextView repair_tip_content;
    @ViewInject(R.id.repair_tip_set)
    private TextView repair_tip_set;
    /**
     * Turns a place chosen in LocationActivity into coordinates; results arrive in
     * onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Last place returned from LocationActivity. It is set before the geocode query starts, and
     * onGeocodeSearched reads its names when saving the location.
     */
    private LocationBean locationBean;
    /**
     * Car the companies are filtered by; its make id goes out as carmakeid. While null,
     * getCompanyList sends nothing and only ends the refresh animation.
     */
    private CarInfoListBean carInfoListBean;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * Reusable buffer for building the comma-joined creditids value; getCompanyList empties it
     * before each use.
     */
    private StringBuffer creditids;
    /**
     * One slot per entry of the credit menu, indexed by list position: "1", "2" or "3" when that
     * type is checked, "" when unchecked. Slots are null before their first touch, and they count
     * as unchecked because TextUtils.isEmpty treats null as empty.
     */
    private String[] stringType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both filter holders must exist before any menu click or request, since getCompanyList
        // reads them without null checks.
        creditids = new StringBuffer();
        stringType = new String[3];
        waitingDialog = new WaitingDialog(me, "加载中...");
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        repqir_list.setMode(PullToRefreshBase.Mode.BOTH);
        repqir_list.setOnRefreshListener(this);
        // Shows the saved address until a new location is picked.
        location_tool_bar_title.setText(new UserInfo(me).getAddress());
        geocoderSearch = new GeocodeSearch(me);
        geocoderSearch.setOnGeocodeSearchListener(this);
        setClick();
        // setData creates commonAdapter, which the menu, refresh and result handlers call
        // removeAll on.
        setData();
        // Only a logged-in user has a car list to fetch; its reply is expected under the
        // GetCarInfoList case of onConnectResult. A guest sees the prompt to set up a car instead.
        if (new UserInfo(me).getIsLogin()) {
            repair_tip_set.setVisibility(View.GONE);
            //请求车辆信息
            RequestConfigs.getMyCarList(-1, new UserInfo(me).getOpenCode(), "one", this);
        } else {
            repair_tip_set.setVisibility(View.VISIBLE);
            repair_tip_content.setText("暂未设置车辆信息");
        }
    }


    /**
     * Taps on a menu item only open its popup here; the underline switching is done by the radio
     * group listener in setClick. The numbers passed to goForward match the request codes
     * onActivityResult handles: 0 for location, 1 for car, 2 for login.
     */
    @OnClick({R.id.location_tool_bar_back, R.id.location_tool_bar_location_lin, R.id.company_list_group_item_1, R.id.company_list_group_item_2, R.id.company_list_group_item_3, R.id.repair_tip_lin})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.location_tool_bar_back:
                finish();
                break;
            case R.id.location_tool_bar_location_lin:
                ActivityUtil.goForward(me, LocationActivity.class, 0);
                break;
            case R.id.company_list_group_item_1:
                // The first tap builds and shows the popup; later taps show the same instance
                // again.
                if (popupWindow1 == null) {
                    showPopuWindowType1(company_list_group);
                } else {
                    popupWindow1.showAsDropDown(company_list_group);
                }
                break;
            case R.id.company_list_group_item_2:
                if (popupWindow2 == null) {
                    showPopuWindowType2(company_list_group);
                } else {
                    popupWindow2.showAsDropDown(company_list_group);
                }
                break;
            case R.id.company_list_group_item_3:
                if (popupWindow3 == null) {
                    showPopuWindowType3(company_list_group);
                } else {
                    popupWindow3.showAsDropDown(company_list_group);
                }
                break;
            case R.id.repair_tip_lin:
                // Logged-in users pick a car, with state "repair" passed in the bundle. Guests go
                // to login first, and a successful login re-requests the car list in
                // onActivityResult case 2.
                if (new UserInfo(me).getIsLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("state", "repair");
                    ActivityUtil.goForward(me, MyCarListActivity.class, 1, bundle);
                } else {
                    ActivityUtil.goForward(me, LoginActivity.class, 2);
                }
                break;
        }
    }

    /**
     * Wires the radio group so exactly one of the three underline views is visible for the checked
     * item, and closes any open popup when a list row is tapped.
     */
    private void setClick() {
        company_list_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Ids not listed here leave the underlines as they were.
                switch (checkedId) {
                    case R.id.company_list_group_item_1:
                        company_list_group_line_1.setVisibility(View.VISIBLE);
                        company_list_group_line_2.setVisibility(View.GONE);
                        company_list_group_line_3.setVisibility(View.GONE);
                        break;
                    case R.id.company_list_group_item_2:
                        company_list_group_line_1.setVisibility(View.GONE);
                        company_list_group_line_2.setVisibility(View.VISIBLE);
                        company_list_group_line_3.setVisibility(View.GONE);
                        break;
                    case R.id.company_list_group_item_3:
                        company_list_group_line_1.setVisibility(View.GONE);
                        company_list_group_line_2.setVisibility(View.GONE);
                        company_list_group_line_3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        repqir_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popuDismiss();
            }
        });
    }

    /**
     * Builds the multi-select credit-type menu. Unlike the other two menus it is not dismissed on
     * a pick, so several types can be toggled in one visit, and each toggle reloads page 1.
     */
    private void showPopuWindowType1(View view) {
        final View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        // Focusable with a transparent background and outside touch enabled, so a tap outside
        // closes it; update applies those settings to the window.
        popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setFocusable(true);
        popupWindow1.update();
        List<MineBean> mineBeanList = new ArrayList<MineBean>();
        MineBean mineBean_0 = new MineBean();
        mineBean_0.setType("诚信企业");
        mineBean_0.setId(R.mipmap.chengxin);
        mineBeanList.add(mineBean_0);
        MineBean mineBean_1 = new MineBean();
        mineBean_1.setType("消费保障企业");
        mineBean_1.setId(R.mipmap.baozhang);
        mineBeanList.add(mineBean_1);
        MineBean mineBean_2 = new MineBean();
        mineBean_2.setType("优质企业");
        mineBean_2.setId(R.mipmap.youzhi);
        mineBeanList.add(mineBean_2);
        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder helper, MineBean item, int position) {
                CheckBox popu_list_left_box = helper.getView(R.id.popu_list_left_box);
                // Only this menu shows the checkbox in its rows; the other two menus use the same
                // row layout without setting it visible.
                popu_list_left_box.setVisibility(View.VISIBLE);
                helper.setText(R.id.popu_list_left_type, item.getType());
                helper.setImageResource(R.id.popu_list_left_icon, item.getId());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox state lives in the row view itself. The box is flipped first, and
                // its new state decides the slot value.
                CheckBox popu_list_left_box = (CheckBox) view.findViewById(R.id.popu_list_left_box);
                popu_list_left_box.setChecked(!popu_list_left_box.isChecked());
                // checked credit types are sent as ids 1..3
                if (popu_list_left_box.isChecked()) {
                    // Example: checking the third row stores "3" in stringType[2]; unchecking it
                    // stores "".
                    stringType[position] = (position + 1) + "";
                } else {
                    stringType[position] = "";
                }
                // Any filter change restarts paging: page 1, cleared rows, then a new request.
                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();
            }
        });
        // Anchored below the radio group, shifted 3dp to the right.
        popupWindow1.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Single-choice grade menu. Picking a row closes it and reloads page 1, with the gold, silver
     * and bronze rows mapped to gradeid 3, 2 and 1.
     */
    private void showPopuWindowType2(View view) {
        final View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.update();
        List<MineBean> mineBeanList = new ArrayList<MineBean>();
        MineBean mineBean_0 = new MineBean();
        mineBean_0.setType("金牌企业");
        mineBean_0.setId(R.mipmap.jin);
        mineBeanList.add(mineBean_0);
        MineBean mineBean_1 = new MineBean();
        mineBean_1.setType("银牌企业");
        mineBean_1.setId(R.mipmap.yin);
        mineBeanList.add(mineBean_1);
        MineBean mineBean_2 = new MineBean();
        mineBean_2.setType("铜牌企业");
        mineBean_2.setId(R.mipmap.tong);
        mineBeanList.add(mineBean_2);
        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder helper, MineBean item, int position) {
                helper.setText(R.id.popu_list_left_type, item.getType());
                helper.setImageResource(R.id.popu_list_left_icon, item.getId());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow2.dismiss();
                switch (position) {
                    case 0:
                        gradeid = 3;
                        break;
                    case 1:
                        gradeid = 2;
                        break;
                    case 2:
                        gradeid = 1;
                        break;
                }
                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();
            }
        });
        popupWindow2.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Single-choice sort menu. Picking distance, rating or order volume sets sort to 1, 4 or 2,
     * closes the menu and reloads page 1.
     */
    private void showPopuWindowType3(View view) {
        final View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow3 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        popupWindow3.update();
        List<MineBean> mineBeanList = new ArrayList<MineBean>();
        MineBean mineBean_0 = new MineBean();
        mineBean_0.setType("距离");
        mineBean_0.setId(R.mipmap.juli);
        mineBeanList.add(mineBean_0);
        MineBean mineBean_1 = new MineBean();
        mineBean_1.setType("评分");
        mineBean_1.setId(R.mipmap.pingfen);
        mineBeanList.add(mineBean_1);
        MineBean mineBean_2 = new MineBean();
        mineBean_2.setType("成交量");
        mineBean_2.setId(R.mipmap.chengjiaoliang);
        mineBeanList.add(mineBean_2);
        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder helper, MineBean item, int position) {
                helper.setText(R.id.popu_list_left_type, item.getType());
                helper.setImageResource(R.id.popu_list_left_icon, item.getId());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow3.dismiss();
                switch (position) {
                    case 0:
                        sort = 1;
                        break;
                    case 1:
                        sort = 4;
                        break;
                    case 2:
                        sort = 2;
                        break;
                }
                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();
            }
        });
        popupWindow3.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Creates the company adapter and a row tap that opens CompanyDetailsActivity with the tapped
     * bean.
     */
    private void setData() {
        commonAdapter = new CommonAdapter<CompanyListBean>(me, new ArrayList<CompanyListBean>(), R.layout.repair_company_list_item) {
            @Override
            public void convert(ViewHolder helper, final CompanyListBean item, int position) {
                ImageView company_list_item_icon = helper.getView(R.id.company_list_item_icon);
                // A row without an image loads the placeholder resource directly, so a recycled
                // row never keeps another company's picture.
                if (!TextUtils.isEmpty(item.getImg())) {
                    Picasso.with(me).load(PicUtil.replacePic(item.getImg(), me, 90, 90)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                } else {
                    Picasso.with(me).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                }
                //总得分
                RatingBar ratingBar = helper.getView(R.id.company_list_item_score);
                //证书
                LinearLayout company_list_item_type_lin = helper.getView(R.id.company_list_item_type_lin);
                // Rows are recycled, so badge icons left from a previous company are removed
                // before adding this company's.
                company_list_item_type_lin.removeAllViews();
                if (!TextUtils.isEmpty(item.getCreditName())) {
                    // creditName is split on commas, and each piece is loaded by Picasso as an
                    // image into an 18dp square icon with a 5dp right gap; "a,b" yields two icons.
                    String[] images = item.getCreditName().split(",");
                    for (int i = 0; i < images.length; i++) {
                        ImageView imageView = new ImageView(me);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                        params.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                        Picasso.with(me).load(images[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                        company_list_item_type_lin.addView(imageView, params);
                    }
                }
                // totalScore arrives as text and is parsed to the float the rating bar shows.
                ratingBar.setRating(Float.parseFloat(item.getTotalScore()));
                //信用值
                helper.getView(R.id.company_list_item_rank).setVisibility(View.VISIBLE);
                // Grades "1", "2" and "3" pick the bronze, silver and gold badge, and any other
                // value hides it. The setVisibility just above restores the badge on recycled
                // rows.
                if (item.getGradeId().equals("1")) {
                    helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_tong);
                } else if (item.getGradeId().equals("2")) {
                    helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_yin);
                } else if (item.getGradeId().equals("3")) {
                    helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_jin);
                } else {
                    helper.getView(R.id.company_list_item_rank).setVisibility(View.GONE);
                }
                helper.setText(R.id.company_list_item_order_num, "完成" + item.getOrderNum() + "单");
                helper.setText(R.id.company_list_item_name, item.getName());
                helper.setText(R.id.company_list_item_address, item.getAddress());
                // The range is divided by 1000 and formatted to two decimals above a KM line; a
                // range of 1234 shows "1.23", then "KM" below.
                helper.setText(R.id.company_list_item_distance, NumberFormatUtil.format(item.getRange() / 1000.0, "#0.00") + "\nKM");
                // The repair-point screen gets the car the list was filtered by together with this
                // company.
                helper.getView(R.id.repair_point_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("carInfoListBean", carInfoListBean);
                            bundle.putSerializable("companyListBean", item);
                            ActivityUtil.goForward(me, RepqirPointActivity.class, bundle, false);
                        } else {
                            ToastUtil.showGenericToast(me, "请先选择车辆信息");
                        }
                    }
                });
                helper.getView(R.id.repair_call_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceUtil.callPhoneNumber(me, item.getPrePhone(), true);
                    }
                });
                // Opens the route screen with this company's bean.
                helper.getView(R.id.company_list_item_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("companyListBean", item);
                        ActivityUtil.goForward(me, RouteActivity.class, bundle, false);
                    }
                });
            }
        };
        repqir_list.setAdapter(commonAdapter);
        // getItemAtPosition resolves the position through the list's own adapter, so any header
        // rows the pull-to-refresh list adds are accounted for.
        repqir_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CompanyListBean companyListBean = (CompanyListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("companyListBean", companyListBean);
                ActivityUtil.goForward(me, CompanyDetailsActivity.class, bundle, false);
            }
        });
    }


    /**
     * Builds and sends one page request with typeid 4 and subtypeid 0, using the coordinates
     * stored in UserInfo, so a location change must be saved there first. Without a car it sends
     * nothing and just stops the refresh indicator.
     */
    private void getCompanyList() {
        if (carInfoListBean != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                UserInfo userInfo = new UserInfo(me);
                jsonObject.put("lng", userInfo.getLon());
                jsonObject.put("lat", userInfo.getLat());
                jsonObject.put("typeid", "4");
                jsonObject.put("subtypeid", "0");
                jsonObject.put("pageIndex", pageIndex);
                jsonObject.put("pageSize", pageSize);
                jsonObject.put("sort", sort);
                // join the selected credit type ids with commas
                creditids.delete(0, creditids.length());
                for (int i = 0; i < stringType.length; i++) {
                    if (!TextUtils.isEmpty(stringType[i])) {
                        creditids.append(stringType[i] + ",");
                    }
                }
                // Example: slots {"1", "", "3"} build "1,3," and the trailing comma is cut to give
                // "1,3". With nothing checked the buffer stays empty and "" is sent.
                jsonObject.put("creditids", creditids.toString().contains(",") ? creditids.toString().substring(0, creditids.toString().length() - 1) : creditids.toString());
                jsonObject.put("carmakeid", carInfoListBean.getMakeId());
                jsonObject.put("gradeid", gradeid);
                LogUtil.i("repair jsonObject = " + jsonObject.toString());
                // The switch in onConnectResult matches this exact path, so the two strings must
                // stay equal.
                HttpHelper.request(jsonObject.toString(), "api/Company/Manage/getrescue", this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            repqir_list.onRefreshComplete();
        }
    }

    /**
     * Parses the car list reply. Only a successful code with at least one car stores the first car
     * and starts the first company page, with the waiting dialog shown. An empty list shows the
     * set-up prompt; a failed code or a null list changes nothing.
     */
    private void praseGetMyCarList(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetMyCarList result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            List<CarInfoListBean> carInfoListBeanList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarInfoListBean>>() {
            }.getType());
            if (carInfoListBeanList != null) {
                //判断是否设置车辆信息
                if (carInfoListBeanList.size() > 0) {
                    repair_tip_set.setVisibility(View.GONE);
                    carInfoListBean = carInfoListBeanList.get(0);
                    repair_tip_content.setText("根据您的车辆信息筛选出如下企业");
                    waitingDialog.show();
                    getCompanyList();
                } else {
                    repair_tip_set.setVisibility(View.VISIBLE);
                    repair_tip_content.setText("暂未设置车辆信息");
                }
            }
        }
    }

    private void praseGetCompanyList(ResponseInfo<String> responseInfo) {
        LogUtil.i("repair GetCompanyList result = " + PraseUtil.decryptResult(responseInfo.result));
        // The loading UI is ended before parsing, so it closes even when the reply cannot be read.
        waitingDialog.disMiss();
        repqir_list.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        try {
            // ResultJson is read as an object holding PageCount and a Cmodel array of companies;
            // each parsed page is appended to the adapter.
            JSONObject jsonObject = new JSONObject(basicRequestBean.ResultJson);
            total = jsonObject.getInt("PageCount");
            LogUtil.i("repair total = " + total);
            // A PageCount of 0 shows the no-data image; any other value hides it.
            if (total == 0) {
                company_list_no_data.setVisibility(View.VISIBLE);
            } else {
                company_list_no_data.setVisibility(View.GONE);
            }
            List<CompanyListBean> list = new Gson().fromJson(jsonObject.getString("Cmodel"), new TypeToken<List<CompanyListBean>>() {
            }.getType());
            if (list != null) {
                // An empty page after earlier rows means a pull-up went past the last page. An
                // empty first page shows no toast, only the no-data image.
                if (list.size() == 0 && commonAdapter.getCount() > 0) {
                    ToastUtil.showGenericToast(me, "没有更多了");
                }
                commonAdapter.addItems(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes replies by API path to the matching parser; other paths reach only the parent class.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String apicode, Object... objects) {
        super.onConnectResult(responseInfo, apicode, objects);
        switch (apicode) {
            case "api/Member/Address/GetCarInfoList":
                praseGetMyCarList(responseInfo);
                break;
            case "api/Company/Manage/getrescue":
                praseGetCompanyList(responseInfo);
                break;
        }
    }

    /**
     * Any failure closes the dialog and the refresh indicator. For a failed company page beyond
     * the first, pageIndex is stepped back so the next pull-up asks for the same page again, while
     * the adapter keeps its rows.
     */
    @Override
    public void onConnectFailed(HttpException e, String apicode, Object... objects) {
        super.onConnectFailed(e, apicode, objects);
        waitingDialog.disMiss();
        repqir_list.onRefreshComplete();
        if ("api/Company/Manage/getrescue".equals(apicode) && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    /**
     * Handles the screens opened with request codes 0 (location), 1 (car choice) and 2 (login);
     * results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    locationBean = (LocationBean) data.getSerializableExtra("locationBean");
                    // The title is set before geocoding because onGeocodeSearched saves this title
                    // text as the user's address.
                    location_tool_bar_title.setText(locationBean.getEnterName() + locationBean.getName());
                    // Looks up the chosen place name within its adcode; the list reloads only when
                    // the result arrives in onGeocodeSearched.
                    GeocodeQuery query = new GeocodeQuery(locationBean.getName(), locationBean.getAdcode());
                    geocoderSearch.getFromLocationNameAsyn(query);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A newly chosen car replaces the current one and restarts paging from page 1.
                    carInfoListBean = (CarInfoListBean) data.getSerializableExtra("carInfoListBean");
                    repair_tip_content.setText("根据您的车辆信息筛选出如下企业");
                    waitingDialog.show();
                    pageIndex = 1;
                    commonAdapter.removeAll();
                    getCompanyList();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // After login the car list is fetched again, which starts the first company
                    // request once a car comes back.
                    RequestConfigs.getMyCarList(-1, new UserInfo(me).getOpenCode(), "one", this);
                }
                break;
        }
    }

    /**
     * Only forward geocoding is requested in this class, so this callback has nothing to do.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Continues only when the status argument is 0 and at least one address came back; the
        // first match is used.
        if (i == 0 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
            GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
            //保存新的location信息
            UserInfo userInfo = new UserInfo(me);
            userInfo.setAddress(location_tool_bar_title.getText().toString());
            userInfo.setLocation(geocodeAddress.getFormatAddress());
            // Coordinates are written to UserInfo before getCompanyList runs, because that method
            // reads lng and lat from there.
            userInfo.setLon(geocodeAddress.getLatLonPoint().getLongitude() + "");
            userInfo.setLat(geocodeAddress.getLatLonPoint().getLatitude() + "");
            pageIndex = 1;
            commonAdapter.removeAll();
            getCompanyList();
            //保存位置信息
            RequestConfigs.addLocation(me, locationBean.getEnterName(), locationBean.getName(), geocodeAddress.getLatLonPoint().getLatitude() + "", geocodeAddress.getLatLonPoint().getLongitude() + "");
        }
    }

    /**
     * Closes whichever popups exist and are showing; the null checks cover menus not yet opened.
     */
    private void popuDismiss() {
        if (popupWindow1 != null && popupWindow1.isShowing()) {
            popupWindow1.dismiss();
        }
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
        }
        if (popupWindow3 != null && popupWindow3.isShowing()) {
            popupWindow3.dismiss();
        }
    }

    /**
     * Pull-down reloads from page 1 with the current filters.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        commonAdapter.removeAll();
        getCompanyList();
    }

    /**
     * Pull-up asks for the next page; onConnectFailed steps pageIndex back if that request fails.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getCompanyList();
    }
}
