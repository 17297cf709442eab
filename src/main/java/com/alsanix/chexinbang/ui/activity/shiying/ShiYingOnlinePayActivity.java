/*
 * Shows a registration's payment details taken from the intent extra "t", lets the user pick one
 * of three payment methods, and sends the payment request through HttpHelper. The pay button
 * either creates a new order or resubmits payment for an existing OrderNO. onConnectResult routes
 * each response by URL to a parser, which passes the server's payment string to the PayUtils call
 * that matches PayType. Outcomes return by three paths: the handler on message 0, a receiver
 * registered for the "WXPayEntryActivity" action, and the "pay_result" extra in onActivityResult.
 * Each path forwards to MyShiYingEnterInfoAcyivity on every outcome it recognises, and PayType and
 * enterInfoBean are the state shared by the click, request and parse steps.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.PayResult;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiyingEnterInfoBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.pay.PayUtils;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 在线支付页面
 * @ClassName  ShiYingOnlinePayActivity
 */
@ContentView(R.layout.shiying_online_pay_layout)
public class ShiYingOnlinePayActivity extends BasicActivity {

    /**
     * Shown before each request. It is dismissed on a network failure, on a false server code or
     * when the receiver fires; a successful parse leaves it open while the PayUtils step runs.
     */
    private WaitingDialog waitingDialog;
    @ViewInject(R.id.shiying_online_pay_name)
    private TextView shiying_online_pay_name;
    @ViewInject(R.id.shiying_online_pay_operate)
    private TextView shiying_online_pay_operate;
    @ViewInject(R.id.shiying_online_pay_type)
    private TextView shiying_online_pay_type;
    @ViewInject(R.id.shiying_online_pay_phone)
    private TextView shiying_online_pay_phone;
    @ViewInject(R.id.shiying_online_pay_money)
    private TextView shiying_online_pay_money;
    @ViewInject(R.id.shiying_online_pay_details)
    private TextView shiying_online_pay_details;
    @ViewInject(R.id.shiying_online_pay_subject)
    private TextView shiying_online_pay_subject;
    @ViewInject(R.id.pay_zhifubao_checkbox)
    private CheckBox pay_zhifubao_checkbox;
    @ViewInject(R.id.pay_weixin_checkbox)
    private CheckBox pay_weixin_checkbox;
    @ViewInject(R.id.pay_yinlian_checkbox)
    private CheckBox pay_yinlian_checkbox;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.online_order_price)
    private TextView online_order_price;
    /**
     * Read once in onCreate; it supplies the price and ID for a new order, the OrderNO for a
     * resubmission, and the texts set by setData.
     */
    private ShiyingEnterInfoBean enterInfoBean;
    /**
     * "0" means no method chosen yet and only the three checkbox clicks change it. The parsers
     * read it again when the response arrives, so a selection changed in between decides which
     * PayUtils call runs.
     */
    private String PayType = "0";// 付款方式（1 支付宝 4 微信 5 银联）
    /**
     * Created and registered only on the first onResume; the null check stops later resumes from
     * registering a second receiver.
     */
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("在线缴费");
        waitingDialog = new WaitingDialog(this,"请稍后...");

        enterInfoBean = (ShiyingEnterInfoBean) getIntent().getSerializableExtra("t");
        if (enterInfoBean != null) {
            setData(enterInfoBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        if (receiveBroadCast == null) {
            receiveBroadCast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("WXPayEntryActivity");
            registerReceiver(receiveBroadCast, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume.
        unregisterReceiver(receiveBroadCast);
    }

    /**
     * One handler serves the pay button, the three method boxes and the back button, dispatched by
     * view id.
     */
    @OnClick({R.id.btn_online_go_pay, R.id.pay_zhifubao_checkbox,
            R.id.pay_weixin_checkbox,R.id.pay_yinlian_checkbox, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_online_go_pay:
                // With no OrderNO a new order is created; otherwise payment is resubmitted for the
                // existing order using the currently selected PayType. Without a chosen method
                // nothing is sent; without the "t" extra this button does nothing.
                if (PayType.equals("0")) {
                    ToastUtil.showGenericToast(me, "请选择支付方式");
                } else if (enterInfoBean != null) {
                    if (enterInfoBean.getOrderNO() == null) {
                        doCreatePayOrder();
                    } else {
                        payAgain();
                    }
                }
                break;
            // The three boxes act as a radio group: each click checks its own box, clears the
            // other two and records the matching PayType.
            case R.id.pay_zhifubao_checkbox:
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
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /***
     * 创建实应订单
     */
    private void doCreatePayOrder() {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds the full order record: the price goes into both OrderMoney and PayMoney, the
            // ticket, integral and balance fields are fixed at "0" or empty, and TargetID ties the
            // order to the registration's ID.
            jsonObject.put("OpenCode",new UserInfo(me).getOpenCode());
            jsonObject.put("CompanyID","0");
            jsonObject.put("OrderNO","");
            jsonObject.put("CompanyName","");
            jsonObject.put("CRNO","");
            jsonObject.put("FunType","5290");
            jsonObject.put("OrderMoney",enterInfoBean.getPrice());
            jsonObject.put("PayMoney",enterInfoBean.getPrice());
            jsonObject.put("PayType",PayType);
            jsonObject.put("ArrivedMoney","0");
            jsonObject.put("TicketID","0");
            jsonObject.put("TicketNO","0");
            jsonObject.put("TicketMoney","0");
            jsonObject.put("IntegralID","0");
            jsonObject.put("IntegralMoney","0");
            jsonObject.put("Platform","1");
            jsonObject.put("Balance","0");
            jsonObject.put("PwdBalance","");
            jsonObject.put("LoginName","");
            jsonObject.put("Phone","");
            jsonObject.put("PlateNumber","");
            jsonObject.put("Remark","");
            jsonObject.put("OpenID","");
            jsonObject.put("TargetID",enterInfoBean.getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.request(jsonObject.toString(), "api/SYRegistration/SYOrder/AddSyOrder", this);
    }

    /**
     * Resubmits payment for an order that already has an OrderNO, sending only OpenCode, OrderNO,
     * FunType and the currently chosen PayType.
     */
    private void payAgain() {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("OrderNO", enterInfoBean.getOrderNO());
            jsonObject.put("FunType", "5290");
            jsonObject.put("PayType", PayType);
            LogUtil.i("payAgain jsonObject + " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/SubMitPay", this);
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... ts) {
        super.onConnectResult(responseInfo, url);
        // Each URL is first mapped to a step number. Any other URL gives -1, which the second
        // switch ignores, so the dialog stays open.
        int step;
        switch (url) {
            case "api/SYRegistration/SYOrder/AddSyOrder"://创建实应订单
                step = 0;
                break;
            case "api/GetOrder/ManageOrder/SubMitPay"://缴费
                step = 1;
                break;
            default:
                step = -1;
        }
        switch (step) {
            case 0:
                praseAddSYData(responseInfo);
                break;
            case 1:
                prasePayAgain(responseInfo);
                break;
        }
    }

    /**
     * Only dismisses the dialog and logs the error; no toast is shown and the pay button can be
     * pressed again.
     */
    @Override
    public void onConnectFailed(HttpException e, String url, Object... ts) {
        super.onConnectFailed(e, url);
        waitingDialog.disMiss();
        LogUtil.i("e = " + e.toString());
    }

    /***
     * 创建实应订单结果解析
     * @param responseInfo
     */
    private void praseAddSYData(ResponseInfo<String> responseInfo) {
        // The decrypted body is only logged; the raw result is parsed separately into code and
        // ResultJson.
        LogUtil.i("praseAddSYData result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // When code is false the waiting dialog is closed and a failure toast is shown.
        if (basicRequestBean.code) {
            // Only "1", "4" and "5" reach this switch, because the click handler never sends a
            // request while PayType is "0". ResultJson is split on the separator and only the
            // first part is passed on, so a response shaped "A<separator>B" hands "A" to PayUtils.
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
            waitingDialog.disMiss();
            ToastUtil.showGenericToast(me, "支付失败");
        }
    }


    /***
     * 缴费结果解析
     * @param responseInfo
     */
    private void prasePayAgain(ResponseInfo<String> responseInfo) {
        LogUtil.i("prasePayAgain result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // Unlike praseAddSYData, the whole ResultJson is passed on without splitting.
        if (basicRequestBean.code) {
            switch (PayType) {
                case "1":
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
            waitingDialog.disMiss();
            ToastUtil.showGenericToast(me, "支付失败");
        }
    }

    /***
     * 接受微信支付返回的数据
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action counts as finished. The intent's contents
            // are not read, so success and failure are treated alike.
            waitingDialog.disMiss();
            ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
        }
    }

    /***
     * 设置界面数据
     * @param enterInfoBean
     */
    private void setData(ShiyingEnterInfoBean enterInfoBean) {
        shiying_online_pay_name.setText(enterInfoBean.getName());
        shiying_online_pay_type.setText(enterInfoBean.getTestType());
        shiying_online_pay_phone.setText(enterInfoBean.getTelephone());
        // The price is shown as returned after the yuan sign, so a price of 50 displays "￥50" in
        // both labels.
        shiying_online_pay_money.setText("￥" + enterInfoBean.getPrice());
        online_order_price.setText("￥" + enterInfoBean.getPrice());
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     * Only what 0, the code passed to goPay, is handled, and obj must be the result string that
     * PayResult parses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success and failure both forward to MyShiYingEnterInfoAcyivity; only the
                        // toast differs.
                        ToastUtil.showGenericToast(me, "支付成功");
                        ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
                    } else {
                        ToastUtil.showGenericToast(me, "支付失败");
                        ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the "pay_result" extra, compared without regard to case. A null data, an empty
        // value or any word other than success, fail or cancel leaves the screen open with no
        // toast.
        if (data != null) {
            String result = data.getStringExtra("pay_result");
            if (!TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("success")) {
                    //支付成功后的响应处理代码

                    ToastUtil.showGenericToast(me, "支付成功");
                    ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
                } else if (result.equalsIgnoreCase("fail")) {
                    //支付失败后的响应处理代码

                    ToastUtil.showGenericToast(me, "支付失败");
                    ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
                } else if (result.equalsIgnoreCase("cancel")) {
                    //取消支付后的响应处理代码

                    ToastUtil.showGenericToast(me, "您取消了本次支付");
                    ActivityUtil.goForward(me, MyShiYingEnterInfoAcyivity.class, true);
                }
            }
        }
    }
}
