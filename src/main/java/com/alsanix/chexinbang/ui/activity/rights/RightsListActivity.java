/*
 * Shows the signed-in user's rights cases as a paged pull-to-refresh list, with delete and
 * open-details actions on each row. getRights posts the current pageIndex and pageSize with the
 * user's open code and appends the returned page to the adapter. Pulling down resets to page 1 and
 * clears the rows first; pulling up moves to the next page. A successful delete, or an OK result
 * from the details screen, runs the same reset-and-reload path. pageIndex is the paging state
 * these steps share, and it is stepped back when a page request fails.
 */
package com.alsanix.chexinbang.ui.activity.rights;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alsanix.chexinbang.data.rights.RighsBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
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

/**
 * 我的维权列表
 */
@ContentView(R.layout.rights_list_layout)
public class RightsListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.rights_list_listview)
    private PullToRefreshListView rights_list_listview;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    /**
     * 1-based page number sent as PageIndex. Pull-down and reloads reset it to 1,
     * onPullUpToRefresh increments it, and a failed request steps it back.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page, sent as PageSize on every list request.
     */
    private int pageSize = 10;
    /**
     * Holds every row loaded so far across pages. addItems appends each response, and removeAll
     * clears it before any reload from page 1.
     */
    private CommonAdapter<RighsBean> commonAdapter;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的维权");
        // Shown once here for the first load. Every later response or failure calls disMiss on
        // this same dialog, and pull refreshes do not show it again.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        rights_list_listview.setMode(PullToRefreshBase.Mode.BOTH);
        rights_list_listview.setOnRefreshListener(this);
        // The adapter is built before getRights because the response handler appends to
        // commonAdapter.
        setData();
        getRights();
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void setData() {
        // Starts empty; rows arrive only through addItems in the getRights callback.
        commonAdapter = new CommonAdapter<RighsBean>(me, new ArrayList<RighsBean>(), R.layout.right_list_item) {
            @Override
            public void convert(ViewHolder holder, final RighsBean righsBean, int position) {
                holder.setText(R.id.right_list_item_name, righsBean.getTitle());
                if (!TextUtils.isEmpty(righsBean.getAddTime())) {
                    // Shows only the first ten characters of the add time. An empty or null time
                    // shows an empty string instead.
                    holder.setText(R.id.right_list_item_time, righsBean.getAddTime().substring(0, 10));
                } else {
                    holder.setText(R.id.right_list_item_time, "");
                }
                holder.setText(R.id.right_list_item_status, OrderUtil.getAuditStatus(righsBean.getAuditStatus()));
                holder.getView(R.id.right_list_item_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(me);
                        builder.setMessage("确认删除该维权信息？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the confirm dialog along so delRights can dismiss it once
                                // the server confirms the delete.
                                delRights(righsBean, dialog);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.create().show();
                    }
                });
            }
        };
        rights_list_listview.setAdapter(commonAdapter);
        rights_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RighsBean righsBean = (RighsBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("righsBean", righsBean);
                // The 0 passed here matches the case 0 in onActivityResult, where an OK result
                // reloads the list from page 1.
                ActivityUtil.goForward(me, RightDetailsActivity.class, 0, bundle);
            }
        });
    }

    private void getRights() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("IsAllList", "0");
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Rights/Rights/GetRightsInfoList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("getRights = " + PraseUtil.decryptResult(info.result));
                    // The refresh indicator and waiting dialog are cleared before the result is
                    // checked, so they also end when the server reports a failure code.
                    rights_list_listview.onRefreshComplete();
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        BasePageResultBean<List<RighsBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson,
                                new TypeToken<BasePageResultBean<List<RighsBean>>>() {
                                }.getType());

                        // A total of zero sets the no-data image as the list's empty view, which
                        // is shown while the adapter has no rows.
                        if (basePageResultBean.total == 0) {
                            rights_list_listview.setEmptyView(company_list_no_data);
                        }

                        // An empty page while rows are already shown means the pull-up went past
                        // the last page. On the first load, an empty page gives no toast.
                        if (basePageResultBean.data.size() == 0 && commonAdapter.getCount() != 0) {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }

                        // Appends rather than replaces, so callers that want a fresh list clear
                        // the adapter before calling getRights.
                        commonAdapter.addItems(basePageResultBean.data);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    rights_list_listview.onRefreshComplete();
                    // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                    // same page. For example, a failed request for page 3 leaves pageIndex at 2,
                    // and the next pull-up requests page 3 again. pageIndex never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the row's ID and MemberId with the user's open code to the delete endpoint.
     */
    private void delRights(RighsBean righsBean, final DialogInterface dialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", righsBean.getID());
            jsonObject.put("MemberId", righsBean.getMemberId());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Rights/Rights/DelRightsInfo", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        dialog.dismiss();
                        // After a delete, the whole list is rebuilt from page 1 rather than the
                        // single row being removed locally.
                        pageIndex = 1;
                        commonAdapter.removeAll();
                        getRights();
                    } else {
                        ToastUtil.showGenericToast(me, "删除失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    ToastUtil.showGenericToast(me, "删除失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Any other result code leaves the list as it is.
                if (resultCode == RESULT_OK) {
                    pageIndex = 1;
                    commonAdapter.removeAll();
                    getRights();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the rows before fetching, because getRights only appends.
        pageIndex = 1;
        commonAdapter.removeAll();
        getRights();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getRights();
    }
}
