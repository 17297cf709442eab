/*
 * Shows a paged, filterable list of companies fetched from the server, with pull-down to reload
 * and pull-up to load more. Three tabs each open a dropdown popup: the first toggles credit-type
 * filters kept in stringType, the second picks gradeid and the third picks sort. Every filter
 * change, and every pull-down, resets pageIndex to 1, empties companyList and calls
 * getCompanyList, which builds a JSON request from the filter fields and the user's location. The
 * reply comes back through onConnectResult to praseGetCompanyList, which stores total and appends
 * the page to companyList. Pull gestures reach the handler one second late, and total decides
 * there whether another page is fetched.
 */
package com.alsanix.chexinbang.ui.activity.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.user.MineBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.ui.view.radiogroup.MyRadioGroup;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.company_list_layout)
public class CompanyListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.company_list_group)
    private MyRadioGroup company_list_group;
    @ViewInject(R.id.company_list_group_line_1)
    private View company_list_group_line_1;
    @ViewInject(R.id.company_list_group_line_2)
    private View company_list_group_line_2;
    @ViewInject(R.id.company_list_group_line_3)
    private View company_list_group_line_3;
    @ViewInject(R.id.company_list_listview)
    private PullToRefreshListView company_list_listview;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    /**
     * Each popup is built on the first click of its tab and kept for reuse; popuDismiss closes
     * whichever of them is showing.
     */
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private PopupWindow popupWindow3;
    /**
     * Backing list shared with commonAdapter. It is emptied in place before each page-1 load and
     * only grown by praseGetCompanyList, so rows keep the order in which pages arrived.
     */
    private List<CompanyListBean> companyList;
    private CommonAdapter<CompanyListBean> commonAdapter;

    private WaitingDialog waitingDialog;

    /**
     * One-based page to request next. The pull-up handler moves it forward and onConnectFailed
     * moves it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the last parsed response; it drives both the load-more check and the
     * no-data image.
     */
    private int total = 0;
    /**
     * Sort code sent with every request; the third popup sets it to 1, 4 or 2 for its entries in
     * list order.
     */
    private int sort = 1;
    /**
     * Stays -1 until an entry of the second popup is picked, which then sets 3, 2 or 1.
     */
    private int gradeid = -1;
    /**
     * Sent as is with every request; no code in this class changes it.
     */
    private int isunion = 0;

    /**
     * Scratch buffer that getCompanyList empties and rebuilds from stringType on each call.
     */
    private StringBuffer creditids;
    /**
     * One slot per entry of the first popup: a checked entry holds its one-based position as text,
     * an unchecked one holds "" or is still null.
     */
    private String stringType[];

    /**
     * Carries the delayed work posted by onRefresh: what 0 reloads from page 1, what 1 asks for
     * the next page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pageIndex = 1;
                    // removeAll with the list itself as argument removes every element, emptying
                    // the same list object the adapter holds.
                    companyList.removeAll(companyList);
                    commonAdapter.notifyDataChanged(companyList);
                    getCompanyList();
                    break;

                case 1:
                    // Loads another page only while the pages loaded so far hold fewer than total
                    // rows. Example: total 25, pageSize 10, so pages 2 and 3 are fetched and the
                    // request at pageIndex 3 stops (30 rows). If total is 10 or less, there is
                    // only ever one page.
                    if (pageSize < total && pageIndex * pageSize < total) {
                        pageIndex++;
                        getCompanyList();
                    } else {
                        // The toast is skipped when the last response reported zero rows, since
                        // the no-data image already shows then.
                        if (total != 0) {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }
                        // No request goes out on this branch, so no response handler would close
                        // the pull-up indicator; it has to be closed here.
                        company_list_listview.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("企业列表");
        // The list must exist before setData, which binds the adapter to this exact list object.
        companyList = new ArrayList<>();
        creditids = new StringBuffer();
        stringType = new String[3];
        waitingDialog = new WaitingDialog(me, "加载中...");

        // BOTH enables pull-down and pull-up; both gestures arrive at onRefresh.
        company_list_listview.setMode(PullToRefreshBase.Mode.BOTH);
        company_list_listview.setOnRefreshListener(this);

        // The adapter is created before the first request so that praseGetCompanyList has an
        // adapter to notify.
        setData();
        getCompanyList();

        setClick();
    }

    /**
     * 设置点击事件
     */
    private void setClick() {

        // Only moves the underline to the checked tab; the popups themselves are opened by
        // onViewClick for the same views.
        company_list_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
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

        company_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a company row only closes any open popup.
                popuDismiss();
            }
        });
    }

    @OnClick({R.id.company_list_group_item_1, R.id.company_list_group_item_2, R.id.company_list_group_item_3, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.company_list_group_item_1:

				// The first click builds and shows the popup; later clicks reshow the same window,
				// keeping its views.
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

            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void showPopuWindowType1(View view) {
        View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        // Focusable and outside-touchable together let a tap outside the window close it.
        popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // ColorDrawable(0) is a fully transparent background.
        popupWindow1.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow1.setOutsideTouchable(true);
        popupWindow1.setFocusable(true);
        popupWindow1.update();

        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean mineBean = new MineBean();
        mineBean.setType("诚信企业");
        mineBean.setId(R.mipmap.chengxin);
        mineBeanList.add(mineBean);

        MineBean mineBean1 = new MineBean();
        mineBean1.setType("消费保障企业");
        mineBean1.setId(R.mipmap.baozhang);
        mineBeanList.add(mineBean1);

        MineBean mineBean2 = new MineBean();
        mineBean2.setType("优质企业");
        mineBean2.setId(R.mipmap.youzhi);
        mineBeanList.add(mineBean2);

        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int position) {
                CheckBox box = holder.getView(R.id.popu_list_left_box);
                // Only this popup makes the check box visible; the other two popups leave it as
                // the item layout sets it.
                box.setVisibility(View.VISIBLE);
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the check box on the tapped row itself; the popup is not dismissed, so
                // several types can be checked in a row.
                CheckBox box = (CheckBox) view.findViewById(R.id.popu_list_left_box);
                box.setChecked(!box.isChecked());
                if (box.isChecked()) {
                    // Example: tapping the third entry sets stringType[2] to "3"; tapping it again
                    // sets "".
                    stringType[position] = position + 1 + "";
                } else {
                    stringType[position] = "";
                }

                // Any filter change restarts at page 1 with an empty list, because
                // praseGetCompanyList only appends.
                pageIndex = 1;
                companyList.removeAll(companyList);
                commonAdapter.notifyDataChanged(companyList);
                getCompanyList();
            }
        });
        // This first showing is offset 3 dp to the right; later showings from onViewClick use the
        // anchor position without an offset.
        popupWindow1.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    private void showPopuWindowType2(View view) {
        View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.update();

        // 金银铜

        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean mineBean = new MineBean();
        mineBean.setType("金牌企业");
        mineBean.setId(R.mipmap.jin);
        mineBeanList.add(mineBean);

        MineBean mineBean1 = new MineBean();
        mineBean1.setType("银牌企业");
        mineBean1.setId(R.mipmap.yin);
        mineBeanList.add(mineBean1);

        MineBean mineBean2 = new MineBean();
        mineBean2.setType("铜牌企业");
        mineBean2.setId(R.mipmap.tong);
        mineBeanList.add(mineBean2);

        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int position) {
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A choice here is single, so the window closes on the first tap.
                popupWindow2.dismiss();
                // The first entry, shown with the jin icon, sends 3; the row renderer likewise
                // shows company_jin for grade "3", so list order and grade codes run in reverse.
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
                companyList.removeAll(companyList);
                commonAdapter.notifyDataChanged(companyList);
                getCompanyList();
            }
        });
        popupWindow2.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    private void showPopuWindowType3(View view) {
        View contentView = LayoutInflater.from(me).inflate(R.layout.popu_list_layout, null);
        popupWindow3 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow3.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow3.setOutsideTouchable(true);
        popupWindow3.setFocusable(true);
        popupWindow3.update();

        List<MineBean> mineBeanList = new ArrayList<>();
        MineBean mineBean = new MineBean();
        mineBean.setType("距离");
        mineBean.setId(R.mipmap.juli);
        mineBeanList.add(mineBean);

        MineBean mineBean1 = new MineBean();
        mineBean1.setType("评分");
        mineBean1.setId(R.mipmap.pingfen);
        mineBeanList.add(mineBean1);

        MineBean mineBean2 = new MineBean();
        mineBean2.setType("成交量");
        mineBean2.setId(R.mipmap.chengjiaoliang);
        mineBeanList.add(mineBean2);

        MyListview listview = (MyListview) contentView.findViewById(R.id.popu_listview);
        listview.setAdapter(new CommonAdapter<MineBean>(me, mineBeanList, R.layout.popu_list_left_item) {
            @Override
            public void convert(ViewHolder holder, MineBean mineBean, int position) {
                holder.setText(R.id.popu_list_left_type, mineBean.getType());
                holder.setImageResource(R.id.popu_list_left_icon, mineBean.getId());
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow3.dismiss();
                // Position 0 sends sort 1, position 1 sends 4 and position 2 sends 2.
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
                companyList.removeAll(companyList);
                commonAdapter.notifyDataChanged(companyList);
                getCompanyList();
            }
        });
        popupWindow3.showAsDropDown(view, DensityUtil.dip2px(me, 3), 0);
    }

    /**
     * 设置数据
     */
    private void setData() {
        // convert runs for each visible row and may get a recycled view, so every view it touches
        // is set again on each call.
        commonAdapter = new CommonAdapter<CompanyListBean>(me, companyList, R.layout.company_list_item) {
            @Override
            public void convert(ViewHolder holder, CompanyListBean companyListBean, int position) {

                ImageView company_list_item_icon = holder.getView(R.id.company_list_item_icon);
                // When there is no image path, the placeholder resource is loaded so a recycled
                // row never keeps another company's picture.
                if (!TextUtils.isEmpty(companyListBean.getImg())) {
                    Picasso.with(me).load(PicUtil.replacePic(companyListBean.getImg(), me, 90, 90))
                            .error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                } else {
                    Picasso.with(me).load(R.mipmap.loading_icon)
                            .error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                }

                // 评分
                RatingBar ratingBar = holder.getView(R.id.company_list_item_score);

                // 类型
                LinearLayout company_list_item_type_lin = holder.getView(R.id.company_list_item_type_lin);
                // Removes the icons added for whichever company this recycled row showed before.
                company_list_item_type_lin.removeAllViews();
                if (!TextUtils.isEmpty(companyListBean.getCreditName())) {
                    // Each comma-separated piece is handed to Picasso as an image source and
                    // becomes an 18 dp icon with a 5 dp right margin; for example "a,b" adds two
                    // icons.
                    String[] images = companyListBean.getCreditName().split(",");
                    for (int i = 0; i < images.length; i++) {
                        ImageView imageView = new ImageView(me);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                        params.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                        Picasso.with(me).load(images[i])
                                .error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                        company_list_item_type_lin.addView(imageView, params);
                    }
                }

                // getTotalScore must hold a decimal string; parseFloat throws on null or
                // non-numeric text.
                ratingBar.setRating(Float.parseFloat(companyListBean.getTotalScore()));

                // Made visible first because a recycled row may have been hidden by the final else
                // branch.
                holder.getView(R.id.company_list_item_rank).setVisibility(View.VISIBLE);
                // getGradeId must not be null here; only "1", "2" and "3" show a rank icon.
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
                // The range is divided by 1000 and shown with two decimals: 2500 gives "2.50" and
                // 1234 gives "1.23", each followed by a line break and KM.
                holder.setText(R.id.company_list_item_distance, NumberFormatUtil.format(companyListBean.getRange() / 1000.0, "#0.00") + "\nKM");
            }
        };
        company_list_listview.setAdapter(commonAdapter);
    }

    /**
     * 获取企业列表
     */
    private void getCompanyList() {
        // Shown on each request; praseGetCompanyList or onConnectFailed closes it.
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = new UserInfo(me);
        try {
            // Location comes from the stored user info and is sent with every page request.
            jsonObject.put("lng", userInfo.getLon());
            jsonObject.put("lat", userInfo.getLat());
            jsonObject.put("isunion", isunion);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("sort", sort);

            // Rebuilt from scratch each call. Example: slots {"1", "", "3"} give "1,3,", and the
            // trailing comma is then cut to "1,3"; with nothing checked the buffer has no comma
            // and "" is sent.
            creditids.delete(0, creditids.length());
            for (int i = 0; i < stringType.length; i++) {
                if (!TextUtils.isEmpty(stringType[i])) {
                    creditids.append(stringType[i] + ",");
                }
            }
            jsonObject.put("creditids", creditids.toString().contains(",") ? creditids.toString().substring(0, creditids.toString().length() - 1) : creditids.toString());

            // Sends -1 until a grade has been picked in the second popup.
            jsonObject.put("gradeid", gradeid);

            LogUtil.i("company jsonObject = " + jsonObject.toString());

            // The path string is also the tag that onConnectResult switches on, so both must
            // change together; the reply arrives later through this activity's callbacks.
            HttpHelper.request(jsonObject.toString(), "api/Company/Manage/getinfolist", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析企业列表
     */
    private void praseGetCompanyList(ResponseInfo<String> info) {
        LogUtil.i("company list GetCompanyList result = " + PraseUtil.decryptResult(info.result));
        // The indicator and dialog are closed before parsing, for every successful reply.
        company_list_listview.onRefreshComplete();
        waitingDialog.disMiss();

        // The decoded wrapper's ResultJson is parsed by Gson into a page holding total and a list
        // of CompanyListBean.
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);

        BasePageResultBean<List<CompanyListBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new
                TypeToken<BasePageResultBean<List<CompanyListBean>>>() {
                }.getType());

        // If parsing yields null, nothing on screen changes and total keeps its previous value.
        if (basePageResultBean != null) {
            total = basePageResultBean.total;
            if (total == 0) {
                company_list_no_data.setVisibility(View.VISIBLE);
            } else {
                company_list_no_data.setVisibility(View.GONE);
            }
            if (basePageResultBean.data != null) {
                // Appends rather than replaces, which is why every page-1 load empties the list
                // first.
                companyList.addAll(basePageResultBean.data);
                commonAdapter.notifyDataChanged(companyList);
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        super.onConnectResult(info, tag, params);
        // Routes replies by the request path used as the tag in getCompanyList; other tags are
        // ignored here.
        switch (tag) {
            case "api/Company/Manage/getinfolist":
                praseGetCompanyList(info);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        // Undoes the increment made by the pull-up handler so the next pull-up asks for the same
        // page again; pageIndex never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // The refresh indicator and the dialog are closed and a toast shown whatever the failed
        // request was.
        company_list_listview.onRefreshComplete();
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    protected void onDestroy() {
        // Drops delayed refresh messages so no reload runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-down posts what 0 and pull-up posts what 1, each after 1000 ms; the header check
        // comes first, so it wins if both are shown.
        if (company_list_listview.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (company_list_listview.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 关闭popuwindow
     */
    private void popuDismiss() {
        // Each popup is null-checked because it exists only after its tab was clicked once.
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
}
