/*
 * Shows a paged history of either wallet money records or points records for the current user in a
 * pull-to-refresh list, filtered by year, month and source. onCreate sets the filter to the
 * current year and month with source "-1", builds the adapter and requests the first wallet page.
 * The radio group switches between the two endpoints, clearing the list and restarting at page 1.
 * Pull gestures post delayed handler messages that reload page 1 or fetch the next page. The
 * shared state flag picks which request runs and which field each row shows, and lets each
 * callback ignore responses for the mode no longer selected.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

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
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.data.walletbean.WalletUseDetailsBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.wallet_use_details_layout)
public class WalletUseDetailsActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener {
    @ViewInject(R.id.wallet_use_details_list)   private PullToRefreshListView wallet_use_details_list;
    @ViewInject(R.id.wallet_use_details_group)   private RadioGroup wallet_use_details_group;
    /**
     * Installed as the list's empty view only when a response reports a total of 0.
     */
    @ViewInject(R.id.company_list_no_data)  private ImageView company_list_no_data;
    private WaitingDialog waitingDialog;
    private CommonAdapter<WalletUseDetailsBean> commonAdapter;
    /**
     * One-based page number sent as PageIndex. The handler raises it before a next-page request,
     * and a failed request lowers it again, so a later pull-up retries the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the server for the current mode and filter. Resetting it to 0 makes
     * the handler's next-page check fail until a response arrives.
     */
    private int total = 0;
    /**
     * year, month and type are sent as Year, Month and Source on every request and are replaced by
     * the values FilterActivity returns.
     */
    public String year="";
    public String month="";
    public String type="";
    /**
     * The adapter reads this at render time, so callers clear the list before switching modes to
     * keep rows of the two kinds from being mixed.
     */
    private boolean state=true;
    //主界面根据该标志区分使用明细，true，为钱包使用明细，false为积分使用明细
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown only here; either callback dismisses it, and later requests do not show it again.
        waitingDialog = new WaitingDialog(me,"加载中...");
        waitingDialog.show();
        // BOTH enables the pull-down header and the pull-up footer; onRefresh tells them apart.
        wallet_use_details_list.setMode(PullToRefreshBase.Mode.BOTH);
        wallet_use_details_list.setOnRefreshListener(this);
        Calendar c = Calendar.getInstance();
        year=c.get(Calendar.YEAR)+"";
        month=(c.get(Calendar.MONTH)+1)+"";//月份从0开始计算的
        // Sent as Source until a filter result replaces it.
        type="-1";
        // setData must run before walletUseDetails, because the response callback adds rows
        // through commonAdapter.
        setClick();
        setData();
        walletUseDetails();
    }

    @OnClick({R.id.wallet_use_details_back,R.id.wallet_use_details_menu})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.wallet_use_details_back:
                this.finish();
                break;
            case R.id.wallet_use_details_menu:
                ActivityUtil.goForward(me,FilterActivity.class,0);
                break;
        }
    }
    private void setClick(){
        wallet_use_details_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch sets state first, so any request still in flight for the other mode
                // is ignored by its callback's state check. It then resets paging and clears the
                // rows before loading page 1 of the new mode.
                switch (checkedId){
                    case R.id.wallet_use_details_group_item1:
                        state=true;
                        pageIndex = 1;
                        total = 0;
                        commonAdapter.removeAll();
                        walletUseDetails();
                        break;
                    case R.id.wallet_use_details_group_item2:
                        state=false;
                        pageIndex = 1;
                        total = 0;
                        commonAdapter.removeAll();
                        walletUseDetails1JiFen();
                        break;
                }
            }
        });
    }
    private void setData(){
        commonAdapter = new CommonAdapter<WalletUseDetailsBean>(me,new ArrayList<WalletUseDetailsBean>(),R.layout.wallet_use_details_list_item) {
            @Override
            public void convert(ViewHolder holder, WalletUseDetailsBean walletUseDetailsBean, int postion) {
                // Wallet mode shows getMoney and points mode shows getIntegral. A type of 1 gets a
                // leading "+", and any other type shows the value unchanged.
                if(state){
                    holder.setText(R.id.wallet_use_details_item_title, walletUseDetailsBean.getExplain());
                    // Keeps the first ten characters of the creation time. A shorter string makes
                    // substring throw StringIndexOutOfBoundsException.
                    holder.setText(R.id.wallet_use_details_item_time,walletUseDetailsBean.getCreationTime().substring(0,10));
                    if(walletUseDetailsBean.getType()==1){
                        holder.setText(R.id.wallet_use_details_item_money,"+"+walletUseDetailsBean.getMoney());
                    }else{
                        holder.setText(R.id.wallet_use_details_item_money,""+walletUseDetailsBean.getMoney());
                    }
                }else{
                    holder.setText(R.id.wallet_use_details_item_title, walletUseDetailsBean.getExplain());
                    holder.setText(R.id.wallet_use_details_item_time,walletUseDetailsBean.getCreationTime().substring(0,10));
                    if(walletUseDetailsBean.getType()==1){
                        holder.setText(R.id.wallet_use_details_item_money,"+"+walletUseDetailsBean.getIntegral());
                    }else{
                        holder.setText(R.id.wallet_use_details_item_money,""+walletUseDetailsBean.getIntegral());
                    }
                }
            }
        };
        wallet_use_details_list.setAdapter(commonAdapter);
    }
    @SuppressWarnings("Duplicates")
    private void walletUseDetails(){
        //获取钱包使用明细列表
        JSONObject jsonObject = new JSONObject();
        try {
            // OpenCode is read from UserInfo each time a request is built.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("Year", year);
            jsonObject.put("Month", month);
            jsonObject.put("Source", type);
            LogUtil.i("walletUseDetails jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetMoneyRecord", new NetHttpInterface() {
                @SuppressWarnings("Duplicates")
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... obj) {
                    LogUtil.i("walletUseDetails result = " + PraseUtil.decryptResult(responseInfo.result));
                    // The refresh indicator and dialog are closed before the state check, so a
                    // response that is ignored still stops the spinner.
                    wallet_use_details_list.onRefreshComplete();
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // The user switched to points mode while this request was in flight, so its
                    // rows must not be added.
                    if(!state){
                        return;
                    }
                    if(basicRequestBean.code){
                        // The TypeToken keeps the generic List type for Gson. ResultJson holds the
                        // page object with total and data.
                        BasePageResultBean<List<WalletUseDetailsBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<WalletUseDetailsBean>>>(){}.getType());
                        total = basePageResultBean.total;
                        if (total == 0) {
                            wallet_use_details_list.setEmptyView(company_list_no_data);
                        }
                        if (basePageResultBean.data != null) {
                            // Only an empty page after rows are already shown counts as the end.
                            if (commonAdapter.getCount() > 0 && basePageResultBean.data.size() == 0) {
                                // An empty first page shows the empty view instead of this toast.
                                ToastUtil.showGenericToast(me, "没有更多了");
                            }
                            commonAdapter.addItems(basePageResultBean.data);
                        }

                    }else if(pageIndex > 1){
                        pageIndex--;
                    }
                }
                @Override
                public void onConnectFailed(HttpException e, String tag, Object... obj) {
                    wallet_use_details_list.onRefreshComplete();
                    waitingDialog.disMiss();
                    // Decrements only while wallet mode is still selected, because after a switch
                    // pageIndex belongs to the points list.
                    if(state && pageIndex > 1){
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(me,"网络访问失败");
                }
            });
        } catch (JSONException e) {
            // put failed, so nothing is sent and neither callback runs.
            e.printStackTrace();
        }
    }
    //积分明细
    @SuppressWarnings("Duplicates")
    private void walletUseDetails1JiFen(){
        //获取积分使用明细列表
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("Year", year);
            jsonObject.put("Month", month);
            jsonObject.put("Source", type);
            LogUtil.i("walletUseDetails1JiFen jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/LoginAndRegist/GetIntegralRecord", new NetHttpInterface() {
                @SuppressWarnings("Duplicates")
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... obj) {
                    LogUtil.i("walletUseDetails1JiFen result = " + PraseUtil.decryptResult(responseInfo.result));
                    wallet_use_details_list.onRefreshComplete();
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Wallet mode was selected while this request was in flight, so the points
                    // rows are dropped.
                    if(state){
                        return;
                    }
                    if(basicRequestBean.code){
                        BasePageResultBean<List<WalletUseDetailsBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<WalletUseDetailsBean>>>(){}.getType());
                        total = basePageResultBean.total;
                        if (total == 0) {
                            wallet_use_details_list.setEmptyView(company_list_no_data);
                        }
                        if (basePageResultBean.data != null) {
                            if (commonAdapter.getCount() > 0 && basePageResultBean.data.size() == 0) {
                                ToastUtil.showGenericToast(me, "没有更多了");
                            }
                            commonAdapter.addItems(basePageResultBean.data);
                        }

                    }else if(pageIndex > 1){
                        pageIndex--;
                    }
                }
                @Override
                public void onConnectFailed(HttpException e, String tag, Object... obj) {
                    wallet_use_details_list.onRefreshComplete();
                    waitingDialog.disMiss();
                    // Same ownership rule as the wallet callback, inverted for points mode.
                    if(!state && pageIndex > 1){
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(me,"网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * UI thread where the list and adapter may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Pull-down reload restarts at page 1. total is left as it is until the
                    // response overwrites it.
                    pageIndex = 1;
                    commonAdapter.removeAll();
                    if(state){
                        walletUseDetails();
                    }else{
                        walletUseDetails1JiFen();
                    }
                    break;
                case 1:
                    // Loads another page only while the loaded pages hold fewer than total rows.
                    // With total 25 and pageSize 10, it fetches page 2 (10 < 25), then page 3 (20
                    // < 25), then stops (30). If total is no larger than pageSize, it never loads more.
                    if (pageSize < total && pageIndex * pageSize < total) {
                        pageIndex++;
                        if(state){
                            walletUseDetails();
                        }else{
                            walletUseDetails1JiFen();
                        }
                    } else {
                        // A total of 0 means nothing was found, so no toast appears. No request is
                        // sent in this branch, so the footer is closed here.
                        if(total != 0){
                            ToastUtil.showGenericToast(me,"没有更多了");
                        }
                        wallet_use_details_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Header means pull-down (message 0) and footer means pull-up (message 1). Each is handled
        // after a one-second delay.
        if (wallet_use_details_list.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (wallet_use_details_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A cancelled filter screen or missing data leaves the current list untouched.
                // Otherwise the returned extras replace all three filter values, and the selected
                // mode reloads from page 1 with total reset.
                if (resultCode == RESULT_OK&& data!=null) {
                    pageIndex = 1;
                    total = 0;
                    commonAdapter.removeAll();
                    year=data.getStringExtra("year");
                    month=data.getStringExtra("month");
                    type=data.getStringExtra("type");
                    if(state){
                        walletUseDetails();
                    }  else{
                        walletUseDetails1JiFen();
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed refresh messages so they cannot start requests or touch views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
