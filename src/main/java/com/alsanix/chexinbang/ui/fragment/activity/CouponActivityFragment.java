/*
 * Shows a paged, pull-to-refresh list of coupons and lets a logged-in user claim one from its row.
 * The first page is requested only the first time the fragment becomes visible. A pull-down resets
 * to page 1 and clears the list after a one-second delay; a pull-up asks for the next page while
 * pageIndex * pageSize is below the server's total. Every request goes through HttpHelper with
 * this fragment as the callback. The reply comes back in onConnectResult under the endpoint path
 * as its tag, which routes it either to the list parser, which appends into couponBeanList (the
 * list the adapter was built on), or to the claim parser.
 */
package com.alsanix.chexinbang.ui.fragment.activity;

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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.CouponBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.coupon.CouponDeclareActivity;
import com.alsanix.chexinbang.ui.activity.coupon.SuccessActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-优惠卷
 */
@FragmentInject(R.layout.company_activity_fragment_layout)
public class CouponActivityFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener {


    @ViewInject(R.id.company_activity_fragment_list)
    private PullToRefreshListView company_activity_fragment_list;
    /**
     * Built in setData on couponBeanList; every change to that list here is followed by
     * notifyDataSetChanged on this adapter.
     */
    private CommonAdapter<CouponBean> commonAdapter;

    private List<CouponBean> couponBeanList; // 优惠卷数据源
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * One-based page sent as PageIndex: set to 1 on pull-down, raised on pull-up, and stepped back
     * when a list request past page 1 fails.
     */
    private int pageIndex = 1; // 页码
    private int pageSize = 10; // 每页大小
    /**
     * Taken from the last successful list reply. It stays 0 until then, so a pull-up before any
     * reply only ends the refresh.
     */
    private int total = 0; // 总条数
    /**
     * Makes the first load happen once, on the first time the fragment is shown, not on every
     * visibility change.
     */
    private boolean isFirst = true;

