/*
 * Runs the payment screen for four kinds of purchase, chosen by the "state" extra: an existing
 * order, a new remote-education payment, a repeated education payment, and the postage of a
 * points-store exchange. onCreate reads that extra once, keeps the matching bean, and fills in the
 * title and the amount. The three checkboxes set PayType, and the pay button checks the input and
 * calls one request method. That method posts JSON through HttpHelper and hands the server's
 * ResultJson to the PayUtils call picked by PayType. Outcomes come back as a Handler message, an
 * onActivityResult extra or a broadcast, and each outcome sends the user on to a list or success
 * screen chosen by whether an education bean was set.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.PayResult;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingYCBean;
import com.alsanix.chexinbang.data.shiyingbean.YCListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCListActivity;
import com.alsanix.chexinbang.ui.activity.shiying.SyycSuccessActivity;
import com.alsanix.chexinbang.util.judge.Phone;
import com.alsanix.chexinbang.util.pay.PayUtils;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 在线支付
@ContentView(R.layout.online_pay_layout)
public class OnlinePayActivity extends BasicActivity {

    @ViewInject(R.id.online_pay_container)
    private LinearLayout online_pay_container;

    @ViewInject(R.id.pay_zhifubao_checkbox)
    private CheckBox pay_zhifubao_checkbox;

    @ViewInject(R.id.pay_weixin_checkbox)
    private CheckBox pay_weixin_checkbox;

    @ViewInject(R.id.pay_yinlian_checkbox)
    private CheckBox pay_yinlian_checkbox;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.pay_type_lin)
    private LinearLayout pay_type_lin;

    @ViewInject(R.id.online_order_price)
    private TextView online_order_price;

    /**
     * This view, tv_pay_type_lin and pay_type_lin are hidden together when the postage is zero,
     * because no payment method is needed then.
     */
    @ViewInject(R.id.tv_pay_type_devi)
    private View tv_pay_type_devi;

    @ViewInject(R.id.tv_pay_type_lin)
    private LinearLayout tv_pay_type_lin;

    /**
     * Payment method code sent as PayType and switched on in pay(). "1", "4" and "5" come from the
     * three checkboxes, and "0" only from a zero-postage points exchange. An empty value means
     * nothing has been chosen yet, which stops every pay flow with a toast.
     */
    private String PayType = "";
    /**
     * Copy of the "state" extra. It picks the bean, title and amount in onCreate and the request
     * method on a pay click. An empty or unknown value makes the pay button do nothing.
     */
    private String state = "";

    /**
     * At most one of these four beans is set, the one matching state. After payment, the routing
     * tests shiYingYCBean and ycListBean for null to tell the education flows from the rest.
     */
    private OrderListBean orderListBean;
    private ShiYingYCBean shiYingYCBean;
    private YCListBean ycListBean;
    private JifenStoreBean jifenStoreBean;
    //等待dialog
    private WaitingDialog waitingDialog;

    /**
     * Set only in the points-store state, from the inflated form. Flag 0 reads them, and that flag
     * is reached only in this state, so they are set whenever they are read.
     */
    private EditText jifen_store_pay_info_name;
    private EditText jifen_store_pay_info_phone;
    private EditText jifen_store_pay_info_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else because every request method and the broadcast receiver
        // call show or disMiss on it.
        waitingDialog = new WaitingDialog(me, "请稍等...");

        // Without extras, state stays empty, so the screen keeps the layout's defaults and the pay
        // button does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            state = bundle.getString("state");
            if (!TextUtils.isEmpty(state)) {
                switch (state) {
                    case "order":
                        tool_bar_title.setText("订单支付");
                        orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
                        if (orderListBean != null) {
                            // Concatenating with "" turns the value into a String, so setText
                            // treats it as text. No currency sign is added here, unlike the fixed
                            // ￥120 of the education cases.
                            online_order_price.setText(orderListBean.getPayMoney() + "");
                        }
                        break;
                    case "shiying":
                        tool_bar_title.setText("网络远程继续教育支付");
                        shiYingYCBean = (ShiYingYCBean) bundle.getSerializable("shiYingYCBean");
                        // Education payments have a fixed price, and addEducationPay sends the
                        // same 120 as OrderMoney and PayMoney.
                        online_order_price.setText("￥120");
                        break;
                    case "ycagain":
                        tool_bar_title.setText("网络远程继续教育支付");
                        ycListBean = (YCListBean) bundle.getSerializable("ycListBean");
                        // Same fixed price as the new education payment, but YCPayAgain resubmits
                        // by order number and sends no amount.
                        online_order_price.setText("￥120");
                        break;
                    case "jifen":
                        tool_bar_title.setText("运费支付");
                        jifenStoreBean = (JifenStoreBean) bundle.getSerializable("jifenStoreBean");
                        if (jifenStoreBean != null) {
                            // Zero postage needs no payment method. PayType is preset to "0" and
                            // the method views are hidden, so the pay button passes the method
                            // check and pay() goes straight to the order list when the server
                            // accepts.
                            if (jifenStoreBean.getPostage() == 0) {
                                PayType = "0";
                                pay_type_lin.setVisibility(View.GONE);
                                tv_pay_type_lin.setVisibility(View.GONE);
                                tv_pay_type_devi.setVisibility(View.GONE);
                            }
                            online_order_price.setText(jifenStoreBean.getPostage() + "");
                        }

                        // The delivery form is inflated without a parent and added to
                        // online_pay_container. Name and phone are prefilled from the stored
                        // UserInfo, and the address is left for the user to type.
                        View view = LayoutInflater.from(me).inflate(R.layout.jifen_store_pay_info, null);

                        UserInfo userInfo = new UserInfo(me);

                        jifen_store_pay_info_name = (EditText) view.findViewById(R.id.jifen_store_pay_info_name);
                        jifen_store_pay_info_name.setText(userInfo.getName());

                        jifen_store_pay_info_phone = (EditText) view.findViewById(R.id.jifen_store_pay_info_phone);
                        jifen_store_pay_info_phone.setText(userInfo.getPhone());

                        jifen_store_pay_info_address = (EditText) view.findViewById(R.id.jifen_store_pay_info_address);

                        // addView appends, so the form appears after the container's existing
                        // children.
                        online_pay_container.addView(view);
                        break;
                }
            }
        }
    }

    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次，避免重复收到微信支付结果
        if (receiveBroadCast == null) {
            receiveBroadCast = new ReceiveBroadCast();

            IntentFilter filter = new IntentFilter();
            // The receiver only sees broadcasts whose action equals this string, and onReceive
            // reads their errCode extra.
            filter.addAction("WXPayEntryActivity");

            registerReceiver(receiveBroadCast, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume. Clearing the field keeps the two in step, so
        // the null check there stays accurate.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the back button, the pay button and the three checkboxes, which act as one exclusive
     * choice.
     */
    @OnClick({R.id.btn_online_go_pay, R.id.pay_zhifubao_checkbox, R.id.pay_weixin_checkbox, R.id.pay_yinlian_checkbox, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_online_go_pay:
                if (!TextUtils.isEmpty(state)) {
                    // state is first mapped to a flag, for example "jifen" to 0 and "order" to 1.
                    // An unknown state leaves -1, which falls to the default case and does
                    // nothing.
                    int flag = -1;
                    switch (state) {
                        case "order":
                            flag = 1;
                            break;
                        case "shiying":
                            flag = 2;
                            break;
                        case "ycagain":
                            flag = 3;
                            break;
                        case "jifen":
                            flag = 0;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            // Checks run in this order and stop at the first failure, each with
                            // its own toast: receiver name, mobile number via Phone.isMobileNO,
                            // address, then payment method. A null bean skips the whole flow
                            // without a message.
                            if (jifenStoreBean != null) {
                                if (!TextUtils.isEmpty(jifen_store_pay_info_name.getText().toString())) {
                                    if (Phone.isMobileNO(jifen_store_pay_info_phone.getText().toString())) {
                                        if (!TextUtils.isEmpty(jifen_store_pay_info_address.getText().toString())) {
                                            if (!TextUtils.isEmpty(PayType)) {
                                                jifenExchangeOrder();
                                            } else {
                                                ToastUtil.showGenericToast(me, "请选择支付方式");
                                            }
                                        } else {
                                            ToastUtil.showGenericToast(me, "请填写收货地址");
                                        }
                                    } else {
                                        ToastUtil.showGenericToast(me, "请填写正确的手机号码");
                                    }
                                } else {
                                    ToastUtil.showGenericToast(me, "请填写收货人姓名");
                                }
                            }
                            break;
                        case 1:
                            // For the other three flows a missing bean ends without a message, and
                            // only the payment method is checked.
                            if (orderListBean != null) {
                                if (!TextUtils.isEmpty(PayType)) {
                                    payAgain();
                                } else {
                                    ToastUtil.showGenericToast(me, "请选择支付方式");
                                }
                            }
                            break;
                        case 2:
                            if (shiYingYCBean != null) {
                                if (!TextUtils.isEmpty(PayType)) {
                                    addEducationPay();
                                } else {
                                    ToastUtil.showGenericToast(me, "请选择支付方式");
                                }
                            }
                            break;
                        case 3:
                            if (ycListBean != null) {
                                if (!TextUtils.isEmpty(PayType)) {
                                    YCPayAgain();
                                } else {
                                    ToastUtil.showGenericToast(me, "请选择支付方式");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.pay_zhifubao_checkbox:
                // Each checkbox click ticks itself and clears the other two, so exactly one stays
                // ticked no matter what the click did to its own state. PayType follows the last
                // one clicked.
                pay_zhifubao_checkbox.setChecked(true);
                pay_weixin_checkbox.setChecked(false);
                pay_yinlian_checkbox.setChecked(false);
                PayType = "1";
                break;
            case R.id.pay_weixin_checkbox:
                pay_zhifubao_checkbox.setChecked(false);
                pay_weixin_checkbox.setChecked(true);
                pay_yinlian_checkbox.setChecked(false);
                PayType = "4";
                break;
            case R.id.pay_yinlian_checkbox:
                pay_zhifubao_checkbox.setChecked(false);
                pay_weixin_checkbox.setChecked(false);
                pay_yinlian_checkbox.setChecked(true);
                PayType = "5";
                break;
        }
    }

    /**
     * Creates a points-store goods order for the postage. OrderMoney and PayMoney both carry
     * getPostage(), the ticket, integral and balance fields are zeroed, and the delivery fields
     * come from the form. The reply goes through pay(), so a zero-postage order ("0") jumps to the
     * order list while other methods start a payment.
     */
    private void jifenExchangeOrder() {
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("PayType", PayType);
            jsonObject.put("CompanyID", "0");
            jsonObject.put("CompanyName", "");
            jsonObject.put("CRNO", "");
            jsonObject.put("OrderMoney", jifenStoreBean.getPostage());
            jsonObject.put("PayMoney", jifenStoreBean.getPostage());
            jsonObject.put("ArrivedMoney", "0");
            jsonObject.put("TicketID", "0");
            jsonObject.put("TicketNO", "0");
            jsonObject.put("TicketMoney", "0");
            jsonObject.put("IntegralMoney", "0");
            jsonObject.put("Platform", "1");
            jsonObject.put("Balance", "0");
            jsonObject.put("PwdBalance", "");
            jsonObject.put("LoginName", jifen_store_pay_info_name.getText().toString());
            jsonObject.put("Phone", jifen_store_pay_info_phone.getText().toString());
            jsonObject.put("Address", jifen_store_pay_info_address.getText().toString());
            jsonObject.put("TargetID", jifenStoreBean.getID());

            LogUtil.i("jifenExchangeOrder jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/IntegralGoods/IntegralGoods/AddGoodsOrder", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
                    LogUtil.i("jifenExchangeOrder result = " + PraseUtil.decryptResult(responseInfo.result));
                    // The dialog is dismissed before pay() so it is not left showing over whatever
                    // pay() opens.
                    waitingDialog.disMiss();

                    // The log shows the decrypted text, while parseResult works from the same raw
                    // responseInfo.result.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

                    pay(basicRequestBean);
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... args) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "支付失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pays an existing order again through SubMitPay. The order is named by OrderNo and sent with
     * its own FunType and the chosen PayType, with no amount.
     */
    private void payAgain() {
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderNo", orderListBean.getOrderNO());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", orderListBean.getFunType());
            jsonObject.put("PayType", PayType);

            LogUtil.i("payAgain jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/SubMitPay", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
                    LogUtil.i("payAgain result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

                    pay(basicRequestBean);
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... args) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "支付失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and pays a new remote-education order in one call, at the fixed price of 120 with
     * FunType 5290. The name, phone, remark and TargetID come from shiYingYCBean.
     */
    private void addEducationPay() {
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("CompanyID", "0");
            jsonObject.put("OrderNO", "");
            jsonObject.put("CompanyName", "");
            jsonObject.put("CRNO", "");
            jsonObject.put("FunType", "5290");
            jsonObject.put("OrderMoney", "120");
            jsonObject.put("PayMoney", "120");
            jsonObject.put("PayType", PayType);
            jsonObject.put("ArrivedMoney", "0");
            jsonObject.put("TicketID", "0");
            jsonObject.put("TicketNO", "0");
            jsonObject.put("TicketMoney", "0");
            jsonObject.put("IntegralID", "0");
            jsonObject.put("IntegralMoney", "0");
            jsonObject.put("Platform", "1");
            jsonObject.put("Balance", "0");
            jsonObject.put("PwdBalance", "");
            jsonObject.put("LoginName", shiYingYCBean.getName());
            jsonObject.put("Phone", shiYingYCBean.getTelephone());
            jsonObject.put("PlateNumber", "");
            jsonObject.put("Remark", shiYingYCBean.getRemark());
            jsonObject.put("OpenID", "");
            jsonObject.put("TargetID", shiYingYCBean.getID());

            LogUtil.i("addEducationPay jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/SYEducotion/SYEducotionPay/AddEducotionPay", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
                    LogUtil.i("addEducationPay result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

                    // Unlike pay(), this path keeps only the part of ResultJson before the first
                    // ∮§ separator: "A∮§B" gives "A", and a string without it is used whole. There
                    // is no "0" case because PayType "0" is set only in the points-store state.
                    if (basicRequestBean.code) {
                        switch (PayType) {
                            case "1":
                                PayUtils.goPay(me, basicRequestBean.ResultJson.split("∮§")[0], handler, 0);
                                break;
                            case "4":
                                PayUtils.weiPay(me, basicRequestBean.ResultJson.split("∮§")[0]);
                                break;
                            case "5":
                                PayUtils.yinlianPay(me, basicRequestBean.ResultJson.split("∮§")[0]);
                                break;
                        }
                    } else {
                        // A false code shows the server's Message and leaves the user on this
                        // screen, so they can pick a method and press pay again.
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... args) {
                    waitingDialog.disMiss();
                    LogUtil.i("addEducationPay e = " + error.toString());
                    ToastUtil.showGenericToast(me, "支付失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resubmits an education order through the same SubMitPay endpoint as payAgain. FunType is
     * fixed at 5290 because ycListBean supplies only the order number.
     */
    private void YCPayAgain() {
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderNo", ycListBean.getOrderNO());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", "5290");
            jsonObject.put("PayType", PayType);

            LogUtil.i("YCPayAgain jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/SubMitPay", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
                    LogUtil.i("YCPayAgain result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

                    pay(basicRequestBean);
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... args) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "支付失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for the points-store, order and education-retry flows. With code true,
     * ResultJson is passed whole to the PayUtils call for the chosen method, and "0" needs no
     * payment and jumps to the order list. A PayType outside these four does nothing.
     */
    private void pay(BasicRequestBean basicRequestBean) {
        LogUtil.i("PayType = " + PayType);
        if (basicRequestBean.code) {
            switch (PayType) {
                case "0":
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                    break;
                case "1":
                    // goPay gets this handler and the value 0, and handleMessage below acts only
                    // on what == 0.
                    PayUtils.goPay(me, basicRequestBean.ResultJson, handler, 0);
                    break;
                case "4":
                    PayUtils.weiPay(me, basicRequestBean.ResultJson);
                    break;
                case "5":
                    PayUtils.yinlianPay(me, basicRequestBean.ResultJson);
                    break;
            }
        } else {
            ToastUtil.showGenericToast(me, basicRequestBean.Message);
        }
    }

    /**
     * Receives the result sent back for goPay: msg.obj is read as the result string and wrapped in
     * PayResult. The Handler is created with the activity, so this code runs on the thread that
     * built the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showGenericToast(me, "支付成功");
                        // Education flows, where either education bean is set, go to
                        // SyycSuccessActivity on success and ShiYingYCListActivity otherwise.
                        // Order and points-store flows go to OrderListActivity either way.
                        if (shiYingYCBean == null && ycListBean == null) {
                            ActivityUtil.goForward(me, OrderListActivity.class, true);
                        } else {
                            ActivityUtil.goForward(me, SyycSuccessActivity.class, true);
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "支付失败");
                        if (shiYingYCBean == null && ycListBean == null) {
                            ActivityUtil.goForward(me, OrderListActivity.class, true);
                        } else {
                            ActivityUtil.goForward(me, ShiYingYCListActivity.class, true);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles results returned as a "pay_result" extra. "success", "fail" and "cancel" are matched
     * ignoring case, with the same routing as the handler. Any other value or an empty extra
     * leaves the screen as it is, and requestCode and resultCode are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            String msg = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(msg)) {
                if (msg.equalsIgnoreCase("success")) {
                    ToastUtil.showGenericToast(me, "支付成功");
                    if (shiYingYCBean == null && ycListBean == null) {
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    } else {
                        ActivityUtil.goForward(me, SyycSuccessActivity.class, true);
                    }
                } else if (msg.equalsIgnoreCase("fail")) {
                    ToastUtil.showGenericToast(me, "支付失败");
                    if (shiYingYCBean == null && ycListBean == null) {
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    } else {
                        ActivityUtil.goForward(me, ShiYingYCListActivity.class, true);
                    }
                } else if (msg.equalsIgnoreCase("cancel")) {
                    // Cancel is routed like a failure, differing only in its toast.
                    ToastUtil.showGenericToast(me, "您取消了本次支付");
                    if (shiYingYCBean == null && ycListBean == null) {
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    } else {
                        ActivityUtil.goForward(me, ShiYingYCListActivity.class, true);
                    }
                }
            }
        }
    }

    /**
     * Gets the outcome sent with the WXPayEntryActivity action. errCode 0 takes the success route,
     * and -1 and -2 take the failure route. A missing extra defaults to 1, which matches no case,
     * so then only the dialog is dismissed.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed first, since the waiting dialog may still be showing from the request that
            // started the payment.
            waitingDialog.disMiss();
            if (intent != null) {
                int errCode = intent.getIntExtra("errCode", 1);
                switch (errCode) {
                    case 0:
                        if (shiYingYCBean == null && ycListBean == null) {
                            ActivityUtil.goForward(me, OrderListActivity.class, true);
                        } else {
                            ActivityUtil.goForward(me, SyycSuccessActivity.class, true);
                        }
                        break;
                    case -1:
                    case -2:
                        if (shiYingYCBean == null && ycListBean == null) {
                            ActivityUtil.goForward(me, OrderListActivity.class, true);
                        } else {
                            ActivityUtil.goForward(me, ShiYingYCListActivity.class, true);
                        }
                        break;
                }
            }
        }
    }
}
