/*
 * Home screen with a banner carousel, a recommended-merchant list, a points-store goods grid,
 * shortcut buttons and an unread-message badge. initView registers a "msgNum" receiver, sizes the
 * banner and binds an adapter to the still-empty merchant list. The network loads wait until the
 * first time the fragment becomes visible: setUserVisibleHint then fires three HttpHelper
 * requests, each keyed by its endpoint path. HttpHelper hands each response back to
 * onConnectResult, which matches the path and passes the response to the parse method that fills
 * the banner, list or grid. The isFirst flag limits this loading to one round per fragment
 * instance.
 */
package com.alsanix.chexinbang.ui.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.JifenStoreAdapter;
import com.alsanix.chexinbang.data.bannerbean.BannerBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenExchangeActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.message.MessageActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepairActivity;
import com.alsanix.chexinbang.ui.activity.rescue.RescueActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCIndexActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletRechargeActivity;
import com.alsanix.chexinbang.ui.activity.zixun.FreeAskActivity;
import com.alsanix.chexinbang.ui.view.gridview.JifenGridView;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@FragmentInject(R.layout.index_fragment_layout)
public class IndexFragment extends BasicFragment {

    @ViewInject(R.id.pMain_iilAdvtisements)
    private InfiniteIndicatorLayout pMain_iilAdvtisements;       //首页banner
    @ViewInject(R.id.index_hot_company_list)
    private MyListview index_hot_company_list;                   //推荐商家列表
    /**
     * Replaced wholesale by praseGetCompanyList. The adapter built in setData starts out with the
     * empty list created in initView.
     */
    private List<CompanyListBean> companyList;                   //商家列表

    private CommonAdapter<CompanyListBean> commonAdapter;        //适配器

    /**
     * Cleared on the first visible hint, so later visibility changes do not fetch again.
     */
    private boolean isFirst = true;

    @ViewInject(R.id.index_fragment_grid)
    private JifenGridView index_fragment_grid;
    @ViewInject(R.id.index_fragment_zanwu)
    private TextView index_fragment_zanwu;

    @ViewInject(R.id.tv_index_message)
    private ImageView tv_index_message;                         //消息条目
    private ReceiveBroadCast receiveBroadCast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the base class's view unchanged.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void initView() {
        super.initView();

        // Created before setData so the adapter receives a non-null list.
        companyList = new ArrayList<>();

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("msgNum");
        // Paired with the unregister in onDestroyView.
        context.registerReceiver(receiveBroadCast, intentFilter);

        // A transparent selector removes the press highlight from list rows.
        index_hot_company_list.setSelector(new ColorDrawable(0));

