/*
 * Displays the integrity store: an auto-scrolling banner, the user's balance, and a paged grid of
 * goods that open JifenExchangeActivity when tapped. The activity registers itself as the listener
 * for its three HTTP requests, and onConnectResult routes each response by the endpoint path it
 * was sent with to a parser that fills the balance text, the banner or the grid adapter. pageIndex
 * and pageSize are shared by the initial load, pull-down refresh (reset to page 1 and clear the
 * grid) and pull-up (append the next page), while onConnectFailed steps pageIndex back after a
 * failed page. Logging in from here returns through onActivityResult, which fetches the balance
 * and hides the login prompt.
 */
package com.alsanix.chexinbang.ui.activity.jifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.JifenStoreAdapter;
import com.alsanix.chexinbang.data.bannerbean.BannerBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.view.gridview.JifenGridView;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */
@ContentView(R.layout.jifen_store_layout)
public class JifenStoreActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2{
    @ViewInject(R.id.tool_bar_title) private TextView tool_bar_title;
    @ViewInject(R.id.jifen_store_scroll) private PullToRefreshScrollView jifen_store_scroll;
    @ViewInject(R.id.pMain_iilAdvtisements) private InfiniteIndicatorLayout pMain_iilAdvtisements;
    @ViewInject(R.id.jifen_store_chengxinbi) private TextView jifen_store_chengxinbi;
    @ViewInject(R.id.jifen_store_grid) private JifenGridView jifen_store_grid;
    @ViewInject(R.id.jifen_store_chengxinbi_login) private TextView jifen_store_chengxinbi_login;
    @ViewInject(R.id.jifen_store_lin) private LinearLayout jifen_store_lin;
    @ViewInject(R.id.jifen_store_exchange_lin) private LinearLayout jifen_store_exchange_lin;
    @ViewInject(R.id.jifen_store_rule_lin) private LinearLayout jifen_store_rule_lin;
    @ViewInject(R.id.company_list_no_data) private ImageView company_list_no_data;