    @Override
    public void initView() {
        super.initView();
        // The list must exist before setData, because the adapter is built on it.
        couponBeanList = new ArrayList<>();
        company_list_no_data.setImageResource(R.mipmap.youhuiquan_no);
        // BOTH turns on pull-down and pull-up; onRefresh tells them apart with isHeaderShown and
        // isFooterShown.
        company_activity_fragment_list.setMode(PullToRefreshBase.Mode.BOTH);
        company_activity_fragment_list.setOnRefreshListener(this);
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            getCouponList();
        }
    }

    private void setData() {
        // Every view whose visibility depends on the bean is set in both branches, so a reused row
        // view never keeps the state of the coupon it showed before.
        commonAdapter = new CommonAdapter<CouponBean>(context, couponBeanList, R.layout.coupon_item) {
            @Override
            public void convert(ViewHolder viewHolder, final CouponBean couponBean, int position) {
                viewHolder.setText(R.id.coupon_company_name, couponBean.getName());
                viewHolder.setText(R.id.coupon_use_desc, couponBean.getMoneySummay());
                // A zero amount hides the price and its label with INVISIBLE, so they still keep
                // their space in the row.
                if (couponBean.getMoney()!=0.00){
                    viewHolder.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.coupon_price).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.coupon_price, couponBean.getMoney()+"");
                } else {
                    viewHolder.getView(R.id.tv_coupon_price).setVisibility(View.INVISIBLE);
                    viewHolder.getView(R.id.coupon_price).setVisibility(View.INVISIBLE);
                }

                // substring(0, 10) keeps the first ten characters of each time, so both times must
                // be at least that long or the call throws.
                viewHolder.setText(R.id.coupon_useable_time, "有效期：" + couponBean.getStartTime().substring(0, 10) + " 至 " + couponBean.getEndTime().substring(0, 10));

                // isEmpty is also true for null, so a missing code hides the number line.
                if (TextUtils.isEmpty(couponBean.getCouponsCode())) {
                    viewHolder.getView(R.id.coupon_number).setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.getView(R.id.coupon_number).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.coupon_number, "编号：" + couponBean.getCouponsCode());
                }
                // 领取优惠卷
                RelativeLayout relativeLayout = viewHolder.getView(R.id.coupon_item_rel);
                // These views, together with the row background below, are restyled by setColor
                // according to the coupon type.
                ImageView imageView = viewHolder.getView(R.id.coupon_diyongjuan_icon);
                TextView textView = viewHolder.getView(R.id.coupon_use_desc);
                TextView textGet = viewHolder.getView(R.id.tv_coupon_get);
                // A new listener on each bind makes the button claim this row's coupon. Login
                // state is read at click time; a logged-out user is sent to LoginActivity, and
                // nothing here resumes the claim afterwards.
                textGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断用户是否登陆
                        if (new UserInfo(context).getIsLogin()) {
                            getCoupon(couponBean);
                        } else {
                            ActivityUtil.goForward(context, LoginActivity.class, false);
                        }
                    }
                });

                // 使用规则
                viewHolder.getView(R.id.coupon_use_rule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Passes the whole bean, the same as a tap on the row body does.
                        bundle.putSerializable("couponBean",couponBean);
                        ActivityUtil.goForward(context,CouponDeclareActivity.class,bundle,false);
                    }
                });

                // Types 1 to 4 each pick a background, icon, text colour and button shape; any
                // other value makes no styling call.
                switch (couponBean.getType()) {
                    case 1:// 待金卷
                        setColor(relativeLayout, R.mipmap.daijinjuan_bg, imageView, R.mipmap.daijinjuan, textView, R.color.daijinjuan_text_color, textGet, R.drawable.daijinjuan_bg_shape);
                        break;
                    case 2:// 抵用卷
                        setColor(relativeLayout, R.mipmap.diyongjuan_bg, imageView, R.mipmap.diyongjuan, textView, R.color.diyongjuan_text_color, textGet, R.drawable.diyongjuan_bg_shape);
                        break;
                    case 3:// 礼品卷
                        setColor(relativeLayout, R.mipmap.lipinjuan_bg, imageView, R.mipmap.lipinjuan, textView, R.color.lipinjuan_text_color, textGet, R.drawable.lipinjuan_bg_shape);
                        break;
                    case 4:// 体验卷
                        setColor(relativeLayout, R.mipmap.tiyanjuan_bg, imageView, R.mipmap.tiyanjuan, textView, R.color.tiyanjuan_text_color, textGet, R.drawable.tiyanjuan_bg_shape);
                        break;
                }
            }
        };
        company_activity_fragment_list.setAdapter(commonAdapter);
        // Uses the parent's getItemAtPosition rather than an adapter index, so any header views
        // the pull-to-refresh list adds are counted for.
        company_activity_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponBean couponBean = (CouponBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponBean", couponBean);
                ActivityUtil.goForward(context, CouponDeclareActivity.class, bundle, false);
            }
        });
    }

    /**
     * The same colour resource is applied to both the description and the claim button; the ids
     * are resolved through getResources.
     */
    private void setColor(RelativeLayout relativeLayout, int relbg, ImageView imageView, int src, TextView textView, int textcolor, TextView textGet, int textbg) {
        relativeLayout.setBackgroundResource(relbg);
        imageView.setImageResource(src);
        textView.setTextColor(getResources().getColor(textcolor));
        textGet.setTextColor(getResources().getColor(textcolor));
        textGet.setBackgroundResource(textbg);
    }

    /**
     * Sends the user's OpenCode with the current page and size. The reply arrives later in
     * onConnectResult under the endpoint tag.
     */
    private void getCouponList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(context).getOpenCode());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            LogUtil.i("get coupou list jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/RecordCouponsList", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MemberID is sent as the fixed string "0"; the user is given by OpenCode plus name and phone.
     * The reply is handled by praseGetCoupon.
     */
    private void getCoupon(CouponBean couponBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(context);
            jsonObject.put("CouponsID", couponBean.getID());
            jsonObject.put("MemberID", "0");
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("ReceiveName", userInfo.getName());
            jsonObject.put("ReceivePhone", userInfo.getPhone());
            LogUtil.i("get coupon jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/GoAndGet", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseGetcouponList(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetcouponList result = " + PraseUtil.decryptResult(responseInfo.result));
        // The refresh indicator is stopped before parsing, so it ends even when the reply reports
        // failure.
        company_activity_fragment_list.onRefreshComplete();

        BasicRequestBean requestBean = PraseUtil.parseResult(responseInfo.result);
        if (requestBean.code) {
            Gson gson = new Gson();
            // ResultJson holds a page wrapper whose total is the full count and whose data is this
            // page's items.
            BasePageResultBean<List<CouponBean>> basePageResultBean = gson.fromJson(requestBean.ResultJson, new TypeToken<BasePageResultBean<List<CouponBean>>>() {
            }.getType());
            total = basePageResultBean.total;
            // The no-data image follows the server total, not the number of rows held.
            if (total == 0){
                company_list_no_data.setVisibility(View.VISIBLE);
            } else {
                company_list_no_data.setVisibility(View.GONE);
            }
            if (basePageResultBean.data != null) {
                // For example, with 20 rows held and an empty page 3, "no more" is shown; an empty
                // first page shows no toast, and the no-data image appears instead.
                if (basePageResultBean.data.size() == 0 && commonAdapter.getCount()>0) {
                    ToastUtil.showGenericToast(context,"没有更多了");
                }
                // Appends instead of replacing; a pull-down has already emptied the list before
                // asking for page 1.
                couponBeanList.addAll(basePageResultBean.data);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Success opens SuccessActivity. Failures are matched on the exact Message text, and any other
     * message shows nothing.
     */
    private void praseGetCoupon(ResponseInfo<String> responseInfo) {
        LogUtil.i("Getcoupon result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean requestBean = PraseUtil.parseResult(responseInfo.result);
        if (requestBean.code) {
            ActivityUtil.goForward(context, SuccessActivity.class, false);
        } else {
            // 失败-1 你已经领取过该优惠劵啦；失败-2该优惠券已过期；失败-3、失败-4领取失败；
            if (requestBean.Message.equals("失败-1")) {
                ToastUtil.showGenericToast(context,"你已经领取过该优惠劵啦！");
            } else if(requestBean.Message.equals("失败-2")){
                ToastUtil.showGenericToast(context,"该优惠劵已过期！");
            } else if(requestBean.Message.equals("失败-3")){
                ToastUtil.showGenericToast(context,"领取失败！");
            } else if(requestBean.Message.equals("失败-4")){
                ToastUtil.showGenericToast(context,"领取失败！");
            }
        }
    }

    /**
     * The tag is the endpoint path given to HttpHelper.request, so these cases must match those
     * strings exactly; other tags are ignored after the base call.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
        super.onConnectResult(responseInfo, tag, params);
        switch (tag) {
            case "api/Coupons/CouponsRecord/RecordCouponsList":
                praseGetcouponList(responseInfo);
                break;
            case "api/Coupons/CouponsRecord/GoAndGet":
                praseGetCoupon(responseInfo);
                break;

        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        // Only list failures step the page back. For example, a failed request for page 3 leaves
        // pageIndex at 2, so the next pull-up asks for page 3 again.
        if ("api/Coupons/CouponsRecord/RecordCouponsList".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        company_activity_fragment_list.onRefreshComplete();
        ToastUtil.showGenericToast(context,"网络访问失败");
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull posts message 0 (reload) and a footer pull posts message 1 (next page),
        // each after 1000 ms.
        if (company_activity_fragment_list.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (company_activity_fragment_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Created with no looper argument when the fragment is constructed, so messages run on the
     * thread that built the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pageIndex = 1;
                    // Removing the list from itself empties it. The adapter is notified at once.
                    couponBeanList.removeAll(couponBeanList);
                    commonAdapter.notifyDataSetChanged();
                    // The reply for page 1 is appended into the now-empty list.
                    getCouponList();
                    break;
                case 1:
                    // With pageSize 10 and total 25, page 2 loads from page 1 (10 < 25) and page 3
                    // from page 2 (20 < 25). From page 3 it stops (30). A total of 10 or less
                    // never pages.
                    if ((pageSize < total) && (pageIndex * pageSize < total)) {
                        pageIndex++;
                        getCouponList();
                    } else {
                        // A total of 0 means no reply has come yet or there are no coupons, so the
                        // toast is skipped.
                        if (total != 0) {
                            ToastUtil.showGenericToast(context,"没有更多了");
                        }
                        // No request is made in this branch, so no callback would stop the
                        // indicator; it is ended here.
                        company_activity_fragment_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops pending delayed refresh messages so they do not touch the list or start requests
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
