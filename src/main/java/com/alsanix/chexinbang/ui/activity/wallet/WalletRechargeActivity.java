/*
 * Runs the wallet top-up screen: the user picks a preset amount or types one, chooses one of three
 * payment channels, and submits. Click handling keeps the four preset buttons and the custom field
 * exclusive of each other and the three payment checkboxes single-choice, storing the choice in
 * the money and PayType fields. On commit the amount is checked, then rechargeMoney posts an order
 * JSON through HttpHelper, and the callback hands the server's ResultJson to the matching PayUtils
 * method. The channel given the handler field reports its outcome there, where a success status
 * closes the screen with RESULT_OK.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.PayResult;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.judge.EditInputFilter;
import com.alsanix.chexinbang.util.pay.PayUtils;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.wallet_recharge_layout)
public class WalletRechargeActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;//title
    @ViewInject(R.id.btn_my_wallet_recharge1)
    private RadioButton btn_my_wallet_recharge1;//50元
    @ViewInject(R.id.btn_my_wallet_recharge2)
    private RadioButton btn_my_wallet_recharge2;//100元
    @ViewInject(R.id.btn_my_wallet_recharge3)
    private RadioButton btn_my_wallet_recharge3;//200元
    @ViewInject(R.id.btn_my_wallet_recharge4)
    private RadioButton btn_my_wallet_recharge4;//500元
    @ViewInject(R.id.et_my_wallet_recharge5)
    private EditText et_my_wallet_recharge5;//充值金额
    @ViewInject(R.id.pay_zhifubao_checkbox)
    private CheckBox pay_zhifubao_checkbox;//支付宝类型
    @ViewInject(R.id.pay_weixin_checkbox)
    private CheckBox pay_weixin_checkbox;//微信支付
    @ViewInject(R.id.pay_yinlian_checkbox)
    private CheckBox pay_yinlian_checkbox;//银联支付
    /**
     * Shown when a request starts and dismissed in both network callbacks, so it covers exactly
     * one request.
     */
    private WaitingDialog waitingDialog;

    /**
     * Amount in yuan. Preset clicks set it to 50, 100, 200 or 500; on commit with no preset
     * checked it is overwritten from the text field.
     */
    private double money = 100.00;//充值金额
    /**
     * Empty means no channel chosen; commit will not call rechargeMoney until a checkbox click
     * sets it. It is read again when the server replies.
     */
    private String PayType = "";//支付类型：1 支付宝，4 微信，5 银联

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the injected views such as tool_bar_title are used on the next lines.
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("账户充值");
        waitingDialog = new WaitingDialog(me, "请稍等...");
        //限制小数位数为2位
        InputFilter[] filter = {new EditInputFilter(2)};
        et_my_wallet_recharge5.setFilters(filter);
    }

    /**
     * One handler for every registered view; the view id picks the branch.
     */
    @OnClick({R.id.wallet_recharge_commit, R.id.pay_zhifubao_checkbox,
            R.id.pay_weixin_checkbox, R.id.pay_yinlian_checkbox,
            R.id.tool_bar_back, R.id.btn_my_wallet_recharge1, R.id.et_my_wallet_recharge5,
            R.id.btn_my_wallet_recharge2, R.id.btn_my_wallet_recharge3,
            R.id.btn_my_wallet_recharge4})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // A click toggles a checkbox, so tapping a checked one would clear it;
            // checkboxSingleChoose forces it back on, keeping the boxes in step with PayType.
            case R.id.pay_zhifubao_checkbox:
                this.PayType = "1";
                // 支付宝
                checkboxSingleChoose(pay_zhifubao_checkbox, pay_weixin_checkbox, pay_yinlian_checkbox);
                break;
            case R.id.pay_weixin_checkbox:
                this.PayType = "4";
                // 微信支付
                checkboxSingleChoose(pay_weixin_checkbox, pay_zhifubao_checkbox, pay_yinlian_checkbox);
                break;
            case R.id.pay_yinlian_checkbox:
                this.PayType = "5";
                // 银联支付
                checkboxSingleChoose(pay_yinlian_checkbox, pay_zhifubao_checkbox, pay_weixin_checkbox);
                break;
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_my_wallet_recharge1:
                // Commit does not recompute money while a preset is checked, so tapping this then
                // committing sends 50.
                money = 50;
                setBg(btn_my_wallet_recharge1, btn_my_wallet_recharge2, btn_my_wallet_recharge3,
                        btn_my_wallet_recharge4, et_my_wallet_recharge5);
                break;
            case R.id.btn_my_wallet_recharge2:
                money = 100;
                setBg(btn_my_wallet_recharge2, btn_my_wallet_recharge1, btn_my_wallet_recharge3,
                        btn_my_wallet_recharge4, et_my_wallet_recharge5);
                break;
            case R.id.btn_my_wallet_recharge3:
                money = 200;
                setBg(btn_my_wallet_recharge3, btn_my_wallet_recharge2, btn_my_wallet_recharge1,
                        btn_my_wallet_recharge4, et_my_wallet_recharge5);
                break;
            case R.id.btn_my_wallet_recharge4:
                money = 500;
                setBg(btn_my_wallet_recharge4, btn_my_wallet_recharge2, btn_my_wallet_recharge3,
                        btn_my_wallet_recharge1, et_my_wallet_recharge5);
                break;
            case R.id.et_my_wallet_recharge5:
                //输入框
                btn_my_wallet_recharge1.setChecked(false);
                btn_my_wallet_recharge2.setChecked(false);
                btn_my_wallet_recharge3.setChecked(false);
                btn_my_wallet_recharge4.setChecked(false);
                et_my_wallet_recharge5.setBackgroundResource(R.drawable.recharge_yes_bg);
                break;
            case R.id.wallet_recharge_commit:

                // Preset path skips the 50 minimum because every preset is at least 50.
                if (btn_my_wallet_recharge1.isChecked() || btn_my_wallet_recharge2.isChecked()
                        || btn_my_wallet_recharge3.isChecked() || btn_my_wallet_recharge4.isChecked()) {
                    //充值金额
                    if (!TextUtils.isEmpty(PayType)) {
                        rechargeMoney();
                    } else {
                        ToastUtil.showGenericToast(me, "请选择支付类型");
                    }
                } else {
                    //充值金额输入框有数据
                    if (!TextUtils.isEmpty(et_my_wallet_recharge5.getText().toString())) {
                        // For example "75.5" gives 75.5 and passes the check below, while "30"
                        // gives 30 and shows the minimum-amount toast.
                        money = Double.parseDouble(et_my_wallet_recharge5.getText().toString());
                        if (money >= 50) {
                            if (!TextUtils.isEmpty(PayType)) {
                                rechargeMoney();
                            } else {
                                ToastUtil.showGenericToast(me, "请选择支付类型");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "充值金额不能小于50元");
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "请输入或选择充值金额");
                    }
                }
                break;
        }
    }

    /**
     * 设置背景
     *
     * @param bg1
     * @param bg2
     * @param bg3
     * @param bg4
     * @param editText
     */
    private void setBg(RadioButton bg1, RadioButton bg2, RadioButton bg3, RadioButton bg4, EditText editText) {
        // First argument becomes the only checked preset, and the field gets the unselected
        // background.
        bg1.setChecked(true);
        bg2.setChecked(false);
        bg3.setChecked(false);
        bg4.setChecked(false);
        editText.setBackgroundResource(R.drawable.recharge_not_bg);
    }

    /**
     * 选中状态下单选
     *
     * @param cb1
     * @param cb2
     * @param cb3
     */
    private void checkboxSingleChoose(CheckBox cb1, CheckBox cb2, CheckBox cb3) {
        // First argument becomes the only checked box, whatever state the click left it in.
        cb1.setChecked(true);
        cb2.setChecked(false);
        cb3.setChecked(false);
    }

    /**
     * 账户充值
     */
    private void rechargeMoney() {
        // The dialog stays up until one of the request callbacks dismisses it.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        JSONObject orderinfo;
        JSONObject memberfunds;
        try {
            // Supplies the OpenCode written into both the order and the funds object.
            UserInfo userInfo = new UserInfo(me);
            orderinfo = new JSONObject();
            try {
                // Fixed identifiers sent as they stand with every top-up.
                orderinfo.put("CompanyID", "1001");
                orderinfo.put("CompanyName", "车信帮");
                orderinfo.put("CRNO", "108002");
                orderinfo.put("FunType", "5208");
                // OrderMoney and PayMoney get the same formatted amount, so the order always
                // charges what it records.
                orderinfo.put("OrderMoney", NumberFormatUtil.format(money, "########.##"));
                orderinfo.put("PayMoney", NumberFormatUtil.format(money, "########.##"));
                orderinfo.put("PayType", PayType);
                orderinfo.put("OpenCode", userInfo.getOpenCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            memberfunds = new JSONObject();
            try {
                // Unlike the order object, the amounts here are put as raw doubles, not formatted
                // strings.
                memberfunds.put("OpenCode", userInfo.getOpenCode());
                memberfunds.put("Platform", "1");
                memberfunds.put("Type", "1");
                memberfunds.put("Money", money);
                memberfunds.put("Funds", money);
                memberfunds.put("Source", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both inner objects are embedded as JSON strings, not as nested objects, so the body
            // carries them as text values.
            jsonObject.put("OrderInfo", orderinfo.toString());
            jsonObject.put("Lmemberfunds", memberfunds.toString());
            LogUtil.i("rechargeMoney jsonObject = " + jsonObject.toString());
            // Asynchronous; the outcome arrives only through the two callbacks below.
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/SubmitRecharge", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String result, Object... objects) {
                    BasicRequestBean basicRequestBean;
                    // Decryption here only feeds the log; parseResult works on the raw response
                    // itself.
                    LogUtil.i("rechargeMoney result = " + PraseUtil.decryptResult(responseInfo.result));
                    basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Dismissed before branching so success and failure both clear the dialog.
                    waitingDialog.disMiss();
                    if (basicRequestBean.code) {
                        // PayType is read when the reply arrives, not when the request was sent; a
                        // value outside the three cases starts no payment.
                        switch (PayType) {
                            // Union pay receives the whole ResultJson, without the split the other
                            // two channels apply.
                            case "5":
                                //银联支付
                                PayUtils.yinlianPay(me, basicRequestBean.ResultJson);
                                break;
                            // ResultJson is split on the separator and only its first segment is
                            // passed; handler with code 0 routes the payment outcome to case 0 of
                            // handleMessage.
                            case "1":
                                //支付宝
                                PayUtils.goPay(me, basicRequestBean.ResultJson.split("∮§")[0],
                                        handler, 0);
                                break;
                            // First segment only, and no handler is passed, so this channel's
                            // outcome does not reach handleMessage.
                            case "4":
                                //微信支付
                                PayUtils.weiPay(me, basicRequestBean.ResultJson.split("∮§")[0]);
                                break;
                        }

                    } else {
                        // A false code shows a failure toast and starts no payment.
                        ToastUtil.showGenericToast(me, "充值失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String result, Object... objects) {
                    // Network failure clears the dialog; PayType and money stay set, so the user
                    // can commit again.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络连接失败，充值未完成");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; this screen takes no action on returned results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //支付宝支付结果
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled, matching the 0 given to goPay; obj is expected to be the
            // result String that PayResult parses.
            switch (msg.what) {
                case 0: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // Only status "9000" counts as success and closes the screen with RESULT_OK;
                    // any other status shows a failure toast and leaves the screen open for
                    // another try.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtil.showGenericToast(me, "支付成功");
                        ActivityUtil.goBack(me, RESULT_OK);
                    } else {
                        ToastUtil.showGenericToast(me, "支付失败");
                    }

                }
            }
        }
    };
}
