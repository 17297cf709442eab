/*
 * Password reset in two steps on one screen. The first step collects the phone number and an SMS
 * code; the send button posts a code request and starts a countdown on success. Then the next
 * button swaps the phone and code panel for the new-password panel. A second press checks the two
 * passwords and sends phone, new password and code together in one UpdatePwd request, so the code
 * only leaves the device at that point. Replies reach onConnectResult, which routes them by
 * request URL to the two parse methods.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.alsanix.chexinbang.util.judge.Phone;
import com.alsanix.chexinbang.util.time.CountDownUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

/**
 * 忘记密码
 */
@ContentView(R.layout.forget_pwd_layout)
public class ForgetPwdActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.et_forget_phone)
    private EditText et_forget_phone;
    @ViewInject(R.id.et_forget_code)
    private EditText et_forget_code;
    @ViewInject(R.id.btn_forget_code)
    private Button btn_forget_code;
    @ViewInject(R.id.et_set_pwd_1)
    private EditText et_set_pwd_1;
    @ViewInject(R.id.et_set_pwd_2)
    private EditText et_set_pwd_2;
    /**
     * When the first step passes, btn_forget_next hides forget_lin and shows set_pwd_lin.
     */
    @ViewInject(R.id.forget_lin)
    private LinearLayout forget_lin;
    @ViewInject(R.id.set_pwd_lin)
    private LinearLayout set_pwd_lin;

    @ViewInject(R.id.btn_forget_next)
    private Button btn_forget_next;

    private CountDownUtil countDownUtil;
    /**
     * True while the phone and code step is active. It is set to false once and never reset, so
     * after the switch btn_forget_next only handles the password step until the screen is left.
     */
    private boolean state = true;
    private WaitingDialog waitingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitingDialog = new WaitingDialog(me , "请等待...");

        tool_bar_title.setText("忘记密码");
    }

    @OnClick({R.id.tool_bar_back ,R.id.btn_forget_code ,R.id.btn_forget_next})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.btn_forget_code:
                if(!TextUtils.isEmpty(et_forget_phone.getText().toString())){
                    if(Phone.isMobileNO(et_forget_phone.getText().toString())) {
                        forgetSendMsg();
                    }else{
                        ToastUtil.showGenericToast(me , "请输入正确的手机号");
                    }
                }else{
                    ToastUtil.showGenericToast(me , "手机号码不能为空");
                }
                break;

            case R.id.btn_forget_next:
                // With state true, the same empty and format checks as the send button apply, plus
                // a non-empty code. The code is not checked against the server here.
                if(state){
                    if(!TextUtils.isEmpty(et_forget_phone.getText().toString())){
                        if(Phone.isMobileNO(et_forget_phone.getText().toString())) {
                            if(!TextUtils.isEmpty(et_forget_code.getText().toString())){
                                // The hidden phone and code fields keep their text, which setPwd
                                // still reads.
                                forget_lin.setVisibility(View.GONE);
                                state = false;
                                btn_forget_next.setText("确定");
                                set_pwd_lin.setVisibility(View.VISIBLE);
                            }else{
                                ToastUtil.showGenericToast(me , "验证码不能为空");
                            }

                        }else{
                            ToastUtil.showGenericToast(me , "请输入正确的手机号");
                        }
                    }else{
                        ToastUtil.showGenericToast(me , "手机号码不能为空");
                    }
                }else{
                    if(!TextUtils.isEmpty(et_set_pwd_1.getText().toString()) &&
                            !TextUtils.isEmpty(et_set_pwd_2.getText().toString())){
                        // length() > 5 means at least 6 characters: "abcde" (5) is rejected and
                        // "abcdef" (6) passes. Only the first field is measured, and the equality
                        // check then holds the second to the same length.
                        if(et_set_pwd_1.length() > 5) {
                            if (et_set_pwd_1.getText().toString().equals(et_set_pwd_2.getText().toString())) {
                                setPwd();
                            } else {
                                ToastUtil.showGenericToast(me, "两次输入的密码不一致");
                            }
                        }else{
                            ToastUtil.showGenericToast(me , "密码长度不能小于6位");
                        }
                    }else{
                        ToastUtil.showGenericToast(me , "密码不能为空");
                    }
                }

                break;

            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void forgetSendMsg(){
        LogUtil.i("forget send json = " + RequestConfigs.sendMsgJson(me , et_forget_phone.getText().toString() , 3).toString());

        // This screen passes 3 to sendMsgJson. The JSON is built separately for the log and for
        // the request.
        HttpHelper.request(RequestConfigs.sendMsgJson(me , et_forget_phone.getText().toString() , 3).toString(),
                "api/Member/LoginAndRegist/UpdatePwdSendMsg",this);
    }

    private void setPwd(){
        waitingDialog.show();
        // The arguments go in this order: phone, new password, an empty fourth argument, then the
        // SMS code typed in the first step.
        HttpHelper.request(RequestConfigs.setPwdJson(me , et_forget_phone.getText().toString() , et_set_pwd_1.getText().toString() , "" ,
                et_forget_code.getText().toString()).toString(),
                "api/Member/LoginAndRegist/UpdatePwd", this);
    }

    private void praseforgetSendMsg(ResponseInfo<String> responseInfo){
        LogUtil.i("forget send result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            // Same countdown as the login screen: 60000 by 1000 on btn_forget_code, started only
            // after the server accepts the send.
            countDownUtil = new CountDownUtil(60000 , 1000 , btn_forget_code);
            countDownUtil.start();
        }else{
            if(countDownUtil != null){
                countDownUtil.onFinish();
            }
            ToastUtil.showGenericToast(me, "发送失败，请重新发送");
        }
    }

    private void praseSetPwd(ResponseInfo<String> responseInfo){
        LogUtil.i("SetPwd result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            ToastUtil.showGenericToast(me , "操作成功，请重新登录");
            // Success closes the screen, and the toast tells the user to sign in again.
            finish();
        }else{
            // On rejection the server's own Message is shown, and the screen stays on the password
            // step for another try.
            ToastUtil.showGenericToast(me , basicRequestBean.Message);
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestURL, Object... param) {
        super.onConnectResult(responseInfo, requestURL, param);
        switch (requestURL){
            case "api/Member/LoginAndRegist/UpdatePwdSendMsg":
                praseforgetSendMsg(responseInfo);
                break;

            case "api/Member/LoginAndRegist/UpdatePwd":
                praseSetPwd(responseInfo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(countDownUtil != null){
            // Stops any countdown before the activity is torn down.
            countDownUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectFailed(HttpException httpException, String s, Object... objects) {
        super.onConnectFailed(httpException, s, objects);
        // One failure path serves both requests: any countdown is ended, the dialog is dismissed
        // and a network toast appears.
        if(countDownUtil != null){
            countDownUtil.onFinish();
        }
        waitingDialog.disMiss();

        ToastUtil.showGenericToast(me , "网络访问失败");
    }
}