    /**
     * 1-based number of the last goods page requested; pull-up increments it before sending the
     * request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private WaitingDialog waitingDialog;
    private JifenStoreAdapter jifenStoreAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("诚信商城");
        company_list_no_data.setImageResource(R.mipmap.chengxinshangcheng);
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        // BOTH enables pull-down refresh and pull-up load-more, which are dispatched to the
        // OnRefreshListener2 callbacks below.
        jifen_store_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        jifen_store_scroll.setOnRefreshListener(this);
        // The balance is fetched only for a logged-in user; otherwise the login prompt is shown in
        // its place.
        if (new UserInfo(me).getIsLogin()){
            queryMoney();
            jifen_store_chengxinbi_login.setVisibility(View.GONE);
        }else
            jifen_store_chengxinbi_login.setVisibility(View.VISIBLE);
        jifenStoreAdapter = new JifenStoreAdapter(me, new ArrayList<JifenStoreBean>(), R.layout.jifen_store_item);
        jifen_store_grid.setAdapter(jifenStoreAdapter);
        // The banner request (type "3") and the first goods page go out together; their responses
        // may arrive in any order because each one is routed by its tag.
        HttpHelper.request(RequestConfigs.getBannerListJson(
                new UserInfo(me).getOpenCode(), "3").toString(), "api/Base/SysBanner/GetBannerList", this);
        HttpHelper.request(RequestConfigs.getGoodsList(0L, "pagelist", new UserInfo(me).getOpenCode(),
                pageIndex, pageSize).toString(), "api/IntegralGoods/IntegralGoods/GetGoodsList", this);

        jifen_store_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter at the tapped position and passed serialized
                // under "jifenStoreBean", the key that JifenExchangeActivity reads.
                JifenStoreBean jifenStoreBean = (JifenStoreBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("jifenStoreBean", jifenStoreBean);
                ActivityUtil.goForward(me, JifenExchangeActivity.class, bundle, false);
            }
        });
    }

    @OnClick({R.id.tool_bar_back, R.id.jifen_store_lin})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.jifen_store_lin://登录
                if (!new UserInfo(me).getIsLogin())
                    ActivityUtil.goForward(me, LoginActivity.class, 0);
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * 广告轮播
     */
    public void initAdvertisementBanner(List<BannerBean> banners){
        // Each banner adds one slider; a banner with a link opens it in IndexDialogWebActivity
        // under a fixed title.
        for (final BannerBean item : banners) {
            DefaultSliderView sliderView = new DefaultSliderView(me);
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderView.image(item.getImgUrl());
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    if (!TextUtils.isEmpty(item.getLinkUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getLinkUrl());
                        bundle.putString("title", "车信帮");
                        ActivityUtil.goForward(me, IndexDialogWebActivity.class, bundle, false);
                    } else {
                        if (!TextUtils.isEmpty(item.getFunType())) {
                            switch (item.getFunType()) {}
                        }
                    }
                }
            });
            pMain_iilAdvtisements.addSlider(sliderView);
        }
        // Configured only after every slider has been added; the slides cycle endlessly with 5000
        // ms between them.
        pMain_iilAdvtisements.setDirection(1);
        pMain_iilAdvtisements.setIndicatorPosition(
                InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        pMain_iilAdvtisements.setInfinite(true);
        pMain_iilAdvtisements.setInterval(5000L);
        pMain_iilAdvtisements.startAutoScroll();
    }

    /**
     * 查询余额
     * api/Capital/PwdManage/GetMoney
     */
    private void queryMoney(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetMoney", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * api/IntegralGoods/IntegralGoods/GetGoodsList
     */
    private void praseGetGoodList(ResponseInfo<String> responseInfo){
        LogUtil.i("store GetGoodList result = " + PraseUtil.decryptResult(responseInfo.result));
        // The dialog and the pull refresh are ended before the response code is checked, so the UI
        // is released even when the server reports failure.
        waitingDialog.disMiss();
        jifen_store_scroll.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code){
            Gson gson = new Gson();
            BasePageResultBean<List<JifenStoreBean>> baseResultBean = gson.fromJson(basicRequestBean.ResultJson,
                    new TypeToken<BasePageResultBean<List<JifenStoreBean>>>(){}.getType());
            if (baseResultBean != null){
                // A total of 0 shows the empty-state image; any other total hides it.
                if (baseResultBean.total == 0)
                    company_list_no_data.setVisibility(View.VISIBLE);
                else
                    company_list_no_data.setVisibility(View.GONE);
                if (baseResultBean.data != null){
                    // An empty page arriving after items are already loaded marks the end of the
                    // list; pages are always appended, and pull-down clears the grid first with
                    // removeAll.
                    if (jifenStoreAdapter.getCount() > 0 && baseResultBean.data.size() == 0)
                        ToastUtil.showGenericToast(me, "没有更多了");
                    jifenStoreAdapter.addItems(baseResultBean.data);
                }
            }
        }
    }

    /**
     *  api/Base/SysBanner/GetBannerList
     */
    private void praseGetBannerList(ResponseInfo<String> responseInfo){
        LogUtil.i("index GetBannerList result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            Gson gson = new Gson();
            BasePageResultBean<List<BannerBean>> baseResultBean = gson.fromJson(basicRequestBean.ResultJson,
                    new TypeToken<BasePageResultBean<List<BannerBean>>>() {}.getType());
            if (baseResultBean != null)
                initAdvertisementBanner(baseResultBean.data);
        }
    }

    /**
     * api/Capital/PwdManage/GetMoney
     */
    private void praseQueryMoney(ResponseInfo<String> responseInfo){
        LogUtil.i("QueryMoney result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code){
            // Shows the second field of ResultJson after splitting on the separator, the same
            // format that JifenExchangeActivity parses.
            jifen_store_chengxinbi.setText(basicRequestBean.ResultJson.split("∮§")[1]);
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
        // The base class handling runs first; tags that match no case are ignored here.
        super.onConnectResult(responseInfo, tag, params);
        switch (tag){
            case "api/IntegralGoods/IntegralGoods/GetGoodsList":
                praseGetGoodList(responseInfo);
                break;
            case "api/Base/SysBanner/GetBannerList":
                praseGetBannerList(responseInfo);
                break;
            case "api/Capital/PwdManage/GetMoney":
                praseQueryMoney(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        // Only a failed goods page is rolled back: if pull-up moves from page 2 to 3 and fails,
        // pageIndex returns to 2 so the next pull-up asks for 3 again, and page 1 never drops
        // below 1.
        if ("api/IntegralGoods/IntegralGoods/GetGoodsList".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        // Any failed request dismisses the dialog, ends the refresh and shows a generic network
        // toast.
        waitingDialog.disMiss();
        jifen_store_scroll.onRefreshComplete();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The adapter is cleared before the request, so the response rebuilds the list from page
        // 1; the old items are gone even if the request fails.
        pageIndex = 1;
        jifenStoreAdapter.removeAll();
        HttpHelper.request(RequestConfigs.getGoodsList(0L, "pagelist", new UserInfo(me).getOpenCode(),
                pageIndex, pageSize).toString(), "api/IntegralGoods/IntegralGoods/GetGoodsList", this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page is incremented before the request, and onConnectFailed undoes the increment if
        // the request fails.
        pageIndex ++ ;
        HttpHelper.request(RequestConfigs.getGoodsList(0L, "pagelist", new UserInfo(me).getOpenCode(),
                pageIndex, pageSize).toString(), "api/IntegralGoods/IntegralGoods/GetGoodsList", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                // The balance is refreshed and the prompt hidden only when the login screen
                // returns RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    queryMoney();
                    jifen_store_chengxinbi_login.setVisibility(View.GONE);
                }
                break;
        }
    }
}
