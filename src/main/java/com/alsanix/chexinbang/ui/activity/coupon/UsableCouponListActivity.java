/*
 * Shows the coupons that can be used for an order and returns the tapped one to the caller.
 * onCreate reads CompanyID, FunType and orderMoney from the intent extras, requests the first page
 * when FunType is non-empty, and binds couponBeanList to the adapter built in setData. Pull
 * gestures post delayed messages to handler: pulling down resets PageIndex to 1, clears the list
 * and refetches, while pulling up moves to the next page until total is covered. getMyCoupon
 * appends each successful page to couponBeanList, and it shares PageIndex, total and the list with
 * handler. onDestroy drops pending messages.
 */
package com.alsanix.chexinbang.ui.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 可用优惠券列表，点击某一项后返回所选的优惠券
*
* CompanyID，公司ID
* FunType，功能类型
* orderMoney ,金额
* */

@ContentView(R.layout.my_coupon_list_layout)
public class UsableCouponListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener{


    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.my_coupon_scroll)
    private SyncHorizontalScrollView my_coupon_scroll;

    @ViewInject(R.id.my_coupon_list)
    private PullToRefreshListView my_coupon_list;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    private WaitingDialog waitingDialog;
    private List<CouponBean> couponBeanList;
    private CommonAdapter<CouponBean> commonAdapter;
    private int PageIndex = 1;          // 这里的PageIndex是全局变量,上拉的时候会增加,但当下拉刷新,要手动赋值为1,并且移除所有展示项.
    private int PageSize = 10;
    /**
     * Item count the server reports for the whole result, overwritten on every successful page; it
     * decides whether pull-up fetches another page and whether the "no more" toast appears.
     */
    private int total = 0;
    /**
     * When FunType stays empty or null, onCreate makes no request and the list starts empty.
     */
    private String FunType = "";
    private long CompanyID;
    /**
     * Sent to the server as limitMoney; it is 0 when the extra is absent.
     */
    private double orderMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("可用优惠劵");
        my_coupon_scroll.setVisibility(View.GONE);
        waitingDialog = new WaitingDialog(me, "加载中...");

        couponBeanList = new ArrayList<>();

        // Without extras every request field keeps its default and no first request is made,
        // though pulling still calls getMyCoupon.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            CompanyID = bundle.getLong("CompanyID");      // 传入的 CompanyID
            FunType = bundle.getString("FunType");        // 传入的 FunType
            orderMoney = bundle.getDouble("orderMoney", 0);
            LogUtil.i("FunType = "+FunType);
            LogUtil.i("CompanyID = "+CompanyID);
            // The waiting dialog is shown only together with a request, and both request callbacks
            // dismiss it.
            if (!TextUtils.isEmpty(FunType)) {
                waitingDialog.show();
                getMyCoupon();                                    // 发起获取优惠券的网络请求
            }
        }

        // BOTH lets either the header or the footer trigger onRefresh, which tells them apart by
        // which one is shown.
        my_coupon_list.setMode(PullToRefreshBase.Mode.BOTH);      // 设置PullToRefreshListView上下都可以加载

        my_coupon_list.setOnRefreshListener(this);                // 设置监听下拉上拉的回调

        // getMyCoupon's callbacks use commonAdapter, so the adapter is created here in onCreate,
        // right after the first request has been started.
        setData();

        my_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position passed here counts the list's header row, so the item is taken from
                // the parent instead of indexing couponBeanList directly.
                CouponBean couponBean = (CouponBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("couponBean", couponBean);
                // Hands the chosen bean back under the key "couponBean" with RESULT_OK.
                ActivityUtil.goBack(me, Activity.RESULT_OK, intent);
            }
        });
    }

    /* View点击会触发的事件 */
    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view) {
        // Only the toolbar back button is bound, and it closes the screen without a result.
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /* 设置数据被Adapter转换 */
    private void setData(){
        // convert runs for each row as it is shown, and rows are recycled, so every branch below
        // sets visibility explicitly in both directions.
        commonAdapter = new CommonAdapter<CouponBean>(me, couponBeanList, R.layout.coupon_item) {
            @Override
            public void convert(ViewHolder holder, final CouponBean couponBean, int position) {

                holder.setText(R.id.coupon_company_name, couponBean.getCouponsName());       // 优惠券名称
                // A money value of 0 hides both the price label and the amount; INVISIBLE keeps
                // their layout space so the rows stay aligned.
                if (couponBean.getMoney() != 0){
                    holder.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
                    holder.getView(R.id.coupon_price).setVisibility(View.VISIBLE);
                    holder.setText(R.id.coupon_price, ""+couponBean.getMoney());             // 优惠的金额
                }else{
                    holder.getView(R.id.tv_coupon_price).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.coupon_price).setVisibility(View.INVISIBLE);
                }
                // Keeps only the first ten characters of each time string, so both times must be
                // at least ten characters long.
                holder.setText(R.id.coupon_useable_time,
                        "有效期："+couponBean.getStartTime().substring(0, 10)+" 至 "+couponBean.getEndTime().substring(0, 10));    // 优惠的有效时间
                // An empty or null coupon code hides the number field rather than showing a bare
                // "编号：".
                if (TextUtils.isEmpty(couponBean.getCouponsCode())){
                    holder.getView(R.id.coupon_number).setVisibility(View.INVISIBLE);
                }else {
                    holder.getView(R.id.coupon_number).setVisibility(View.VISIBLE);
                    holder.setText(R.id.coupon_number, "编号：" + couponBean.getCouponsCode());    // 优惠券编号
                }

                /* 按优惠券类型切换背景、图标和文字颜色 */
                final RelativeLayout relativeLayout = holder.getView(R.id.coupon_item_rel);
                final ImageView imageView = holder.getView(R.id.coupon_diyongjuan_icon);
                final TextView textView = holder.getView(R.id.coupon_use_desc);
                final TextView textView1 = holder.getView(R.id.tv_coupon_get);

                // The "get" label stays hidden here, but setColor still styles it.
                textView1.setVisibility(View.GONE);              // 可用优惠券,必须不显示"领取"

                // The rule link opens CouponDeclareActivity with this bean and state "1",
                // separately from the row click that returns the coupon.
                holder.getView(R.id.coupon_use_rule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponBean", couponBean);
                        bundle.putString("state", "1");
                        ActivityUtil.goForward(me, CouponDeclareActivity.class, bundle, false);
                    }
                });

                // JsonModel is parsed as a JSON array and only its first element is read. An empty
                // array makes get(0) throw JSONException, which leaves the description and colours
                // as the recycled row last had them. Types other than 1 to 4 also keep the
                // previous styling.
                try {
                    JSONArray jsonArray = new JSONArray(couponBean.getJsonModel());
                    Gson gson = new Gson();
                    CouponJsonModelBean couponJsonModelBean = gson.fromJson(jsonArray.get(0).toString(), CouponJsonModelBean.class);
                    holder.setText(R.id.coupon_use_desc, couponJsonModelBean.getMoneySummay());
                    switch (couponJsonModelBean.getType()){
                        case 1:         // 代金劵
                            setColor(relativeLayout, R.mipmap.daijinjuan_bg, imageView, R.mipmap.daijinjuan, textView, R.color.daijinjuan_text_color,
                                    textView1, R.drawable.daijinjuan_bg_shape);
                            break;
                        case 2:         // 抵用劵
                            setColor(relativeLayout, R.mipmap.diyongjuan_bg, imageView, R.mipmap.diyongjuan, textView, R.color.diyongjuan_text_color,
                                    textView1, R.drawable.diyongjuan_bg_shape);
                            break;
                        case 3:         // 礼品劵
                            setColor(relativeLayout, R.mipmap.lipinjuan_bg, imageView, R.mipmap.lipinjuan, textView, R.color.lipinjuan_text_color,
                                    textView1, R.drawable.lipinjuan_bg_shape);
                            break;
                        case 4:         // 体验劵
                            setColor(relativeLayout, R.mipmap.tiyanjuan_bg, imageView, R.mipmap.tiyanjuan, textView, R.color.tiyanjuan_text_color,
                                    textView1, R.drawable.tiyanjuan_bg_shape);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // 设置我的优惠券详情
        my_coupon_list.setAdapter(commonAdapter);
    }

    private void setColor(RelativeLayout relativeLayout, int relbg, ImageView imageView, int src, TextView textView, int textcolor,
                                 TextView textView2, int textbg){
        // The container and the label share one pair of background choices, and the description
        // and the label share one text colour, so each coupon type needs only four resources.
        relativeLayout.setBackgroundResource(relbg);
        imageView.setImageResource(src);
        textView.setTextColor(getResources().getColor(textcolor));
        textView2.setTextColor(getResources().getColor(textcolor));
        textView2.setBackgroundResource(textbg);

    }

    /* 获取网络请求的结果(可用优惠券列表) */
    private void getMyCoupon(){
        // Request body; PageIndex is 1-based and PageSize rows are asked for per page.
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        try {
            // The user's OpenCode comes from UserInfo, built from this activity.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", FunType);
            jsonObject.put("limitMoney", orderMoney);
            jsonObject.put("CompanyID", CompanyID);
            jsonObject.put("PageIndex", PageIndex);
            jsonObject.put("PageSize", PageSize);
            LogUtil.i("getMyCoupon jsonObject = "+jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/UsableCoupons", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    // Both callbacks dismiss the dialog and end the refresh animation, whether the
                    // call came from onCreate or from a pull.
                    waitingDialog.disMiss();
                    my_coupon_list.onRefreshComplete();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    // When code is false nothing is added and no message is shown.
                    if (basicRequestBean.code){
                        BasePageResultBean<List<CouponBean>> basePageResultBean = (BasePageResultBean<List<CouponBean>>)
                                gson.fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CouponBean>>>(){}.getType());
                        // An empty result (total 0) attaches the no-data image as the list's empty
                        // view.
                        total = basePageResultBean.total;
                        if (total == 0){
                            my_coupon_list.setEmptyView(company_list_no_data);
                        }
                        // New items are appended, so a refresh depends on handler having emptied
                        // the list first; otherwise page 1 would be shown twice.
                        couponBeanList.addAll(basePageResultBean.data);
                        commonAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    waitingDialog.disMiss();
                    my_coupon_list.onRefreshComplete();
                    // Undoes the increment made by pull-up, so the next pull asks for the same
                    // page again. Page 1 is never decremented below 1.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the dialog and refresh indicator
            // are left as they are.
            e.printStackTrace();
        }

    }

    /* 监听上拉和下拉刷新事件要关联的Handler */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:         // 下拉刷新优惠券
                    // Pull-down starts over from page 1 and empties the list before fetching. The
                    // notify shows the empty list at once, before the response arrives.
                    PageIndex = 1;
                    couponBeanList.removeAll(couponBeanList);
                    commonAdapter.notifyDataSetChanged();
                    getMyCoupon();
                    break;
                case 1:         // 上拉加载更多优惠券
                    // Loads another page only while the pages fetched so far don't cover total.
                    // With total 25 and PageSize 10, pages 2 and 3 load (10 < 25, then 20 < 25),
                    // and the next pull stops because 30 is not below 25. If total is no more than
                    // PageSize, it never loads more.
                    if (PageSize < total && PageSize * PageIndex < total){
                        // Advances first, so the request asks for the next page; onConnectFailed
                        // steps PageIndex back if the call fails.
                        PageIndex ++;
                        getMyCoupon();
                    }else{
                        // With no coupons at all, the "no more" toast is not shown.
                        if (total != 0) {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }
                        // No request is made on this path, so the refresh must be ended here or
                        // the footer spinner would keep spinning.
                        my_coupon_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /* 监听PullToRefresh下拉和上拉刷新 */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The header means pull-down (message 0) and the footer means pull-up (message 1); each is
        // handled after a 1000 ms delay.
        if (my_coupon_list.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        else if (my_coupon_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops refresh messages still queued, so a delayed pull cannot start a fetch or touch the
        // adapter after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
