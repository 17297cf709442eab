/*
 * Lets the user set or change a six-digit payment password. onCreate asks the server through
 * queryPayPwd whether a password already exists. The reply sets the shared state flag and shows or
 * hides the original-password row. On commit, onViewClick checks the fields according to state and
 * then calls modifyPayPwd, which posts the old and new passwords and closes the screen on success.
 * Because queryPayPwd is asynchronous, a commit made before its reply arrives is checked with
 * state still false.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.set_pay_pwd_layout)
public class SetPayPwdActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.set_pay_pwd_original_lin)
    private LinearLayout set_pay_pwd_original_lin;

    @ViewInject(R.id.set_pay_pwd_original)
    private EditText set_pay_pwd_original;

    @ViewInject(R.id.set_pay_pwd_now)
    private EditText set_pay_pwd_now;

    @ViewInject(R.id.set_pay_pwd_ensure)
    private EditText set_pay_pwd_ensure;

    private WaitingDialog waitingDialog;
    /**
     * True once the server reports an existing payment password; while true, the old password is
     * also required. It stays false if the query fails, since that callback does nothing.
     */
    private boolean state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("设置资金密码");
        // Created once here and reused by every modifyPayPwd call, which shows it before the
        // request and dismisses it in both callbacks.
        waitingDialog = new WaitingDialog(me, "请稍等...");
        queryPayPwd();
    }

    @OnClick({R.id.tool_bar_back, R.id.btn_set_pay_pwd_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_set_pay_pwd_commit:
                // Both branches require exactly six characters in each required field, so "12345"
                // or "1234567" shows the format toast; only the length is checked here, not which
                // characters were typed. With state true, the old-password field must also hold
                // six characters.
                if (state) {
                    if (set_pay_pwd_original.getText().toString().length() != 6
                            || set_pay_pwd_now.getText().toString().length() != 6
                            || set_pay_pwd_ensure.getText().toString().length() != 6) {
                        ToastUtil.showGenericToast(me, "请输入正确的密码格式");
                    } else {
                        // The new password must equal its confirmation exactly; for example
                        // "123456" against "123465" gives the mismatch toast and sends nothing.
                        if (set_pay_pwd_ensure.getText().toString().equals(set_pay_pwd_now.getText().toString())) {
                            modifyPayPwd();
                        } else {
                            ToastUtil.showGenericToast(me, "两次输入的密码不一致");
                        }
                    }
                } else {
                    if (set_pay_pwd_now.getText().toString().length() != 6
                            || set_pay_pwd_ensure.getText().toString().length() != 6) {
                        ToastUtil.showGenericToast(me, "请输入正确的密码格式");
                    } else {
                        if (set_pay_pwd_ensure.getText().toString().equals(set_pay_pwd_now.getText().toString())) {
                            modifyPayPwd();
                        } else {
                            ToastUtil.showGenericToast(me, "两次输入的密码不一致");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 查询是否设置过资金密码
     */
    private void queryPayPwd() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries only the stored user's OpenCode. The reply's success flag alone
            // is taken to mean a password exists, and ResultJson is not read.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetPayPassword", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("queryPayPwd result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Any non-success reply, not only a definite "no password" answer, leaves
                    // state false and hides the old-password row.
                    if (basicRequestBean.code) {
                        state = true;
                    } else {
                        state = false;
                    }
                    if (state) {
                        set_pay_pwd_original_lin.setVisibility(View.VISIBLE);
                    } else {
                        set_pay_pwd_original_lin.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改资金密码
     */
    private void modifyPayPwd() {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            // MemberID is sent as the constant "0", while OpenCode and Phone come from the stored
            // UserInfo.
            jsonObject.put("MemberID", "0");
            // OldPwd is read even when the original-password row is hidden, so for a first-time
            // setup it carries whatever that field holds, normally empty text.
            jsonObject.put("OldPwd", set_pay_pwd_original.getText().toString());
            // NewPwd comes from the confirmation field; onViewClick has already checked that it
            // equals set_pay_pwd_now, so both fields hold the same value here.
            jsonObject.put("NewPwd", set_pay_pwd_ensure.getText().toString());
            jsonObject.put("Phone",userInfo.getPhone());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/PayPassword", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("modifyPayPwd result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        ToastUtil.showGenericToast(me, "设置成功");
                        finish();
                    } else {
                        // A failure whose Message is exactly "失败-1" is reported as a wrong old
                        // password; every other failure message gets the generic failure toast.
                        if (basicRequestBean.Message.equals("失败-1")) {
                            ToastUtil.showGenericToast(me, "原密码错误");
                        } else {
                            ToastUtil.showGenericToast(me, "设置失败");
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    // The dialog shown at the start of modifyPayPwd is dismissed here too, so a
                    // network failure does not leave it on screen.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "设置失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