        //设置Banner大小
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pMain_iilAdvtisements.getLayoutParams();
        // The banner gets a third of the screen height, e.g. a 1920 px screen gives a 640 px
        // banner. The cast requires the banner's parent to be a RelativeLayout.
        params.height = DeviceUtil.getScreenHeight(context) / 3;
        pMain_iilAdvtisements.setLayoutParams(params);

        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the first visible hint. The parse callbacks use commonAdapter and the grid
        // views, so initView must already have run when the responses arrive.
        if (isVisibleToUser && isFirst) {
            isFirst = false;

            //获取首页轮播图
            getBannerList();
            //获取首页商家列表
            getCompanyList();
            // The endpoint path is also the request code that onConnectResult matches, so it must
            // stay identical to the case label there.
            HttpHelper.request(RequestConfigs.getGoodsList(0L, "top", new UserInfo(context).getOpenCode(), 1, 10).toString(), "api/IntegralGoods/IntegralGoods/GetGoodsList", this);
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and leaves the badge alone; this receiver only ever shows
            // the badge.
            int msgNum = intent.getIntExtra("msgNum", 0);
            if (msgNum != 0) {
                tv_index_message.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置广告轮播图
    public void initAdvertisementBanner(List<BannerBean> list) {
        // Each bean adds one slider, and sliders are appended rather than replaced, so each call
        // adds to any sliders already present.
        for (final BannerBean bannerTypeBean : list) {
            DefaultSliderView sliderView = new DefaultSliderView(context);
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderView.image(bannerTypeBean.getImgUrl());
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // A link URL takes priority over the function type. When both are empty, the
                    // click does nothing.
                    if (!TextUtils.isEmpty(bannerTypeBean.getLinkUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bannerTypeBean.getLinkUrl());
                        bundle.putString("title", "车信帮");
                        ActivityUtil.goForward(context, IndexDialogWebActivity.class, bundle, false);
                    } else if (!TextUtils.isEmpty(bannerTypeBean.getFunType())) {
                        // Function-type targets require login; a logged-out user is sent to the
                        // login screen instead.
                        if (new UserInfo(context).getIsLogin()) {
                            Class<?> cls = null;
                            Bundle bundle = new Bundle();
                            // Codes not listed leave cls null, so nothing opens. Only some cases
                            // put a "state" extra into the bundle.
                            switch (bannerTypeBean.getFunType()) {
                                case "5202":
                                    cls = PreserveActivity.class;
                                    break;
                                case "5204":
                                    cls = RepairActivity.class;
                                    break;
                                case "5208":
                                    cls = WalletRechargeActivity.class;
                                    break;
                                case "5210":
                                    bundle.putString("state", "activity");
                                    cls = IndexActivity.class;
                                    break;
                                case "5211":
                                    bundle.putString("state", "activity");
                                    cls = IndexActivity.class;
                                    break;
                                case "5212":
                                    bundle.putString("state", "news");
                                    cls = IndexActivity.class;
                                    break;
                                case "5209":
                                    cls = JifenStoreActivity.class;
                                    break;
                                //跳转至积分商城
                                case "5205":
                                    cls = JifenStoreActivity.class;
                                    break;
                            }
                            if (cls != null)
                                ActivityUtil.goForward(context, cls, bundle, false);
                        } else {
                            ActivityUtil.goForward(context, LoginActivity.class, false);
                        }
                    }
                }
            });
            pMain_iilAdvtisements.addSlider(sliderView);
        }
        // After all slides are added, the carousel loops without end and advances every 5000 ms,
        // i.e. every 5 seconds.
        pMain_iilAdvtisements.setDirection(1);
        pMain_iilAdvtisements.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        pMain_iilAdvtisements.setInfinite(true);
        pMain_iilAdvtisements.setInterval(5000);
        pMain_iilAdvtisements.startAutoScroll();
    }

    @OnClick({R.id.index_mine, R.id.index_desc, R.id.index_repair_lin, R.id.index_preserve_lin, R.id.index_rescue_lin, R.id.index_shiying_congye, R.id.index_right, R.id.index_zixun, R.id.index_shiying_yuancheng, R.id.index_message, R.id.index_jifen_mall_rel})
    public void onViewClick(View view) {
        // Read once per click and used for the login checks below.
        UserInfo userInfo = new UserInfo(context);
        switch (view.getId()) {
            case R.id.index_mine:
                ActivityUtil.goForward(context, MineActivity.class, false);
                break;
            case R.id.index_message:
                // The badge is hidden and the clear request sent before the login check, so even a
                // logged-out tap clears the count.
                tv_index_message.setVisibility(View.GONE);
                RequestConfigs.clearMsgNum(new UserInfo(context).getOpenCode(), 5214);
                if (userInfo.getIsLogin()) {
                    ActivityUtil.goForward(context, MessageActivity.class, false);
                } else {
                    ActivityUtil.goForward(context, LoginActivity.class, false);
                }
                break;
            //维保
            case R.id.index_repair_lin:
                ActivityUtil.goForward(context, RepairActivity.class, false);
                break;
            //保养
            case R.id.index_preserve_lin:
                ActivityUtil.goForward(context, PreserveActivity.class, false);
                break;
            //救援
            case R.id.index_rescue_lin:
                ActivityUtil.goForward(context, RescueActivity.class, false);
                break;
            //权益
            case R.id.index_right:
                ActivityUtil.goForward(context, RightActivity.class, false);
                break;
            //咨询
            case R.id.index_zixun:
                if (userInfo.getIsLogin()) {
                    ActivityUtil.goForward(context, FreeAskActivity.class, false);
                } else
                    ActivityUtil.goForward(context, LoginActivity.class, false);
                break;
            //等级说明
            case R.id.index_desc:
                // Opens a fixed level-description page in the web activity.
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://hd.chexinbang.cn/home/LevelInfo");
                bundle.putString("title", "等级说明");
                ActivityUtil.goForward(context, IndexDialogWebActivity.class, bundle, false);
                break;
            //拾银从业
            case R.id.index_shiying_congye:
                if (userInfo.getIsLogin()) {
                    ActivityUtil.goForward(context, ShiYingEnterIndexActivity.class, false);
                } else {
                    ActivityUtil.goForward(context, LoginActivity.class, false);
                }
                break;
            //拾银远程
            case R.id.index_shiying_yuancheng:
                if (userInfo.getIsLogin()) {
                    ActivityUtil.goForward(context, ShiYingYCIndexActivity.class, false);
                } else {
                    ActivityUtil.goForward(context, LoginActivity.class, false);
                }
                break;
            //点击进入积分商城
            case R.id.index_jifen_mall_rel:
                ActivityUtil.goForward(context, JifenStoreActivity.class, false);
                break;
        }
    }

    //推荐商家列表
    private void setData() {
        // convert runs for every visible row, and rows are reused views, so each field set here
        // must also be reset when it does not apply.
        commonAdapter = new CommonAdapter<CompanyListBean>(context, companyList, R.layout.company_list_item) {

            @Override
            public void convert(ViewHolder viewHolder, final CompanyListBean companyListBean, int position) {
                ImageView company_list_item_icon = viewHolder.getView(R.id.company_list_item_icon);
                // When the bean has an image it is loaded through PicUtil at 90×90; otherwise the
                // placeholder icon is shown directly.
                if (!TextUtils.isEmpty(companyListBean.getImg())) {
                    Picasso.with(context).load(PicUtil.replacePic(companyListBean.getImg(), context, 90, 90)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                } else {
                    Picasso.with(context).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                }
                RatingBar ratingBar = viewHolder.getView(R.id.company_list_item_score);
                LinearLayout company_list_item_type_lin = viewHolder.getView(R.id.company_list_item_type_lin);
                // Cleared first because a reused row still holds the icons of the bean it showed
                // before.
                company_list_item_type_lin.removeAllViews();
                if (!TextUtils.isEmpty(companyListBean.getCreditName())) {
                    // getImages is filled by praseGetCompanyList from the comma-separated
                    // creditName. For example, "a.png,b.png" gives two 18 dp icons, each with a 5
                    // dp right margin.
                    for (int i = 0; i < companyListBean.getImages().length; i++) {
                        ImageView imageView = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 18), DensityUtil.dip2px(context, 18));
                        params.setMargins(0, 0, DensityUtil.dip2px(context, 5), 0);
                        Picasso.with(context).load(companyListBean.getImages()[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                        company_list_item_type_lin.addView(imageView, params);
                    }
                }
                // totalScore must parse as a float; a non-numeric string throws
                // NumberFormatException here.
                ratingBar.setRating(Float.parseFloat(companyListBean.getTotalScore()));

                //商家等级
                viewHolder.getView(R.id.company_list_item_rank).setVisibility(View.VISIBLE);
                // The visibility is reset to visible first because a reused row may have been
                // hidden. Grades "1", "2" and "3" choose the bronze, silver and gold images; any
                // other value hides the rank icon.
                if (companyListBean.getGradeId().equals("1"))
                    viewHolder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_tong);
                else if (companyListBean.getGradeId().equals("2"))
                    viewHolder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_yin);
                else if (companyListBean.getGradeId().equals("3"))
                    viewHolder.setImageResource(R.id.company_list_item_rank, R.mipmap.company_jin);
                else
                    viewHolder.getView(R.id.company_list_item_rank).setVisibility(View.GONE);

                viewHolder.setText(R.id.company_list_item_order_num, "完成" + companyListBean.getOrderNum() + "单");
                viewHolder.setText(R.id.company_list_item_name, companyListBean.getName());
                viewHolder.setText(R.id.company_list_item_address, companyListBean.getAddress());
                // The range is divided by 1000 and shown with two decimals, e.g. 1500 becomes
                // "1.50" with "KM" on the next line.
                viewHolder.setText(R.id.company_list_item_distance, NumberFormatUtil.format(companyListBean.getRange() / 1000.0, "#0.00") + "\nKM");
                // The location icon opens the route screen with this bean; the row click below
                // opens the detail screen instead.
                viewHolder.getView(R.id.company_list_item_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("companyListBean", companyListBean);
                        ActivityUtil.goForward(context, RouteActivity.class, bundle, false);
                    }
                });
            }
        };
        index_hot_company_list.setAdapter(commonAdapter);
        index_hot_company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the bean from the adapter, so the detail screen gets exactly the object
                // shown in that row.
                CompanyListBean bean = (CompanyListBean) parent.getItemAtPosition(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("companyListBean", bean);
                ActivityUtil.goForward(context, CompanyDetailsActivity.class, bundle, false);
            }
        });
    }

    //获取首页广告轮播图
    private void getBannerList() {
        // The response returns through onConnectResult under this same path string.
        HttpHelper.request(RequestConfigs.getBannerListJson(new UserInfo(context).getOpenCode(), "1").toString(), "api/Base/SysBanner/GetBannerList", this);
    }

    //获取商家列表
    private void getCompanyList() {
        // The body holds the open code and the stored longitude and latitude. If building it
        // throws JSONException, the request is never sent.
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = new UserInfo(context);
        try {
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("Lng", userInfo.getLon());
            jsonObject.put("Lat", userInfo.getLat());
            HttpHelper.request(jsonObject.toString(), "api/Company/Manage/GetFirstCompanyInfo", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //处理商家列表
    private void praseGetCompanyList(ResponseInfo<String> responseInfo) {
        // Logs the decrypted payload, then parses the raw result separately.
        LogUtil.i("index GetCompanyList result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // The result code is not checked here. If Gson yields null, the field becomes null and the
        // adapter is not notified, so the rows already shown remain.
        companyList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CompanyListBean>>() {
        }.getType());
        if (companyList != null) {
            for (int i = 0; i < companyList.size(); i++) {
                // Splits creditName into the icon list that convert reads; beans without a
                // creditName keep no images.
                if (!TextUtils.isEmpty(companyList.get(i).getCreditName()))
                    companyList.get(i).setImages(companyList.get(i).getCreditName().split(","));
            }
            // Passes the new list to the adapter because the field now points at a different list
            // object.
            commonAdapter.notifyDataChanged(companyList);
        }
    }

    //处理首页Banner
    private void praseGetBannerList(ResponseInfo<String> responseInfo) {
        LogUtil.i("index GetBannerList result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // The banner is built only when the response reports success and its data object parses.
        if (basicRequestBean.code) {
            BasePageResultBean<List<BannerBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<BannerBean>>>() {
            }.getType());
            if (basePageResultBean != null) {
                initAdvertisementBanner(basePageResultBean.data);
            }
        }
    }

    //处理商城礼品
    private void praseGetGoodsList(ResponseInfo<String> responseInfo) {
        LogUtil.i("index GetGoodsList result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            BasePageResultBean<List<JifenStoreBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<JifenStoreBean>>>() {
            }.getType());
            if (basePageResultBean != null && basePageResultBean.data != null) {
                // An empty list shows the placeholder text; a non-empty list hides it.
                if (basePageResultBean.data.size() == 0) {
                    index_fragment_zanwu.setVisibility(View.VISIBLE);
                } else {
                    index_fragment_zanwu.setVisibility(View.GONE);
                }
                // Each response installs a new adapter rather than updating an existing one.
                JifenStoreAdapter jifenStoreAdapter = new JifenStoreAdapter(context, basePageResultBean.data, R.layout.jifen_store_item);
                index_fragment_grid.setAdapter(jifenStoreAdapter);
                index_fragment_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the exchange screen for the tapped goods item.
                        JifenStoreBean jifenStoreBean = (JifenStoreBean) parent.getItemAtPosition(position);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("jifenStoreBean", jifenStoreBean);
                        ActivityUtil.goForward(context, JifenExchangeActivity.class, bundle, false);
                    }
                });
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String resuestCode, Object... params) {
        super.onConnectResult(responseInfo, resuestCode, params);
        // resuestCode is the endpoint path given to HttpHelper.request; any path not listed is
        // ignored.
        switch (resuestCode) {
            case "api/Company/Manage/GetFirstCompanyInfo":
                praseGetCompanyList(responseInfo);
                break;
            case "api/Base/SysBanner/GetBannerList":
                praseGetBannerList(responseInfo);
                break;
            case "api/IntegralGoods/IntegralGoods/GetGoodsList":
                praseGetGoodsList(responseInfo);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException.
        if (receiveBroadCast != null) {
            context.unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
    }

    @Override
    public void onConnectFailed(HttpException error, String resuestCode, Object... params) {
        // Failures are only passed to the base class. Because isFirst is already false, the
        // fragment does not try the loads again.
        super.onConnectFailed(error, resuestCode, params);
    }
}
