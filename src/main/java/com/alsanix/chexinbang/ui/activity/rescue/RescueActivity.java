/*
 * Shows a paged, filterable list of rescue companies near the user's saved location and reloads it
 * whenever a filter, the sort order or the location changes. Each reload builds a JSON request
 * from the stored longitude and latitude plus the filter fields. HttpHelper sends it, and the
 * reply comes back through onConnectResult or onConnectFailed. praseGetCompanyList appends the
 * parsed companies to one shared adapter. Every filter change, pull-down and new location resets
 * pageIndex to 1 and empties the adapter before requesting, while pull-up asks for the next page
 * and keeps the rows already shown. Picking a new location geocodes it, stores the coordinates and
 * then reloads.
 */
package com.alsanix.chexinbang.ui.activity.rescue;

import android.content.Intent;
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
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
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

@ContentView(R.layout.repair_layout)
public class RescueActivity extends BasicActivity implements GeocodeSearch.OnGeocodeSearchListener, PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.company_list_group)
    private MyRadioGroup company_list_group;

    @ViewInject(R.id.company_list_group_line_1)
    private View company_list_group_line_1;
    @ViewInject(R.id.company_list_group_line_2)
    private View company_list_group_line_2;
    @ViewInject(R.id.company_list_group_line_3)
    private View company_list_group_line_3;
    @ViewInject(R.id.repqir_list)
    private PullToRefreshListView repqir_list;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    @ViewInject(R.id.repair_tip_lin)
    private LinearLayout repair_tip_lin;

    @ViewInject(R.id.location_tool_bar_title)
    private TextView location_tool_bar_title;


    private WaitingDialog waitingDialog;


    /**
     * Each of the three filter pop-ups is built on its first tap and then reused, so selections
     * made in a window, such as its checkbox states, stay while the activity lives.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;

    /**
     * The single list adapter for the company rows. Every reload either empties it first or
     * appends the next page to it.
     */
    private CommonAdapter<CompanyListBean> commonAdapter;


    /**
     * One-based page number sent with each request. Pull-up increments it before the request, and
     * a failed request rolls it back.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    /**
     * Filled from the reply's PageCount. It is only used to choose whether the empty-list image is
     * shown.
     */
    private int total = 0;

    /**
     * Sort code sent to the server. It starts at 1 (distance), and the third pop-up can set it to
     * 4 (score) or 2 (volume).
     */
    private int sort = 1;

    /**
     * Grade filter. It is sent as -1 until the grade pop-up sets it to 3, 2 or 1, and no option
     * sets it back to -1.
     */
    private int gradeid = -1;

    /**
     * Reused buffer that joins the selected credit ids. It is cleared at the start of every
     * request.
     */
    private StringBuffer creditids ;

    /**
     * One slot per option in the first pop-up. A slot holds that option's id as text when it is
     * checked and is empty or null otherwise.
     */
    private String[] stringType;


    private GeocodeSearch geocoderSearch;

    private LocationBean locationBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the buffer and slot array must exist before getCompanyList reads
        // them, and setData must create commonAdapter before any reply arrives, because
        // praseGetCompanyList appends to it.
        super.onCreate(savedInstanceState);
        creditids = new StringBuffer();
        stringType = new String[3];
        repair_tip_lin.setVisibility(View.GONE);
        // The dialog stays up until the first reply or failure, which dismisses it in
        // praseGetCompanyList or onConnectFailed.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        // BOTH turns on pull-down refresh and pull-up paging, which this activity receives through
        // onPullDownToRefresh and onPullUpToRefresh.
        repqir_list.setMode(PullToRefreshBase.Mode.BOTH);
        repqir_list.setOnRefreshListener(this);
        // Shows the address saved from the last chosen location until the user picks another one.
        location_tool_bar_title.setText(new UserInfo(me).getAddress());
        geocoderSearch = new GeocodeSearch(me);
        // Geocoding replies arrive asynchronously in onGeocodeSearched on this activity.
        geocoderSearch.setOnGeocodeSearchListener(this);
        setClick();
        setData();
        getCompanyList();
    }

    @OnClick({R.id.company_list_group_item_1
            , R.id.company_list_group_item_2
            , R.id.company_list_group_item_3
            , R.id.location_tool_bar_back
            , R.id.location_tool_bar_location_lin
    })
    public void onViewClick(View target) {
        // For each filter tab, the window is created on the first tap and reused afterwards. This
        // keeps the state of its list.
        switch (target.getId()) {
            case R.id.company_list_group_item_1:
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
            case R.id.location_tool_bar_back:
                finish();
                break;
            case R.id.location_tool_bar_location_lin:
                // Request code 0 is the one onActivityResult waits for in order to read the chosen
                // location.
                ActivityUtil.goForward(me, LocationActivity.class, 0);
                break;
        }
    }

    /**
     * Keeps the underline under the checked tab in step with the tab group: exactly one of the
     * three lines is visible.
     */
    private void setClick() {
        company_list_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkId) {
                switch (checkId) {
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
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                popuDismiss();
            }
        });
    }

    /**
     * Builds the credit filter. Unlike the other two pop-ups, it stays open after a tap, so
     * several credit options can be toggled in a row, and each toggle reloads the list.
     */
    private void showPopuWindowType1(View anchor) {
        View view = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // With a background set and outside touches enabled, a tap outside the window can dismiss
        // it.
        popupWindow1.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setFocusable(true);
        popupWindow1.update();
        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean bean11 = new MineBean();
        bean11.setType("诚信企业");
        bean11.setId(R.mipmap.chengxin);
        mineBeanList.add(bean11);
        MineBean bean12 = new MineBean();
        bean12.setType("消费保障企业");
        bean12.setId(R.mipmap.baozhang);
        mineBeanList.add(bean12);
        MineBean bean13 = new MineBean();
        bean13.setType("优质企业");
        bean13.setId(R.mipmap.youzhi);
        mineBeanList.add(bean13);
        MyListview mListView = (MyListview) view.findViewById(R.id.popu_listview);
        mListView.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int pos) {
                CheckBox checkBox = holder.getView(R.id.popu_list_left_box);
                checkBox.setVisibility(View.VISIBLE);
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The row's own checkbox holds the checked state, so the state is toggled here by
                // hand on each row click and not read from the list.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.popu_list_left_box);

                checkBox.setChecked(!checkBox.isChecked());

                // credit id of the toggled entry is its position + 1
                if (checkBox.isChecked()) {
                    // For example, checking the second row stores "2" in slot 1, and unchecking it
                    // empties that slot again. getCompanyList later joins the filled slots.
                    stringType[pos] = pos + 1 + "";
                } else {
                    stringType[pos]="";
                }
                // A filter change restarts at page 1 with an empty adapter, so earlier pages are
                // not mixed with the new results.
                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();
            }
        });
        // Shown 3dp to the right of the tab group's lower-left corner.
        popupWindow1.showAsDropDown(anchor, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Builds the grade filter. A choice closes the window and maps the row to a grade id: row 0
     * gives 3, row 1 gives 2, row 2 gives 1.
     */
    private void showPopuWindowType2(View anchor) {
        View view = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.update();
        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean bean21 = new MineBean();
        bean21.setType("金牌企业");
        bean21.setId(R.mipmap.jin);
        mineBeanList.add(bean21);
        MineBean bean22 = new MineBean();
        bean22.setType("银牌企业");
        bean22.setId(R.mipmap.yin);
        mineBeanList.add(bean22);
        MineBean bean23 = new MineBean();
        bean23.setType("铜牌企业");
        bean23.setId(R.mipmap.tong);
        mineBeanList.add(bean23);
        MyListview mListView = (MyListview) view.findViewById(R.id.popu_listview);
        mListView.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int pos) {
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                popupWindow2.dismiss();
                switch (pos) {
                    case 0:
                        // The same codes appear in setData, where grade "3" draws the gold badge,
                        // "2" silver and "1" bronze.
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
        popupWindow2.showAsDropDown(anchor, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Builds the sort menu. A choice closes the window and sets sort: row 0 gives 1, row 1 gives
     * 4, row 2 gives 2, matching the codes listed in getCompanyList.
     */
    private void showPopuWindowType3(View anchor) {
        View view = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow3 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow3.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        popupWindow3.update();
        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean bean31 = new MineBean();
        bean31.setType("距离");
        bean31.setId(R.mipmap.juli);
        mineBeanList.add(bean31);
        MineBean bean32 = new MineBean();
        bean32.setType("评分");
        bean32.setId(R.mipmap.pingfen);
        mineBeanList.add(bean32);
        MineBean bean33 = new MineBean();
        bean33.setType("成交量");
        bean33.setId(R.mipmap.chengjiaoliang);
        mineBeanList.add(bean33);
        MyListview mListView = (MyListview) view.findViewById(R.id.popu_listview);
        mListView.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int pos) {
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                popupWindow3.dismiss();

                switch (pos) {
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
                // Changing the sort also restarts from page 1, because pages loaded under the old
                // order would not line up.
                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();
            }
        });
        popupWindow3.showAsDropDown(anchor, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * Creates the adapter that draws each company row, and the handler that opens a company's
     * details when its row is tapped.
     */
    private void setData() {
        commonAdapter = new CommonAdapter<CompanyListBean>(me, new ArrayList<CompanyListBean>(), R.layout.rescue_company_list_item) {
            @Override
            public void convert(ViewHolder holder, final CompanyListBean companyListBean, int pos) {

                ImageView company_list_item_icon = holder.getView(R.id.company_list_item_icon);

                if (!TextUtils.isEmpty(companyListBean.getImg())) {
                    // The image address passes through PicUtil.replacePic with 90 by 90 before
                    // loading. The loading icon is used both as the placeholder and on error.
                    Picasso.with(me).load(PicUtil.replacePic(companyListBean.getImg(), me, 90, 90)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                } else {
                    Picasso.with(me).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                }
                RatingBar ratingBar = holder.getView(R.id.company_list_item_score);

                LinearLayout company_list_item_type_lin = holder.getView(R.id.company_list_item_type_lin);

                // Rows are recycled, so badges added for an earlier company are removed first.
                // Without this step, badges would pile up on each scroll.
                company_list_item_type_lin.removeAllViews();

                if (!TextUtils.isEmpty(companyListBean.getCreditName())) {

                    // CreditName is treated as a comma-separated list of image addresses. Each one
                    // becomes an 18dp square icon with a 5dp right margin.
                    String[] images = companyListBean.getCreditName().split(",");

                    for (int i = 0; i < images.length; i++) {

                        ImageView imageView = new ImageView(me);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));

                        layoutParams.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);

                        Picasso.with(me).load(images[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);

                        company_list_item_type_lin.addView(imageView, layoutParams);
                    }
                }

                ratingBar.setRating(Float.parseFloat(companyListBean.getTotalScore()));

                // The rank badge is made visible again before the checks, because a recycled row
                // may have hidden it for a company that had no known grade.
                holder.getView(R.id.company_list_item_rank).setVisibility(View.VISIBLE);

                if (companyListBean.getGradeId().equals("1")) {
                    holder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_tong);
                } else if (companyListBean.getGradeId().equals("2")) {
                    holder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_yin);
                } else if (companyListBean.getGradeId().equals("3")) {
                    holder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_jin);
                } else {
                    holder.getView(R.id.company_list_item_rank).setVisibility(View.GONE);
                }

                holder.setText(R.id.company_list_item_order_num, "完成" + companyListBean.getOrderNum() + "单");
                holder.setText(R.id.company_list_item_name, companyListBean.getName());
                holder.setText(R.id.company_list_item_address, companyListBean.getAddress());
                // Range is divided by 1000 and shown with two decimals over a second line reading
                // KM. For example, a range of 1500 shows as 1.50 above KM.
                holder.setText(R.id.company_list_item_distance, NumberFormatUtil.format(companyListBean.getRange() / 1000.0, "#0.00") + "\nKM");
                // The two areas of the row start the same call to the company's PrePhone number.
                holder.getView(R.id.rescue_point_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtil.callPhoneNumber(me, companyListBean.getPrePhone(), true);
                    }
                });
                holder.getView(R.id.rescue_call_lin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceUtil.callPhoneNumber(me, companyListBean.getPrePhone(), true);
                    }
                });
                // Passes the whole company bean to RouteActivity, the same way the row tap passes
                // it to the details screen.
                holder.getView(R.id.company_list_item_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("companyListBean", companyListBean);
                        ActivityUtil.goForward(me, RouteActivity.class, bundle, false);
                    }
                });

            }
        };
        repqir_list.setAdapter(commonAdapter);
        repqir_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through parent resolves the position against the adapter the
                // list actually wraps, so any header rows do not shift the index.
                CompanyListBean companyListBean = (CompanyListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("companyListBean", companyListBean);
                ActivityUtil.goForward(me, CompanyDetailsActivity.class, bundle, false);
            }
        });
    }

    /**
     * Builds and sends one page request. The reply is handled in onConnectResult, keyed by the
     * same address string.
     */
    private void getCompanyList() {

        JSONObject jsonObject = new JSONObject();
        try {
            // A fresh UserInfo is read on every request, so coordinates stored by
            // onGeocodeSearched are used by the next reload.
            UserInfo userInfo = new UserInfo(me);

            jsonObject.put("lng", userInfo.getLon());// 经度
            jsonObject.put("lat", userInfo.getLat());// 纬度
            jsonObject.put("typeid", "5");// 企业类型
            jsonObject.put("subtypeid", "0");
            jsonObject.put("pageIndex", pageIndex);// 分页页码
            jsonObject.put("pageSize", pageSize);// 分页的页码大小
            jsonObject.put("sort", sort);// 排序类型：1 距离，2 成交量，4 评分
            creditids.delete(0,creditids.length());
            for (int i = 0; i < stringType.length; i++) {
                if (!TextUtils.isEmpty(stringType[i])) {
                    creditids.append(stringType[i] + ",");
                }
            }
            jsonObject.put("creditids", creditids.toString().contains(",") ? creditids.toString().substring(0, creditids.toString().length() - 1) : creditids.toString());// 企业信用id（多个用英文逗号分隔）1：诚信企业 2：消费保障企业 3：优质企业
            jsonObject.put("carmakeid", "0");// 品牌id
            jsonObject.put("gradeid", gradeid);

            LogUtil.i("rescue jsonObject = "+jsonObject.toString());

            // The activity is passed as the callback target, so success and failure come back to
            // onConnectResult and onConnectFailed.
            HttpHelper.request(jsonObject.toString(), "api/Company/Manage/getrescue", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog and the pull-to-refresh indicator first, so both end even if
     * parsing fails. It then reads PageCount and the Cmodel array from ResultJson.
     */
    private void praseGetCompanyList(ResponseInfo<String> result) {
        LogUtil.i("repair GetCompanyList result = " + PraseUtil.decryptResult(result.result));
        waitingDialog.disMiss();
        repqir_list.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);

        try {

            JSONObject jsonObject = new JSONObject(basicRequestBean.ResultJson);

            total = jsonObject.getInt("PageCount");

            LogUtil.i("rescue total = "+total);

            // The empty-list image depends only on PageCount, not on how many rows are already
            // shown.
            if (total == 0) {
                company_list_no_data.setVisibility(View.VISIBLE);
            } else {
                company_list_no_data.setVisibility(View.GONE);
            }

            List<CompanyListBean> companyListBeanList = new Gson().fromJson(jsonObject.getString("Cmodel"), new TypeToken<List<CompanyListBean>>() {
            }.getType());

            if (companyListBeanList != null) {
                // An empty page while rows are already shown means paging has run past the end. A
                // toast tells the user, and nothing is added.
                if (companyListBeanList.size() == 0 && commonAdapter.getCount() > 0) {
                    ToastUtil.showGenericToast(me, "没有更多了");
                }
                commonAdapter.addItems(companyListBeanList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectResult(ResponseInfo<String> result, String address, Object... objects) {
        super.onConnectResult(result, address, objects);
        // Only the company list address is handled here; replies for any other address are left to
        // the base class.
        switch (address) {
            case "api/Company/Manage/getrescue":
                praseGetCompanyList(result);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException error, String address, Object... objects) {
        super.onConnectFailed(error, address, objects);
        waitingDialog.disMiss();
        repqir_list.onRefreshComplete();
        // Pull-up has already incremented pageIndex, so it is stepped back here and the next
        // pull-up asks for the same page again. It never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the request started from the location toolbar in onViewClick.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    locationBean = (LocationBean) data.getSerializableExtra("locationBean");
                    // The title shows the entry name followed by the place name. The same text is
                    // later saved as the user's address in onGeocodeSearched.
                    location_tool_bar_title.setText(locationBean.getEnterName()+locationBean.getName());
                    // Looks up the place name within the returned adcode. The result comes back
                    // asynchronously in onGeocodeSearched.
                    GeocodeQuery query = new GeocodeQuery(locationBean.getName(), locationBean.getAdcode());
                    geocoderSearch.getFromLocationNameAsyn(query);
                }
                break;
        }
    }

    /**
     * Left empty: only forward geocoding, by name, is requested in this activity.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only code 0 with at least one address counts as a match. Any other reply leaves the
        // stored location and the list unchanged.
        if (rCode == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first candidate address is used.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);

                UserInfo userInfo = new UserInfo(me);
                // The coordinates are saved before the reload because getCompanyList reads
                // longitude and latitude from UserInfo.
                userInfo.setAddress(location_tool_bar_title.getText().toString());
                userInfo.setLocation(address.getFormatAddress());
                userInfo.setLon(address.getLatLonPoint().getLongitude() + "");
                userInfo.setLat(address.getLatLonPoint().getLatitude() + "");

                pageIndex = 1;
                commonAdapter.removeAll();
                getCompanyList();

                // locationBean was set in onActivityResult before the query was sent. Note that
                // latitude is passed before longitude here.
                RequestConfigs.addLocation(me, locationBean.getEnterName(), locationBean.getName(), address.getLatLonPoint().getLatitude() + "", address.getLatLonPoint().getLongitude() + "");
            }
        }
    }

    /**
     * Null checks are needed because each window exists only after its tab has been tapped once.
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // Pull-down refreshing starts over from page 1 with an emptied adapter.
        pageIndex = 1;

        commonAdapter.removeAll();

        getCompanyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // The adapter is not cleared, so the next page is appended below the rows already shown.
        // onConnectFailed undoes this increment if the request fails.
        pageIndex++;

        getCompanyList();
    }
}
