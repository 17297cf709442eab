/*
 * Lists the current user's enrollments in pages of ten, with pull-down to reload and pull-up to
 * load more, and lets the user reopen payment for an unpaid one. pageIndex is the shared cursor:
 * pull-down and onNewIntent reset it to 1 and clear the adapter, pull-up increments it, and
 * getYCList reads it to build the request. Each reply appends its rows to commonAdapter, so pages
 * build up in request order. A failed or rejected request rolls pageIndex back so the same page is
 * asked for next time. Tapping a row whose pay status is "0" and that has an order number forwards
 * it to OnlinePayActivity with state "ycagain".
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.YCListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.sy_yc_list_layout)
public class ShiYingYCListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.sy_yc_listview)
    private PullToRefreshListView sy_yc_listview;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * Created in setData and kept for the activity's lifetime; onNewIntent and onPullDownToRefresh
     * call removeAll on it, so setData must have run before either.
     */
    private CommonAdapter<YCListBean> commonAdapter;
    private WaitingDialog waitingDialog;

    /**
     * One-based number of the last page requested, not of the last page received.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的报名");
        waitingDialog = new WaitingDialog(me, "加载中...");
        // Shown only for the first load; later refreshes use the list's own pull indicator, though
        // each callback still calls disMiss.
        waitingDialog.show();
        // BOTH turns on pull-down for a reload and pull-up for the next page; this activity
        // receives both events as the OnRefreshListener2.
        sy_yc_listview.setMode(PullToRefreshBase.Mode.BOTH);
        sy_yc_listview.setOnRefreshListener(this);
        // setData must come before getYCList because the response callback adds rows to
        // commonAdapter.
        setData();
        getYCList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageIndex = 1;
        commonAdapter.removeAll();
        getYCList();
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<YCListBean>(me, new ArrayList<YCListBean>(), R.layout.sy_yc_list_item) {
            @Override
            public void convert(ViewHolder helper, YCListBean item, int position) {
                // Row views are recycled, so the status text is cleared explicitly when a row has
                // no status; otherwise a previous row's label would stay visible.
                if (!TextUtils.isEmpty(item.getPayStatus())) {
                    // The status string is parsed as an integer and mapped to a label by
                    // OrderUtil.getPayStatus.
                    helper.setText(R.id.sy_yc_list_item_status, OrderUtil.getPayStatus(Integer.parseInt(item.getPayStatus())));
                } else {
                    helper.setText(R.id.sy_yc_list_item_status, "");
                }
                // The spaces inside the two-character labels line their colons up with the
                // four-character ID label below.
                helper.setText(R.id.sy_yc_list_item_name, String.format("姓        名：%s", item.getName()));
                helper.setText(R.id.sy_yc_list_item_idcard, String.format("身份证号：%s", item.getIDCard()));
                helper.setText(R.id.sy_yc_list_item_type, String.format("类        型：%s", item.getRemark()));
                helper.setText(R.id.sy_yc_list_item_add, String.format("地        址：%s", item.getAddress()));

            }
        };

        sy_yc_listview.setAdapter(commonAdapter);
        sy_yc_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent instead of by raw adapter index, so a header
                // row added by the pull-to-refresh list does not shift the position.
                YCListBean ycListBean = (YCListBean) parent.getItemAtPosition(position);
                // Only unpaid rows that already carry an order number respond; any other tap does
                // nothing.
                if (!TextUtils.isEmpty(ycListBean.getPayStatus()) && ycListBean.getPayStatus().equals("0")) {//未支付
                    if (!TextUtils.isEmpty(ycListBean.getOrderNO())) {//有订单
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ycListBean", ycListBean);
                        bundle.putString("state","ycagain");
                        ActivityUtil.goForward(me, OnlinePayActivity.class, bundle, false);
                    }
                }
            }
        });
    }

    /**
     * Sends pageIndex, pageSize and the user's OpenCode; pageIndex is read when the request is
     * built, so callers set it first.
     */
    private void getYCList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/SYEducotion/SYEducotion/GetOpenCode", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String
                        responseName, Object... params) {
                    LogUtil.i("getYCList result = " + PraseUtil.decryptResult(responseInfo.result));
                    // Both callbacks end the refresh; otherwise the list's header or footer would
                    // stay in its loading state.
                    sy_yc_listview.onRefreshComplete();
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        // ResultJson is a paged envelope: total counts all enrollments and data
                        // holds this page. The TypeToken keeps the generic list type for Gson.
                        BasePageResultBean<List<YCListBean>> getSYNoticeBasePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<YCListBean>>>() {
                        }.getType());
                        if (getSYNoticeBasePageResultBean != null) {
                            // total, not this page's size, drives the empty-state image, so an
                            // empty later page does not show it while earlier rows remain.
                            if (getSYNoticeBasePageResultBean.total == 0) {
                                company_list_no_data.setVisibility(View.VISIBLE);
                            } else {
                                company_list_no_data.setVisibility(View.GONE);
                            }
                            if (getSYNoticeBasePageResultBean.data != null) {
                                // An empty page after rows are already listed means the end was
                                // reached; on a first load with no rows only the image appears,
                                // with no toast.
                                if (getSYNoticeBasePageResultBean.data.size() == 0) {
                                    if (commonAdapter.getCount() > 0) {
                                        ToastUtil.showGenericToast(me, "没有更多了");
                                    }
                                }
                                // Rows are always appended here; the list is replaced only through
                                // removeAll before page 1 is requested.
                                commonAdapter.addItems(getSYNoticeBasePageResultBean.data);
                            }

                        }
                    } else if (pageIndex > 1) {
                        // The page was not loaded, so the next pull-up asks for it again.
                        pageIndex--;
                    }
                }

                @Override
                public void onConnectFailed(HttpException exception, String responseName, Object... params) {
                    sy_yc_listview.onRefreshComplete();
                    waitingDialog.disMiss();
                    // Example: a pull-up from page 2 sets pageIndex to 3; if that request fails it
                    // returns to 2, so the next pull-up asks for 3 again. It never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 and clearing before the request means the reply fills the list from
        // scratch.
        pageIndex = 1;
        commonAdapter.removeAll();
        getYCList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; the callbacks undo it if the page does not arrive.
        pageIndex++;
        getYCList();
    }
}
