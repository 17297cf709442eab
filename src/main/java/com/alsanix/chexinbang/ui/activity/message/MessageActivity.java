/*
 * Shows the user's pushed messages as a paged list with pull-to-refresh in both directions, and
 * opens a screen chosen by each message's FunType when a row is tapped. pageIndex is the shared
 * state: pull-down resets it to 1 and clears the rows, pull-up increments it, and the response or
 * failure handler steps it back when a page brings nothing. Requests pass the activity itself as
 * callback, so results return through onConnectResult, which routes by URL to the parser that
 * appends rows and toggles the empty-state image. setData must run before the first request
 * because the parser writes into commonAdapter.
 */
package com.alsanix.chexinbang.ui.activity.message;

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
import com.alsanix.chexinbang.data.message.MessageBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.order.PreserveOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.RepairOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.shiying.MyShiYingEnterInfoAcyivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCListActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletUseDetailsActivity;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.message_layout)
public class MessageActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.message_listview)
    private PullToRefreshListView message_listview;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    private CommonAdapter<MessageBean> commonAdapter;
    private WaitingDialog waitingDialog;
    /**
     * Page number sent with the next request, starting at 1; each request asks for pageSize rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("消息中心");
        company_list_no_data.setImageResource(R.mipmap.xiaoxi);
        waitingDialog = new WaitingDialog(me, "加载中...");
        // Shown only for the first load; praseGetTuisongList and onConnectFailed both dismiss it.
        waitingDialog.show();
        // BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh below.
        message_listview.setMode(PullToRefreshBase.Mode.BOTH);
        message_listview.setOnRefreshListener(this);
        // Order matters: setData creates commonAdapter, which the response handler for
        // getTuisongList writes into.
        setData();
        getTuisongList();
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setData() {
        // The adapter starts from an empty list and grows only through addItems in
        // praseGetTuisongList.
        commonAdapter = new CommonAdapter<MessageBean>(me, new ArrayList<MessageBean>(), R.layout.message_list_item) {
            @Override
            public void convert(ViewHolder holder, MessageBean messageBean, int position) {
                holder.setText(R.id.message_list_item_title, messageBean.getSummery());
                // The icon is picked by FunType; codes without a case here, including 5205, 5211
                // and 5213 that the click handler does handle, get R.mipmap.msg_lingdang.
                switch (messageBean.getFunType()) {
                    case 5208://理财钱包
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.yuebao);
                        break;
                    case 5202://保养
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.baoyang);
                        break;
                    case 5204://维修
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.weixiu);
                        break;
                    case 5209://诚信宝支付
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.chengxinb);
                        break;
                    case 5210://优惠券
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.youhuiquan);
                        break;
                    case 5212://新闻中心
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.xinwenzhongxin);
                        break;
                    case 5290://驾校服务
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.cyzgpx);
                        break;
                    case 5291://驾校约车服务
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.wlycjxjy);
                        break;
                    default:
                        holder.setImageResource(R.id.message_list_item_icon, R.mipmap.msg_lingdang);
                        break;
                }
                holder.setText(R.id.message_list_item_content, messageBean.getTitle());
                // A non-empty PushTime needs at least 19 characters, or substring(0, 19) throws; a
                // value shaped like yyyy-MM-ddTHH:mm:ss.fff becomes yyyy-MM-dd HH:mm:ss once the T
                // is replaced and the fraction cut.
                if (!TextUtils.isEmpty(messageBean.getPushTime()))
                    holder.setText(R.id.message_list_item_time, messageBean.getPushTime().replace("T", " ").substring(0, 19));
                else
                    holder.setText(R.id.message_list_item_time, "");
            }
        };
        message_listview.setAdapter(commonAdapter);
        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final MessageBean messageBean = (MessageBean) adapterView.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // TypeIcon is passed on as the OrderNO extra only when non-empty, so the target
                // screen may get an empty bundle.
                if (!TextUtils.isEmpty(messageBean.getTypeIcon())) {
                    bundle.putString("OrderNO", messageBean.getTypeIcon());
                }
                // FunType chooses the target screen: 5208 and 5209 both open the wallet details,
                // the three IndexActivity cases differ only in the state extra, and an unknown
                // code does nothing.
                switch (messageBean.getFunType()) {
                    case 5202://保养
                        ActivityUtil.goForward(me, PreserveOrderDetailsActivity.class, bundle, false);
                        break;
                    case 5204://维修
                        ActivityUtil.goForward(me, RepairOrderDetailsActivity.class, bundle, false);
                        break;
                    case 5205://赚取积分
                        ActivityUtil.goForward(me, JifenStoreActivity.class, bundle, false);
                        break;
                    case 5208://理财钱包
                        ActivityUtil.goForward(me, WalletUseDetailsActivity.class, bundle, false);
                        break;
                    case 5209://诚信宝支付
                        ActivityUtil.goForward(me, WalletUseDetailsActivity.class, bundle, false);
                        break;
                    case 5210://优惠券
                        ActivityUtil.goForward(me, MyCouponListActivity.class, bundle, false);
                        break;
                    case 5211://活动
                        bundle.putString("state", "activity");
                        ActivityUtil.goForward(me, IndexActivity.class, bundle, false);
                        break;
                    case 5212://新闻
                        bundle.putString("state", "news");
                        ActivityUtil.goForward(me, IndexActivity.class, bundle, false);
                        break;
                    case 5213://车友
                        bundle.putString("state", "carfriend");
                        ActivityUtil.goForward(me, IndexActivity.class, bundle, false);
                        break;
                    case 5290://驾校服务
                        ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, bundle, false);
                        break;
                    case 5291://驾校约车服务
                        ActivityUtil.goForward(me, ShiYingYCListActivity.class, bundle, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void getTuisongList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries OpenCode, pageIndex and pageSize, e.g. page 2 of size 10 after one
            // pull-up.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            // The activity itself is the callback, so the result arrives in onConnectResult below,
            // keyed by this URL string.
            HttpHelper.request(jsonObject.toString(), "api/Member/MessageConter/GetListContent", this);
        } catch (JSONException e) {
            // A JSON error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    private void praseGetTuisongList(ResponseInfo<String> responseInfo) {
        LogUtil.i("getTuisongList result = " + PraseUtil.decryptResult(responseInfo.result));
        // The dialog and pull indicator are stopped before the code check, so they end whether or
        // not the server reports success.
        waitingDialog.disMiss();
        message_listview.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // When code is false no rows are added and a pull-up's increment is undone, e.g. a failed
        // answer for page 3 leaves pageIndex at 2.
        if (basicRequestBean.code) {
            Gson gson = new Gson();
            BasePageResultBean<List<MessageBean>> list = gson.fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<MessageBean>>>() {
            }.getType());
            if (list != null) {
                // The empty-state image follows total from the response, not the number of rows
                // shown, so an empty later page with a non-zero total keeps it hidden.
                if (list.total == 0) {
                    company_list_no_data.setVisibility(View.VISIBLE);
                } else {
                    company_list_no_data.setVisibility(View.GONE);
                }
                // The toast fires only when rows are already shown, so an empty first page gives
                // the empty-state image without it.
                if (list.data != null) {
                    // An empty page after earlier rows means the end was reached. pageIndex steps
                    // back, so a further pull-up asks for the same page again.
                    if (commonAdapter.getCount() > 0 && list.data.size() == 0)
                        ToastUtil.showGenericToast(me, "没有更多了");
                    if (list.data.size() == 0 && pageIndex > 1)
                        pageIndex--;
                    // Rows are appended, never replaced; pull-down clears them first through
                    // removeAll.
                    commonAdapter.addItems(list.data);
                }

            }
        } else if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... others) {
        super.onConnectResult(responseInfo, url, others);
        // Routes by exact URL string, which must match the one used in getTuisongList; any other
        // URL is ignored here.
        switch (url) {
            case "api/Member/MessageConter/GetListContent":
                praseGetTuisongList(responseInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException httpException, String url, Object... others) {
        super.onConnectFailed(httpException, url, others);
        // Any failed request from this activity lands here. It stops the indicators, steps a
        // pull-up's page index back and shows a toast.
        LogUtil.i("getTuisongList e = " + httpException.toString());
        // Example: a pull-up from page 1 sends page 2, and if it fails pageIndex returns to 1; a
        // failed first load stays at 1.
        if (pageIndex > 1)
            pageIndex--;
        waitingDialog.disMiss();
        message_listview.onRefreshComplete();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 and clearing the adapter before the request makes the response's rows the
        // whole list.
        pageIndex = 1;
        commonAdapter.removeAll();
        getTuisongList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The index is advanced before the request and is stepped back on failure or an empty page.
        pageIndex++;
        // Example: with page 1 shown, pull-up requests page 2 of 10 rows, which are appended below
        // the existing ones.
        getTuisongList();
    }
}
