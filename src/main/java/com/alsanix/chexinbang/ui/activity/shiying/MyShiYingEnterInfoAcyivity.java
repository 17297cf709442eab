/*
 * Shows the user's sign-up records as a paged pull-to-refresh list, where each row can be opened,
 * modified, paid or deleted depending on its pay status. The activity itself receives every HTTP
 * response and routes it by the request path passed as the tag. List responses append to the
 * shared list and store total; delete responses clear the list and request it again. Pull gestures
 * do not fetch directly: onRefresh posts a delayed message to handler, which either restarts from
 * page 1 or requests the next page while total says more rows remain. pageIndex, total and list
 * are the state these steps share.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiyingEnterInfoBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.MyDialog;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报名列表
 */
@ContentView(R.layout.my_enter_info_list_layout)
public class MyShiYingEnterInfoAcyivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.my_enter_info_list)
    private PullToRefreshListView my_enter_info_list;
    private CommonAdapter<ShiyingEnterInfoBean> commonAdapter;
    private WaitingDialog waitingDialog;
    /**
     * 1-based page number sent as pageIndex. It is reset to 1 on pull-down and new intents, raised
     * by the handler before loading the next page, and stepped back when a list request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The same list instance backs the adapter. It is cleared in place with removeAll(list),
     * refilled with addAll, then handed to notifyDataChanged.
     */
    private List<ShiyingEnterInfoBean> list;
    /**
     * Record count last reported by the server. Message 1 in handler compares it with pageIndex *
     * pageSize to decide whether another page exists.
     */
    private int total;
    @ViewInject(R.id.my_enter_info_zanwu)
    private ImageView my_enter_info_zanwu;
    /**
     * Receives the delayed messages posted by onRefresh: 0 for pull-down and 1 for pull-up.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Restarts paging: resets to the first page, empties the rows and fetches
                    // again.
                    pageIndex = 1;
                    list.removeAll(list);
                    commonAdapter.notifyDataChanged(list);
                    doGetSYSignUp();
                    break;
                case 1:
                    LogUtil.i("total = " + total);
                    // Loads another page only while more records exist. Example with pageSize 10
                    // and total 25: the loaded pages hold fewer than 25 rows, so page 2 is requested at
                    // pageIndex 1 and page 3 at pageIndex 2. At pageIndex 3 the check fails and
                    // paging stops.
                    if ((pageSize < total) && pageIndex * pageSize < total) {
                        pageIndex++;
                        doGetSYSignUp();
                    } else {
                        // A total of zero shows the empty-state image; otherwise all pages are
                        // already loaded and a toast says so. The refresh indicator is closed here
                        // because this branch sends no request.
                        if (total == 0) {
                            my_enter_info_zanwu.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }
                        my_enter_info_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // list is created before both the request and setData, since setData hands it to the
        // adapter and the response handler appends to it.
        list = new ArrayList<>();
        tool_bar_title.setText("我的报名");
        doGetSYSignUp();
        setData(list);
        my_enter_info_list.setOnRefreshListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageIndex = 1;
        list.removeAll(list);
        commonAdapter.notifyDataChanged(list);
        doGetSYSignUp();
    }

    @OnClick(R.id.tool_bar_back)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    @OnItemClick(R.id.my_enter_info_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ShiyingEnterInfoBean t = (ShiyingEnterInfoBean) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // Item taps pass state "1", while the Modify button passes "0". In both cases
        // ShiYingEnterInfoActivity receives the record under the key "t".
        bundle.putString("state", "1");
        bundle.putSerializable("t", t);
        ActivityUtil.goForward(me, ShiYingEnterInfoActivity.class, bundle, false);
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Hides the empty-state image before any refresh, so it reappears only if the reloaded
        // data is still empty.
        my_enter_info_zanwu.setVisibility(View.INVISIBLE);
        if (my_enter_info_list.isHeaderShown()) {
            // The fetch is posted with a 1000 ms delay instead of running directly; onDestroy
            // removes any of these messages still pending.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (my_enter_info_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 获取我的报名信息
     */
    private void doGetSYSignUp() {
        // A new dialog is created for each list request and stored in the field, so the result and
        // failure handlers dismiss the most recent one.
        waitingDialog = new WaitingDialog(this, "加载中...");
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opencode", new UserInfo(this).getOpenCode());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity itself is the callback. The path string is also the tag that
        // onConnectResult and onConnectFailed switch on.
        HttpHelper.request(jsonObject.toString(), "api/SYRegistration/SYSignUp/GetSigUp", this);
    }

    /**
     * 删除报名信息
     */
    private void doDeleteSYSignUp(int id) {
        // Only the record ID is sent, and no waiting dialog is shown for deletes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.request(jsonObject.toString(), "api/SYRegistration/SYSignUp/DelSigUp", this);
    }

    private void setData(final List<ShiyingEnterInfoBean> list) {
        my_enter_info_list.setMode(PullToRefreshBase.Mode.BOTH);
        commonAdapter = new CommonAdapter<ShiyingEnterInfoBean>(me, list, R.layout.enter_info_list_item) {
            @Override
            public void convert(ViewHolder holder, final ShiyingEnterInfoBean t, int position) {
                holder.setText(R.id.enter_info_list_item_type, t.getName() + "-" + t.getTestType());
                // Shows the first ten characters of the creation time.
                holder.setText(R.id.enter_info_list_item_time, t.getCreationTime().substring(0, 10));
                Button modify = holder.getView(R.id.enter_info_list_item_modify);
                Button delete = holder.getView(R.id.enter_info_list_item_delete);
                Button pay = holder.getView(R.id.enter_info_list_item_pay);
                LinearLayout enter_info_list_item_price_lin = holder.getView(R.id.enter_info_list_item_price_lin);
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("state", "0");
                        bundle.putSerializable("t", t);
                        ActivityUtil.goForward(me, ShiYingEnterInfoActivity.class, bundle, false);
                    }
                });

                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("t", t);
                        ActivityUtil.goForward(me, ShiYingOnlinePayActivity.class, bundle, false);
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MyDialog dialog = new MyDialog(me, R.style.dialog, "确认删除？");
                        dialog.show();
                        dialog.setOnClickListener(new MyDialog.ClickListener() {
                            @Override
                            public void onPosiClick(View v) {
                                doDeleteSYSignUp(t.getID());
                                dialog.dismiss();
                            }

                            @Override
                            public void onNagaClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });

                //报名状态 默认 未缴费
                int stateImage = R.mipmap.state_02;
                // Pay status "0" shows Modify, Delete and Pay and hides the price. "1" shows the
                // price prefixed with ￥ and hides all three buttons. Any other value keeps the
                // default state_02 image and leaves visibility as last set on this row view.
                switch (t.getPayStatus()) {
                    case "0": //未缴费
                        enter_info_list_item_price_lin.setVisibility(View.GONE);
                        stateImage = R.mipmap.state_02;
                        modify.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.VISIBLE);
                        pay.setVisibility(View.VISIBLE);
                        break;
                    case "1": //已缴费
                        holder.setText(R.id.enter_info_list_item_price, "￥" + t.getPrice());
                        enter_info_list_item_price_lin.setVisibility(View.VISIBLE);
                        stateImage = R.mipmap.state_01;
                        modify.setVisibility(View.GONE);
                        delete.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                }
                holder.setImageResource(R.id.enter_info_list_item_state, stateImage);
            }
        };
        my_enter_info_list.setAdapter(commonAdapter);
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        // Passes only info and tag to the superclass; params are not forwarded.
        super.onConnectResult(info, tag);
        switch (tag) {
            case "api/SYRegistration/SYSignUp/GetSigUp": //获取试应报名信息
                praseSignData(info);
                break;
            case "api/SYRegistration/SYSignUp/DelSigUp":  //删除试应信息
                praseDeleteData(info);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag);
        // Only a failed list request steps pageIndex back, so the next pull-up asks for the same
        // page. For example, a failed page 3 request leaves pageIndex at 2. A failed delete leaves
        // paging unchanged.
        if ("api/SYRegistration/SYSignUp/GetSigUp".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        // Dismisses the latest list-loading dialog on any failure, including a failed delete.
        waitingDialog.disMiss();
        if (my_enter_info_list.isRefreshing()) {
            my_enter_info_list.onRefreshComplete();
        }
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    /**
     * 解析获取报名数据
     */
    private void praseSignData(ResponseInfo<String> info) {
        waitingDialog.disMiss();
        if (my_enter_info_list.isRefreshing()) {
            my_enter_info_list.onRefreshComplete();
        }
        LogUtil.i("praseSignData result = " + PraseUtil.decryptResult(info.result));
        // The response's code flag is not checked here. If ResultJson yields a null page bean,
        // processing ends without touching list or total.
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        Type type = new TypeToken<BasePageResultBean<List<ShiyingEnterInfoBean>>>() {
        }.getType();
        BasePageResultBean<List<ShiyingEnterInfoBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, type);
        if (basePageResultBean == null) {
            return;
        }
        // total feeds the next pull-up decision in handler.
        total = basePageResultBean.total;
        // Appends the page; reloads depend on the list having been cleared beforehand.
        list.addAll(basePageResultBean.data);
        if (basePageResultBean.total == 0) {
            my_enter_info_zanwu.setVisibility(View.VISIBLE);
        }
        commonAdapter.notifyDataChanged(list);
    }

    /**
     * 解析获取删除报名数据
     */
    private void praseDeleteData(ResponseInfo<String> info) {
        LogUtil.i("praseDeleteData result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        if (basicRequestBean.code) {
            // After a successful delete, all rows are cleared and doGetSYSignUp runs again with
            // the current pageIndex.
            list.removeAll(list);
            commonAdapter.notifyDataChanged(list);
            doGetSYSignUp();
        } else {
            ToastUtil.showGenericToast(me, "删除失败");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key opens ShiYingEnterIndexActivity, and super.onKeyDown still runs the
                // default back handling afterwards.
                ActivityUtil.goForward(me, ShiYingEnterIndexActivity.class, true);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed refresh messages so none reaches handler after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
