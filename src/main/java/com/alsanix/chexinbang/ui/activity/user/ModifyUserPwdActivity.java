/*
 * Lets a signed-in user change their password. A tap on the next button checks that the new
 * password has at least six characters and matches the confirmation field, and only then calls
 * setNewPwd. setNewPwd shows the waiting dialog and posts the stored phone, the new password and
 * the old password to the UpdatePwd endpoint, with this activity as the callback. onConnectResult
 * sends that response to praseSetNewPwd by URL, which dismisses the dialog and either finishes the
 * screen or shows the server message; onConnectFailed dismisses the dialog and shows a network
 * error.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

/**
 * 用户信息 - 修改密码
 */

@ContentView(R.layout.modify_user_pwd)
public class ModifyUserPwdActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    private WaitingDialog waitingDialog;
    @ViewInject(R.id.et_modify_pwd)
    private EditText et_modify_pwd;
    @ViewInject(R.id.et_modify_new_pwd)
    private EditText et_modify_new_pwd;
    @ViewInject(R.id.et_modify_new_pwd_ensure)
    private EditText et_modify_new_pwd_ensure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any click can happen, because setNewPwd and both network callbacks assume
        // the dialog already exists.
        waitingDialog = new WaitingDialog(this.me, "请等待...");
        tool_bar_title.setText("修改密码");
    }

    @OnClick({R.id.tool_bar_back, R.id.btn_modify_next})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.btn_modify_next:
                // Length greater than 5 means at least six characters: "12345" is rejected and
                // "123456" passes. Only the new password is checked; the old password field is
                // sent as typed, even when it is empty.
                if (et_modify_new_pwd.getText().toString().length() > 5) {
                    if (et_modify_new_pwd.getText().toString().equals(et_modify_new_pwd_ensure.getText().toString())) {
                        setNewPwd();
                    } else ToastUtil.showGenericToast(me, "两次输入的密码不一致");
                } else ToastUtil.showGenericToast(me, "密码长度不能小于6位");
                break;
        }
    }

    /**
     * 修改密码
     */
    private void setNewPwd() {
        waitingDialog.show();
        // Arguments go in the order phone, new password, old password, then an empty string. The
        // URL string here must equal the case label in onConnectResult, because responses are
        // routed by that string.
        HttpHelper.request(RequestConfigs.setPwdJson(me,
                new UserInfo(me).getPhone(), et_modify_new_pwd.getText().toString(), et_modify_pwd.getText().toString(), "").toString(),
                "api/Member/LoginAndRegist/UpdatePwd", this);
    }

    /**
     * 解析结果SetNewPwd
     */
    private void praseSetNewPwd(ResponseInfo<String> responseInfo) {
        // Logs the decrypted body; parsing below works separately on the raw result.
        LogUtil.i("SetNewPwd result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicB = PraseUtil.parseResult(responseInfo.result);
        // code is the success flag of the parsed reply; on failure the server's Message is shown
        // and the screen stays open so the user can retry.
        if (basicB.code) {
            ToastUtil.showGenericToast(me, "设置成功");
            finish();
        } else {
            ToastUtil.showGenericToast(me, basicB.Message);
        }
    }


    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... params_List) {
        super.onConnectResult(responseInfo, url, params_List);
        // Responses whose URL matches no case are left to the base class alone.
        switch (url) {
            //修改密码
            case "api/Member/LoginAndRegist/UpdatePwd":
                praseSetNewPwd(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params_List) {
        super.onConnectFailed(e, tag, params_List);
        // Dismissed here as well, so the dialog does not stay up after a failed request.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

}
