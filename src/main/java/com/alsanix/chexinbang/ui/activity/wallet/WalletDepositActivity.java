/*
 * Handles a withdrawal from the wallet balance to one bank card. onCreate fetches the withdrawable
 * balance with queryMoney. It also fills the card row from the BankInfoBean passed in the intent
 * under "bankInfoBean". The commit click checks card, amount, balance and password in that order,
 * then dipositMoney posts the withdrawal and, on success, moves to MyWalletActivity. leftMoney is
 * the state shared between the balance reply and the commit check.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.bankbean.BankInfoBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.ChooseBankUtil;
import com.alsanix.chexinbang.util.judge.EditInputFilter;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
@ContentView(R.layout.wallet_deposit_layout)
public class WalletDepositActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.wallet_deposit_money)
    private EditText wallet_deposit_money;

    @ViewInject(R.id.wallet_deposit_pwd)
    private EditText wallet_deposit_pwd;

    @ViewInject(R.id.bank_list_item_icon)
    private ImageView bank_list_item_icon;

    @ViewInject(R.id.bank_list_item_bank)
    private TextView bank_list_item_bank;

    @ViewInject(R.id.bank_list_item_weihao)
    private TextView bank_list_item_weihao;

    @ViewInject(R.id.bank_list_item_name)
    private TextView bank_list_item_name;

    /**
     * Null when the intent carries no "bankInfoBean" extra; in that case the commit button does
     * nothing and shows no toast.
     */
    private BankInfoBean bankInfoBean;

    /**
     * Withdrawable balance from the last successful queryMoney reply. It stays 0 until that reply
     * arrives, or for good if the query fails, so any positive amount is then refused with the
     * over-balance toast.
     */
    private double leftMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("转出到银行卡");

        // setFilters replaces every filter on the amount field, so EditInputFilter(2) becomes its
        // only filter, including over any set in the layout.
        InputFilter[] filter = new InputFilter[]{new EditInputFilter(2)};
        wallet_deposit_money.setFilters(filter);

        queryMoney();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bankInfoBean = (BankInfoBean) bundle.getSerializable("bankInfoBean");
            if (bankInfoBean != null) {
                Picasso.with(me).load(ChooseBankUtil.chooseBankLogo(bankInfoBean.getBank()))
                        .into(bank_list_item_icon);
                bank_list_item_bank.setText(bankInfoBean.getBank());
                // The account must be at least four characters long; for "6222021234567890",
                // substring(12, 16) gives "7890", shown after the fixed prefix.
                bank_list_item_weihao.setText("尾号" +
                        bankInfoBean.getAccount().substring(bankInfoBean.getAccount().length() - 4, bankInfoBean.getAccount().length()));
                // Only the first character is masked: "张三" gives "*三". The name must not be empty.
                bank_list_item_name.setText("*" + bankInfoBean.getName().substring(1));
            }
        }
    }

    @OnClick({R.id.tool_bar_back, R.id.btn_wallet_deposit_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_wallet_deposit_commit:
                if (bankInfoBean != null) {
                    if (!TextUtils.isEmpty(wallet_deposit_money.getText().toString())) {
                        // The typed amount is parsed as a double and may equal the balance: with
                        // leftMoney 100.0, "100" passes and "100.01" is refused.
                        if (leftMoney >= Double.parseDouble(wallet_deposit_money.getText().toString())) {
                            // Only emptiness of the password is checked here; the server decides
                            // whether it is correct, and its Message is shown as the toast.
                            if (!TextUtils.isEmpty(wallet_deposit_pwd.getText().toString())) {
                                dipositMoney();
                            } else {
                                ToastUtil.showGenericToast(me, "请输入您的余额支付密码");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "提现金额不能大于您的余额");
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "提现金额不能为空");
                    }
                }
                break;
        }
    }

    /**
     * 提现的操作
     */
    private void dipositMoney() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("Name", bankInfoBean.getName());
            jsonObject.put("Account", bankInfoBean.getAccount());
            jsonObject.put("Bank", bankInfoBean.getBank());
            jsonObject.put("Phone", new UserInfo(me).getPhone());
            jsonObject.put("Type", bankInfoBean.getType());
            jsonObject.put("PassWord", wallet_deposit_pwd.getText().toString());
            // Platfrom is sent as the constant "1", and Money as the raw text of the amount field
            // rather than the parsed double.
            jsonObject.put("Platfrom", "1");
            jsonObject.put("Money", wallet_deposit_money.getText().toString());
            // log a copy without the payment password
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("PassWord");
            LogUtil.i("dipositMoney jsonObject = " + logObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/MemberCsdh/AddCsdh", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("dipositMoney result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Both outcomes show the server's Message as a toast; only success moves on to
                    // MyWalletActivity.
                    if (basicRequestBean.code) {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                        ActivityUtil.goForward(me, MyWalletActivity.class, true);
                    } else {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    ToastUtil.showGenericToast(me, "提现失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取余额
     */
    private void queryMoney() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            LogUtil.i("queryMoney jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetMoney", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        // ResultJson holds several values joined by a fixed two-character
                        // separator. The first piece is taken as the balance, parsed into
                        // leftMoney, and also shown in the amount hint.
                        leftMoney = Double.parseDouble(basicRequestBean.ResultJson.split("\u222e\u00a7")[0]);
                        wallet_deposit_money.setHint("可提现金额 " + basicRequestBean.ResultJson.split("\u222e\u00a7")[0]);
                    }
                }

                // A failed balance query is silent, leaving leftMoney at 0 and the hint unchanged.
                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
