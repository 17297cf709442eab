/*
 * Signs a user in with phone number and password. The click handler checks both fields, then
 * login() shows a waiting dialog and sends the request through HttpHelper with this activity as
 * the callback. onConnectResult or onConnectFailed then closes the dialog. Success is judged from
 * the login flag stored in UserInfo after the reply is parsed, and the activity then returns
 * RESULT_OK to its caller. The toolbar and link buttons open registration, code login or password
 * recovery.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;

/**
 * 登陆页面
 */
@ContentView(R.layout.login_layout)
public class LoginActivity extends BasicActivity {
	@ViewInject(R.id.login_tool_bar_menu)
	private Button login_tool_bar_menu;
	@ViewInject(R.id.et_login_name)
	private EditText et_login_name;
	@ViewInject(R.id.et_login_pwd)
	private EditText et_login_pwd;
	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with me, so it must exist before login() or either callback runs, since all three
		// use it without a null check.
		waitingDialog = new WaitingDialog(me, "正在登录...");
		login_tool_bar_menu.setText("注册");
	}

	@OnClick(
			{R.id.btn_login_commit, R.id.login_tool_bar_back, R.id.login_tool_bar_menu, R.id.login_go_yanzhengma, R
					.id.login_forget_pwd})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login_commit:
				// Both fields must be non-empty before the phone-number check runs; for example, a
				// filled name with an empty password shows the empty-field toast and sends no
				// request.
				if (!TextUtils.isEmpty(et_login_name.getText().toString()) && !TextUtils.isEmpty(et_login_pwd.getText().toString())) {
					if (Phone.isMobileNO(et_login_name.getText().toString())) {
						login();
					} else {
						ToastUtil.showGenericToast(me, "请输入正确的手机号码");
					}
				} else {
					ToastUtil.showGenericToast(me, "用户名或密码不能为空");
				}
				break;
			case R.id.login_tool_bar_back:
				finish();
				break;
			case R.id.login_tool_bar_menu:
				ActivityUtil.goForward(me, RegistActivity.class, false);
				break;
			case R.id.login_go_yanzhengma:
				ActivityUtil.goForward(me, CodeLoginActivity.class, true);
				break;
			case R.id.login_forget_pwd:
				ActivityUtil.goForward(me, ForgetPwdActivity.class, false);
				break;
		}
	}

	/**
	 * 账号登录
	 */
	private void login() {
		waitingDialog.show();
		// This path string is also the key onConnectResult switches on, so the two literals must
		// stay identical or the reply is ignored and the dialog stays open.
		HttpHelper.request(RequestConfigs.loginJson(me, et_login_name.getText().toString(), et_login_pwd.getText()
				.toString(), "").toString(), "api/Member/LoginAndRegist/login", this);
	}

	/**
	 * 请求回调
	 * @param responseInfo  返回内容 string 格式
	 * @param method  此次请求的方法
	 * @param params  此次请求的 参数
	 */
	@Override
	public void onConnectResult(ResponseInfo<String> responseInfo, String method, Object... params) {
		super.onConnectResult(responseInfo, method, params);
		switch (method) {
			case "api/Member/LoginAndRegist/login":
				waitingDialog.disMiss();
				PraseUtil.praseLogin(responseInfo, me);
				// Success is read back from the stored login flag after parsing, not from the
				// reply itself; if the flag is still false, the screen stays open for another
				// attempt.
				if (new UserInfo(me).getIsLogin()) {
					ActivityUtil.goBack(me, RESULT_OK);
				}
				break;
		}
	}

	@Override
	public void onConnectFailed(HttpException e, String method, Object... params) {
		super.onConnectFailed(e, method, params);
		waitingDialog.disMiss();
		// A failed request clears the stored login flag, so any screen that reads UserInfo
		// afterwards sees the user as signed out.
		new UserInfo(me).setIsLogin(false);
		ToastUtil.showGenericToast(me, "网络访问失败");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					// Closes this screen as well when a screen started with request code 0 returns
					// RESULT_OK and the stored flag shows the user is now logged in.
					if (new UserInfo(me).getIsLogin()) {
						ActivityUtil.goBack(me, RESULT_OK);
					}
				}
				break;
		}
	}
}
