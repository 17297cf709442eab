/*
 * Login with an SMS code. The send button and the commit button each validate the phone number,
 * then post JSON built by RequestConfigs, with the activity itself as the listener.
 * onConnectResult routes replies by request URL, so each case label must match the path string
 * passed to HttpHelper.request. A successful send starts a countdown on the send button, and a
 * login reply is stored by PraseUtil.praseLogin and then checked through UserInfo. The hardware
 * back key, the toolbar back button and the password-login link all lead to LoginActivity instead
 * of simply closing.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.util.judge.Phone;
import com.alsanix.chexinbang.util.time.CountDownUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登陆
 */
@ContentView(R.layout.code_login_layout)
public class CodeLoginActivity extends BasicActivity {

    @ViewInject(R.id.btn_code_login_code)
    private Button btn_code_login_code;
    @ViewInject(R.id.et_code_login_name)
    private EditText et_code_login_name;
    @ViewInject(R.id.et_code_login_code)
    private EditText et_code_login_code;

    /**
     * Shown only for the login request, but onConnectFailed dismisses it after a failure of either
     * request.
     */
    private WaitingDialog waitingDialog;
    /**
     * Null until the first successful code send. It is replaced on each later success and
     * cancelled in onDestroy.
     */
    private CountDownUtil countDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        waitingDialog = new WaitingDialog(me , "正在登录...");
    }

    @OnClick({R.id.btn_code_login_code ,R.id.btn_code_login_commit ,
            R.id.code_login_go_pwd , R.id.login_tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            // Empty input gets its own toast ahead of the format check, and only a number that
            // passes both checks triggers loginSendMsg.
            case R.id.btn_code_login_code:
                if(!TextUtils.isEmpty(et_code_login_name.getText().toString())){
                    if(Phone.isMobileNO(et_code_login_name.getText().toString())){
                        loginSendMsg();
                    }else{
                        ToastUtil.showGenericToast(me , "请输入正确的手机号码");
                    }
                }else{
                    ToastUtil.showGenericToast(me , "手机号码不能为空");
                }
                break;

            case R.id.btn_code_login_commit:
                if(!TextUtils.isEmpty(et_code_login_name.getText().toString())){
                    if(Phone.isMobileNO(et_code_login_name.getText().toString())) {
                        // The code is only checked for being non-empty before the request is sent.
                        if(!TextUtils.isEmpty(et_code_login_code.getText().toString())){
                            codeLogin();
                        }else{
                            ToastUtil.showGenericToast(me , "验证码不能为空");
                        }
                    }else{
                        ToastUtil.showGenericToast(me , "请输入正确的手机号码");
                    }
                }else{
                    ToastUtil.showGenericToast(me , "手机号码不能为空");
                }

                break;


            // The toolbar back button and the password-login link share one forward move to
            // LoginActivity.
            case R.id.login_tool_bar_back:
            case R.id.code_login_go_pwd:
                ActivityUtil.goForward(me , LoginActivity.class , true);
                break;



        }
    }

    private void loginSendMsg(){
        // The send JSON is built once for the log and again for the request. This screen passes 2
        // to sendMsgJson, where the forgotten-password screen passes 3.
        LogUtil.i("login send json = " + RequestConfigs.sendMsgJson(me , et_code_login_name.getText().toString() , 2).toString());

        HttpHelper.request(RequestConfigs.sendMsgJson(me , et_code_login_name.getText().toString() , 2).toString(),
                "api/Member/LoginAndRegist/LoginSendMsg",this);
    }

    private void codeLogin(){
        waitingDialog.show();
        try {
            // Starts from the shared login JSON with empty third and fourth arguments, then adds
            // the typed code under "authcode".
            JSONObject codeJson = RequestConfigs.loginJson(me  , et_code_login_name.getText().toString() ,"" ,"" );
            codeJson.put("authcode" , et_code_login_code.getText().toString());

            HttpHelper.request(codeJson.toString(), "api/Member/LoginAndRegist/ValidCodeLogin", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseLoginSendMsg(ResponseInfo<String> responseInfo){
        LogUtil.i("login send result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            // A countdown of 60000 by 1000 is bound to the send button and started only after the
            // server accepts the send.
            countDownUtil = new CountDownUtil(60000 , 1000 , btn_code_login_code);
            countDownUtil.start();
        }else{
            if(countDownUtil != null){
                // On a rejected send, any earlier countdown is ended through onFinish so its end
                // handling runs at once.
                countDownUtil.onFinish();
            }
            ToastUtil.showGenericToast(me, "发送失败，请重新发送");
        }
    }


    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestURL, Object... param) {
        super.onConnectResult(responseInfo, requestURL, param);
        switch (requestURL){
            case "api/Member/LoginAndRegist/LoginSendMsg":
                praseLoginSendMsg(responseInfo);
                break;

            case  "api/Member/LoginAndRegist/ValidCodeLogin":
                waitingDialog.disMiss();
                // praseLogin gets the raw response and this context. The outcome is read back from
                // UserInfo afterwards, and goBack runs only when the stored login flag is true.
                PraseUtil.praseLogin(responseInfo , me);

                UserInfo userInfo = new UserInfo(me);
                if(userInfo.getIsLogin()){
                    ActivityUtil.goBack(me , -1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(countDownUtil != null){
            countDownUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectFailed(HttpException httpException, String s, Object... objects) {
        // Failures of both requests are handled alike: any countdown is ended, the dialog is
        // dismissed and the stored login flag is set to false, even when only the code send
        // failed.
        super.onConnectFailed(httpException, s, objects);

        if(countDownUtil != null){
            countDownUtil.onFinish();
        }
        waitingDialog.disMiss();

        UserInfo userInfo = new UserInfo(me);
        userInfo.setIsLogin(false);
        ToastUtil.showGenericToast(me , "网络访问失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is consumed by returning true and turned into a move to LoginActivity; other
            // keys keep the default handling.
            case KeyEvent.KEYCODE_BACK:
                ActivityUtil.goForward(me ,LoginActivity.class , true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
