/*
 * Shows the details of one recharge order and lets the user reach payment while it is unpaid.
 * onCreate shows a waiting dialog at once and, when an order object was passed in, requests that
 * order's details. onConnectResult closes the dialog, replaces orderListBean with the server's
 * order info and calls setData to fill the orderer, date, amount, status and pay money. The pay
 * button forwards the current order to OnlinePayActivity.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicOrderDetailBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

@ContentView(R.layout.recharge_order_details_layout)
public class RechargeOrderDetailsActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.recharge_order_details_user_info)
    private TextView recharge_order_details_user_info;

    @ViewInject(R.id.recharge_order_details_time)
    private TextView recharge_order_details_time;

    @ViewInject(R.id.recharge_order_details_money)
    private TextView recharge_order_details_money;

    @ViewInject(R.id.recharge_order_details_orderNo)
    private TextView recharge_order_details_orderNo;

    @ViewInject(R.id.recharge_order_details_pay_status)
    private TextView recharge_order_details_pay_status;

    @ViewInject(R.id.recharge_order_details_pay_money)
    private TextView recharge_order_details_pay_money;

    @ViewInject(R.id.recharge_order_details_pay)
    private Button recharge_order_details_pay;

    private WaitingDialog waitingDialog;
    /**
     * Starts as the order passed in the extras and is replaced by the server's copy when the
     * details arrive; the pay button sends whichever one it currently holds.
     */
    private OrderListBean orderListBean;

    @OnClick({R.id.tool_bar_back, R.id.recharge_order_details_pay,})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.recharge_order_details_pay:
                Bundle bundle = new Bundle();
                bundle.putString("state", "order");
                bundle.putSerializable("orderListBean", orderListBean);
                ActivityUtil.goForward(me, OnlinePayActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("查看详情");
        waitingDialog = new WaitingDialog(me, "加载中...");
        // The dialog is shown before the extras are checked; it is dismissed only by one of the
        // two connect callbacks.
        waitingDialog.show();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
            // Without a passed order no request is made, so neither callback fires for this
            // screen.
            if (orderListBean != null) {
                HttpHelper.request(RequestConfigs.getOrderDetails(orderListBean.getOrderNO(), new UserInfo(me)
                        .getOpenCode()).toString(), "api/GetOrder/ManageOrder/GetOrderInfo", this);
            }
        }
    }

    private void setData() {
        if (orderListBean != null) {
            // The orderer line shows the logged-in user's phone from UserInfo, not a value taken
            // from the order.
            recharge_order_details_user_info.setText("订  单  人：" + new UserInfo(me).getPhone());
            if (orderListBean.getCreationTime() != null) {
                // Assumes the creation time has at least ten characters, because only its first
                // ten are shown.
                recharge_order_details_time.setText("充值时间：" + orderListBean.getCreationTime().substring(0, 10));
            }
            recharge_order_details_money.setText("充值金额：" + orderListBean.getOrderMoney() + "元");
            recharge_order_details_orderNo.setText(orderListBean.getOrderNO());
            recharge_order_details_pay_status.setText(OrderUtil.getPayStatus(orderListBean.getPayStatus()));
            // The pay button is shown only for pay status 0; any other status hides it.
            if (orderListBean.getPayStatus() == 0) {
                recharge_order_details_pay.setVisibility(View.VISIBLE);
            } else {
                recharge_order_details_pay.setVisibility(View.GONE);
            }
            recharge_order_details_pay_money.setText("" + orderListBean.getPayMoney());
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
        super.onConnectResult(responseInfo, url, args);
        LogUtil.i("result = " + PraseUtil.decryptResult(responseInfo.result));
        // Dismissed before the URL switch, so every response closes the dialog, including failed
        // or unknown ones.
        waitingDialog.disMiss();
        BasicRequestBean resultBean = PraseUtil.parseResult(responseInfo.result);
        switch (url) {
            case "api/GetOrder/ManageOrder/GetOrderInfo":
                if (resultBean.code) {
                    BasicOrderDetailBean basicOrderDetailBean = new Gson().fromJson(resultBean.ResultJson,
                            BasicOrderDetailBean.class);
                    if (basicOrderDetailBean != null) {
                        // The server's order info replaces the passed object before the fields are
                        // filled.
                        orderListBean = basicOrderDetailBean.getOrderinfo();
                        setData();
                    }
                }
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String url, Object... args) {
        super.onConnectFailed(e, url, args);
        // A failure closes the dialog without showing any message, so the fields keep their layout
        // defaults.
        waitingDialog.disMiss();
    }
}
