/*
 * Shows the signed-in user's coupons as a paged, pull-to-refresh list that four tabs filter. A tab
 * switch, pull-down or pull-up first sets the shared filter and paging fields (IsUse, Expired,
 * PageIndex, total), and then getMyCoupon posts those fields as a numbered request.
 * onConnectResult hands only the newest reply to praseGetMyCoupon, which appends that page to
 * couponBeanList and refreshes the adapter. Pull gestures pass through a Handler with a one-second
 * delay, and a failed request steps PageIndex back so the next pull-up asks for the same page
 * again.
 */
package com.alsanix.chexinbang.ui.activity.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.CouponBean;
import com.alsanix.chexinbang.data.activitybean.CouponJsonModelBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_coupon_list_layout)
public class MyCouponListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.my_coupon_scroll)
    private SyncHorizontalScrollView my_coupon_scroll;

    @ViewInject(R.id.my_coupon_list)
    private PullToRefreshListView my_coupon_list;
    /**
     * Built once in setData over couponBeanList; the tab listener, the Handler and the reply
     * parser all call notifyDataSetChanged on it.
     */
    private CommonAdapter<CouponBean> commonAdapter;
    /**
     * Cleared and filled in place, never reassigned after onCreate, because setData gives this
     * same list object to the adapter.
     */
    private List<CouponBean> couponBeanList;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    private WaitingDialog waitingDialog;

    private int IsUse = -1;//全部：-1、未使用：0、已使用：1
    private int Expired = 0;//未过期：0、已过期：1
    private int PageIndex = 1;//当前页码
    private int PageSize = 10;//每页条目数
    /**
     * Row count the server reports for the current filter. It is 0 until a reply arrives and is
     * reset to 0 on every tab switch; the pull-up check and the empty-state image both depend on
     * it.
     */
    private int total = 0;
    /**
     * Raised before each request and sent with it as the tag extra, so a reply can be matched to
     * the request that is still current.
     */
    private int requestNo = 0;//最近一次请求的序号

    /**
     * The array index matches the checkItem cases 0 to 3 in setClick, so the order of tabs and the
     * filter values must change together.
     */
    private String[] types = {"全部", "未使用", "已使用", "已过期"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        company_list_no_data.setImageResource(R.mipmap.wodeyhq);

        // Shown only for the first load; both the reply path and the failure path dismiss it.
        waitingDialog = new WaitingDialog(me, "请稍等...");
        waitingDialog.show();
        couponBeanList = new ArrayList<>();
        // BOTH turns on pull-down and pull-up, and onRefresh tells them apart by which of the
        // header or footer is showing.
        my_coupon_list.setMode(PullToRefreshBase.Mode.BOTH);
        my_coupon_list.setOnRefreshListener(this);
        my_coupon_scroll.setSomeParam(null, null, null, types, types.length, me);
        setClick();
        // setData must run before getMyCoupon, because the reply parser and the tab listener both
        // use commonAdapter.
        setData();
        getMyCoupon();
    }

    private void setClick() {
        my_coupon_scroll.setCheckedChangeListener(new SyncHorizontalScrollView.CheckedChangeListener() {
            @Override
            public void CheckedChangeListener(RadioGroup tab_scroll_radio, int checkItem) {
                // The old tab's rows are cleared before the new request so they vanish at once.
                // Every case resets PageIndex to 1 and total to 0. "全部" and "已过期" both send IsUse
                // -1 and differ only in Expired.
                couponBeanList.removeAll(couponBeanList);
                commonAdapter.notifyDataSetChanged();
                switch (checkItem) {

                    case 0:
                        //全部
                        IsUse = -1;
                        Expired = 0;
                        PageIndex = 1;
                        total = 0;
                        break;
                    case 1:
                        //未使用
                        IsUse = 0;
                        Expired = 0;
                        PageIndex = 1;
                        total = 0;
                        break;
                    case 2:
                        //已使用
                        IsUse = 1;
                        Expired = 0;
                        PageIndex = 1;
                        total = 0;
                        break;
                    case 3:
                        //已过期
                        IsUse = -1;
                        Expired = 1;
                        PageIndex = 1;
                        total = 0;
                        break;
                }
                getMyCoupon();
            }
        });

        my_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is resolved through the adapter view with getItemAtPosition rather than
                // by indexing couponBeanList directly.
                CouponBean couponBean = (CouponBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponBean", couponBean);
                bundle.putString("state", "1");
                ActivityUtil.goForward(me, CouponDeclareActivity.class, bundle, false);
            }
        });
    }

    @OnClick({R.id.coupon_back, R.id.coupon_duihuan})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.coupon_back:
                finish();
                break;
            case R.id.coupon_duihuan:
                //兑换优惠券
                ActivityUtil.goForward(me, DuihuanCouponActivity.class, false);
                break;

        }
    }

    private void setData() {
        // Fills each row from one CouponBean: name, status label, price, validity dates, code, and
        // a colour scheme picked from the first entry of its JSON model.
        commonAdapter = new CommonAdapter<CouponBean>(me, couponBeanList, R.layout.coupon_item) {
            @Override
            public void convert(ViewHolder helper, CouponBean item, int position) {

                helper.setText(R.id.coupon_company_name, item.getCouponsName());

                // For IsUse 0 the label depends on the end time, whose T separator is replaced to
                // fit the yyyy-MM-dd HH:mm:ss pattern. No text is set when the end time is empty,
                // cannot be parsed, or IsUse is any value other than 0 or 1, so the label keeps
                // its earlier content.
                switch (item.getIsUse()) {
                    case 0:
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (!TextUtils.isEmpty(item.getEndTime())) {
                            String endTime = item.getEndTime().replace("T", " ");
                            Date date = null;
                            try {
                                date = dateFormat.parse(endTime);
                                if (date.getTime() > System.currentTimeMillis()) {
                                    helper.setText(R.id.tv_coupon_get, "未使用");
                                } else {
                                    helper.setText(R.id.tv_coupon_get, "已过期");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        helper.setText(R.id.tv_coupon_get, "已使用");
                        break;
                }


                // A money value of 0 hides both price views. INVISIBLE keeps their space, so the
                // row layout does not shift.
                if (item.getMoney() != 0) {
                    helper.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
                    helper.getView(R.id.coupon_price).setVisibility(View.VISIBLE);
                    helper.setText(R.id.coupon_price, item.getMoney() + "");
                } else {
                    helper.getView(R.id.tv_coupon_price).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.coupon_price).setVisibility(View.INVISIBLE);
                }

                // Both times must be at least ten characters long; the first ten characters are
                // the yyyy-MM-dd date part.
                helper.setText(R.id.coupon_useable_time, "有效期：" + item.getStartTime().substring(0, 10) + " 至 " + item.getEndTime().substring(0, 10));

                if (TextUtils.isEmpty(item.getCouponsCode())) {
                    helper.getView(R.id.coupon_number).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.coupon_number).setVisibility(View.VISIBLE);
                    helper.setText(R.id.coupon_number, "编号：" + item.getCouponsCode());
                }

                RelativeLayout coupon_item_rel = helper.getView(R.id.coupon_item_rel);
                ImageView coupon_diyongjuan_icon = helper.getView(R.id.coupon_diyongjuan_icon);
                TextView coupon_use_desc = helper.getView(R.id.coupon_use_desc);
                TextView tv_coupon_get = helper.getView(R.id.tv_coupon_get);

                // getJsonModel must hold a JSON array, and only element 0 is read. Types 1 to 4
                // each pick a background, icon, text colour and label shape; any other type leaves
                // the styling unchanged. A JSONException skips both the summary text and the
                // styling.
                try {
                    JSONArray jsonArray = new JSONArray(item.getJsonModel());
                    CouponJsonModelBean couponJsonModelBean = new Gson().fromJson(jsonArray.get(0).toString(), CouponJsonModelBean.class);
                    helper.setText(R.id.coupon_use_desc, couponJsonModelBean.getMoneySummay());

                    switch (couponJsonModelBean.getType()) {
                        case 1:
                            setColor(coupon_item_rel, R.mipmap.daijinjuan_bg, coupon_diyongjuan_icon, R.mipmap.daijinjuan, coupon_use_desc, R.color.daijinjuan_text_color, tv_coupon_get, R.drawable.daijinjuan_bg_shape);
                            break;
                        case 2:
                            setColor(coupon_item_rel, R.mipmap.diyongjuan_bg, coupon_diyongjuan_icon, R.mipmap.diyongjuan, coupon_use_desc, R.color.diyongjuan_text_color, tv_coupon_get, R.drawable.diyongjuan_bg_shape);
                            break;
                        case 3:
                            setColor(coupon_item_rel, R.mipmap.lipinjuan_bg, coupon_diyongjuan_icon, R.mipmap.lipinjuan, coupon_use_desc, R.color.lipinjuan_text_color, tv_coupon_get, R.drawable.lipinjuan_bg_shape);
                            break;
                        case 4:
                            setColor(coupon_item_rel, R.mipmap.tiyanjuan_bg, coupon_diyongjuan_icon, R.mipmap.tiyanjuan, coupon_use_desc, R.color.tiyanjuan_text_color, tv_coupon_get, R.drawable.tiyanjuan_bg_shape);
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        my_coupon_list.setAdapter(commonAdapter);
    }

    /**
     * textcolor is applied to both the description and the status label, while textbg styles only
     * the label.
     */
    private void setColor(RelativeLayout coupon_item_rel, int relbg, ImageView coupon_diyongjuan_icon, int src, TextView coupon_use_desc, int textcolor, TextView tv_coupon_get, int textbg) {
        coupon_item_rel.setBackgroundResource(relbg);
        coupon_diyongjuan_icon.setImageResource(src);
        coupon_use_desc.setTextColor(getResources().getColor(textcolor));
        tv_coupon_get.setTextColor(getResources().getColor(textcolor));
        tv_coupon_get.setBackgroundResource(textbg);
    }

    /**
     * Sends the current filter and page fields; the pre-incremented requestNo goes along as the
     * tag, and onConnectResult compares against it.
     */
    private void getMyCoupon() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("IsUse", IsUse);
            jsonObject.put("Expired", Expired);
            jsonObject.put("PageIndex", PageIndex);
            jsonObject.put("PageSize", PageSize);
            LogUtil.i("getMyCoupon jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/MyCoupons", this, ++requestNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog and the refresh animation end whether or not the server reports success. When
     * code is false, nothing else changes.
     */
    private void praseGetMyCoupon(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetMyCoupon result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        my_coupon_list.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // Rows are appended, never replaced, so each path that reloads page 1 clears
        // couponBeanList first. The empty image follows the server's total rather than the list
        // size.
        if (basicRequestBean.code) {
            BasePageResultBean<List<CouponBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CouponBean>>>() {
            }.getType());
            total = basePageResultBean.total;
            if (total == 0) {
                company_list_no_data.setVisibility(View.VISIBLE);
            } else {
                company_list_no_data.setVisibility(View.GONE);
            }
            couponBeanList.addAll(basePageResultBean.data);
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String Tag, Object... obj) {
        super.onConnectResult(responseInfo, Tag, obj);
        switch (Tag) {

            case "api/Coupons/CouponsRecord/MyCoupons":
                // Only the reply to the latest request is listed, so one for a tab left since
                // adds nothing.
                if ((int) obj[0] == requestNo)
                    praseGetMyCoupon(responseInfo);
                break;

        }

    }

    @Override
    public void onConnectFailed(HttpException e, String msg, Object... obj) {
        super.onConnectFailed(e, msg, obj);
        LogUtil.i("e = " + e.toString());
        waitingDialog.disMiss();
        my_coupon_list.onRefreshComplete();
        // A pull-up raises PageIndex before it requests, so a failure steps it back. For example,
        // a failed load of page 3 returns it to 2, and the next pull-up asks for page 3 again.
        if (PageIndex > 1)
            PageIndex--;
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    /**
     * Message 0 reloads from page 1; message 1 loads the next page if the server total says there
     * is one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PageIndex = 1;
                    // Must clear the list before the request, because praseGetMyCoupon appends to
                    // it.
                    couponBeanList.removeAll(couponBeanList);
                    commonAdapter.notifyDataSetChanged();
                    getMyCoupon();
                    break;
                case 1:
                    // Example with PageSize 10 and total 25: PageIndex 1 and 2 pass (10 and 20 rows
                    // are below 25) and load pages 2 and 3. At PageIndex 3, 30 rows fail. A total
                    // of 10 or less never loads a second page.
                    if (PageSize < total && PageSize * PageIndex < total) {
                        PageIndex++;
                        getMyCoupon();
                        break;
                    }
                    // No request is made on this path, so the footer's refresh state is ended
                    // here. A total of 0 means the list is empty, so no "no more" toast is shown.
                    if (total != 0)
                        ToastUtil.showGenericToast(me, "没有更多了");
                    my_coupon_list.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (my_coupon_list.isHeaderShown()) {
            // Both messages are delayed by one second, and onDestroy removes any still pending.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (my_coupon_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops delayed messages still queued so that a pull made just before closing cannot start
        // a request after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
