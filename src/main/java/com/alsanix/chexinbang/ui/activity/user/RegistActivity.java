/*
 * Registers a new account by phone number. A tap on the code button checks the phone, then asks
 * the SendMsg endpoint to text a code; only when the server accepts does a 60-second countdown on
 * that button start. A tap on commit checks, in order, the agreement box, the phone, the code and
 * the password length, then posts the phone, password and invite code plus the SMS code to
 * strRegist. Both requests use this activity as the callback, and onConnectResult routes them by
 * URL. A link opens the agreement page, a toggle shows or hides the invite code row, and the
 * countdown is cancelled when the screen is destroyed.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.util.judge.Phone;
import com.alsanix.chexinbang.util.time.CountDownUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */

@ContentView(R.layout.regist_layout)
public class RegistActivity extends BasicActivity {

    @ViewInject(R.id.login_tool_bar_title)
    private TextView login_tool_bar_title;
    @ViewInject(R.id.btn_regist_code)
    private Button btn_regist_code;
    @ViewInject(R.id.et_regist_code)
    private EditText et_regist_code;
    @ViewInject(R.id.et_regist_phone)
    private EditText et_regist_phone;
    @ViewInject(R.id.et_regist_pwd)
    private EditText et_regist_pwd;
    @ViewInject(R.id.regist_check_box)
    private CheckBox regist_check_box;
    @ViewInject(R.id.et_regist_yqm)
    private EditText et_regist_yqm;
    @ViewInject(R.id.et_regist_yqm_lin)
    private LinearLayout et_regist_yqm_lin;
    /**
     * True while the invite code row is shown; each tap on the toggle flips it.
     */
    private boolean state = false;
    private WaitingDialog waitingDialog;
    private CountDownUtil countDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingDialog = new WaitingDialog(me, "正在提交...");
        login_tool_bar_title.setText("注册");
        // A 60000 ms total with 1000 ms ticks, bound to the code button. It is created here so the
        // SMS, registration and failure callbacks can all start or end it.
        countDownUtil = new CountDownUtil(60000, 1000, btn_regist_code);
    }

    @OnClick({R.id.login_tool_bar_back, R.id.btn_regist_code, R.id.btn_regist_commit, R.id.tv_regist_yqm, R.id.tv_regist_agree})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.login_tool_bar_back:
                finish();
                break;
            case R.id.btn_regist_code:
                // An empty phone and a badly formed phone get different toasts; the format check
                // is Phone.isMobileNO.
                if (!TextUtils.isEmpty(et_regist_phone.getText().toString())) {
                    if (Phone.isMobileNO(et_regist_phone.getText().toString())) {
                        sendMsg();
                    } else ToastUtil.showGenericToast(me, "请输入正确的手机号码");
                } else ToastUtil.showGenericToast(me, "手机号码不能为空");
                break;
            case R.id.tv_regist_yqm:
                state = !state;
                if (state) et_regist_yqm_lin.setVisibility(View.VISIBLE);
                else et_regist_yqm_lin.setVisibility(View.GONE);
                break;
            case R.id.btn_regist_commit:
                // The checks stop at the first failure and show its toast, so the user sees one
                // problem at a time. The password needs more than 5 characters, that is at least
                // 6.
                if (regist_check_box.isChecked()) {
                    if (!TextUtils.isEmpty(et_regist_phone.getText().toString())) {
                        if (Phone.isMobileNO(et_regist_phone.getText().toString())) {
                            if (!TextUtils.isEmpty(et_regist_code.getText().toString())) {
                                if (et_regist_pwd.getText().toString().length() > 5) {
                                    regist();
                                } else ToastUtil.showGenericToast(me,"密码长度不能小于6位");
                            }else ToastUtil.showGenericToast(me,"验证码不能为空");
                        }else ToastUtil.showGenericToast(me,"请输入正确的手机号码");
                    } else ToastUtil.showGenericToast(me, "手机号码不能为空");
                } else ToastUtil.showGenericToast(me, "请先同意用户服务协议");
                break;
            case R.id.tv_regist_agree:
                Bundle bundle = new Bundle();
                // The agreement opens in IndexDialogWebActivity, which receives a url and a title
                // in the Bundle.
                bundle.putString("url", "http://hd.carservice.example/home/agreement");
                bundle.putString("title", "用户协议");
                ActivityUtil.goForward(me, IndexDialogWebActivity.class, bundle, false);
                break;
        }
    }

    /**
     * 发送短信
     */
    private void sendMsg() {
        // The request JSON is logged here and then built again for the actual request.
        LogUtil.i("regist send json = " + RequestConfigs.sendMsgJson(me,
                et_regist_phone.getText().toString(), 1).toString());
        // No waiting dialog is shown for the SMS request, so the countdown is the only feedback.
        HttpHelper.request(RequestConfigs.sendMsgJson(me,
                et_regist_phone.getText().toString(), 1).toString(),
                "api/Member/LoginAndRegist/SendMsg", this);
    }

    /**
     * 注册
     */
    private void regist() {
        waitingDialog.show();
        try {
            // The body is built with loginJson from the phone, the password and the invite field.
            // The invite field is read even when its row is hidden. The SMS code is then added
            // under "authcode".
            JSONObject jsonObject = RequestConfigs.loginJson(me, et_regist_phone.getText().toString(), et_regist_pwd.getText().toString(), et_regist_yqm.getText().toString());
            jsonObject.put("authcode", et_regist_code.getText().toString());
            HttpHelper.request(jsonObject.toString(),
                    "api/Member/LoginAndRegist/strRegist", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析发送短信结果
     */
    private void praseSendMsg(ResponseInfo<String> responseInfo) {
        LogUtil.i("regist send result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean basicB = PraseUtil.parseResult(responseInfo.result);
        // The countdown starts only after the server accepts the SMS request. On failure, onFinish
        // is called directly instead of waiting for the timer.
        if (basicB.code) {
            countDownUtil.start();
        } else {
            countDownUtil.onFinish();
            ToastUtil.showGenericToast(me, "发送失败，请重新发送");
        }
    }

    /**
     * 解析注册结果
     */
    private void praseRegist(ResponseInfo<String> responseInfo) {
        LogUtil.i("regist result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicB = PraseUtil.parseResult(responseInfo.result);
        if (basicB.code) {
            ToastUtil.showGenericToast(me, "恭喜您注册成功");
            finish();
        } else {
            ToastUtil.showGenericToast(me, basicB.Message);
            // A failed registration also ends the countdown, the same as a failed SMS send.
            countDownUtil.onFinish();
        }
    }


    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... params_List) {
        super.onConnectResult(responseInfo, url, params_List);
        // These case strings must equal the URLs passed in sendMsg and regist.
        switch (url) {
            //发送短信
            case "api/Member/LoginAndRegist/SendMsg":
                praseSendMsg(responseInfo);
                break;
            //注册
            case "api/Member/LoginAndRegist/strRegist":
                praseRegist(responseInfo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the timer stops ticking for a button on a screen
        // that is gone.
        countDownUtil.cancel();
        super.onDestroy();
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params_List) {
        super.onConnectFailed(e, tag, params_List);
        // The same handler covers a failed SMS request and a failed registration: it ends the
        // countdown and dismisses the dialog in either case.
        countDownUtil.onFinish();
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
