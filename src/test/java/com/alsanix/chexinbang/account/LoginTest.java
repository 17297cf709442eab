/*
 * Covers the two ways to log in and the input checks on each. Password login from 我的 finishes the
 * login screen with RESULT_OK, and that result is fed back to 我的 so it redraws with the member's
 * name. The saved UserInfo then carries the open code, phone, city and age. SMS login asks the
 * server for a code, types back the code the server store recorded, and expects that code to be
 * removed after use. The last test walks through empty fields, a phone without an account, a code
 * sent to another phone and an expired code.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.ui.activity.user.CodeLoginActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;

import org.junit.Test;

import standin.AccountApi;

/** Password login, SMS-code login, and the checks they rest on. */
public class LoginTest extends AccountBase {

    @Test
    public void passwordLoginReturnsToMine() {
        MineActivity mine = mine();
        assertEquals("点击登录", text(mine, R.id.mine_name));
        click(mine, R.id.mine_user_lin);
        LoginActivity login = next(mine, LoginActivity.class);
        type(login, R.id.et_login_name, "13800138000");
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login_commit);
        // Login is asynchronous, and the screen finishing marks that the response was handled.
        waitFor("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login result is handed back to 我的 by hand, so the refresh on return can be checked.
        returnResult(mine, login.getIntent(), login);
        assertEquals("王先生", text(mine, R.id.mine_name));
        UserInfo user = user();
        assertTrue(user.getIsLogin());
        assertEquals("OC-13800138000", user.getOpenCode());
        assertEquals("13800138000", user.getPhone());
        assertEquals("重庆市", user.getCity());
        assertEquals("35", user.getAge());
    }

    @Test
    public void loginChecksFieldsPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_name, "13800138000");
        click(login, R.id.btn_login_commit);
        // A phone with no password is refused with the empty-field toast.
        toasted("用户名或密码不能为空");
        type(login, R.id.et_login_name, "12800138000");
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login_commit);
        // This eleven-digit number starting with 12 is refused as a phone number.
        toasted("请输入正确的手机号码");
        type(login, R.id.et_login_name, "13800138000");
        type(login, R.id.et_login_pwd, "654321");
        click(login, R.id.btn_login_commit);
        // A wrong password for a real account keeps the screen open and the user logged out.
        toasted("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(user().getIsLogin());
        // a member without a name is shown by the phone with its middle masked
        assertEquals("1390***000", login("13900139000", "654321").getName());
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = start(LoginActivity.class);
        // Switching to code login finishes the password screen instead of stacking on top of it.
        click(login, R.id.login_go_yanzhengma);
        assertTrue(login.isFinishing());
        CodeLoginActivity code = next(login, CodeLoginActivity.class);
        type(code, R.id.et_code_login_name, "13800138000");
        click(code, R.id.btn_code_login_code);
        // The code is read straight from the server store, which keeps sent codes keyed by phone.
        waitFor("the code", () -> server.store.smsCodes.containsKey("13800138000"));
        // After a send the button counts down: its label ends in 重新获取 and it stops taking clicks.
        waitFor("the countdown", () -> text(code, R.id.btn_code_login_code).endsWith("重新获取")
                && !code.findViewById(R.id.btn_code_login_code).isClickable());
        type(code, R.id.et_code_login_code, server.store.smsCodes.get("13800138000"));
        click(code, R.id.btn_code_login_commit);
        waitFor("the login", code::isFinishing);
        assertEquals("OC-13800138000", user().getOpenCode());
        assertEquals("王先生", user().getName());
        assertFalse("a code is used once", server.store.smsCodes.containsKey("13800138000"));
    }

    @Test
    public void smsCodeMustBeTheOneSentToThatPhoneAndFresh() {
        CodeLoginActivity code = start(CodeLoginActivity.class);
        // With both fields empty, the phone is reported first.
        click(code, R.id.btn_code_login_commit);
        toasted("手机号码不能为空");
        type(code, R.id.et_code_login_name, "13800138000");
        click(code, R.id.btn_code_login_commit);
        toasted("验证码不能为空");
        // no code goes to a phone that has no account
        type(code, R.id.et_code_login_name, "13600136000");
        // 13600136000 has no account, so the send fails and no code is stored.
        click(code, R.id.btn_code_login_code);
        toasted("发送失败，请重新发送");
        assertTrue(server.store.smsCodes.isEmpty());

        type(code, R.id.et_code_login_name, "13800138000");
        click(code, R.id.btn_code_login_code);
        waitFor("the code", () -> server.store.smsCodes.containsKey("13800138000"));
        String sent = server.store.smsCodes.get("13800138000");
        // The code sent to 13800138000 is tried with 13900139000, which has its own account, and
        // is refused.
        type(code, R.id.et_code_login_name, "13900139000");
        type(code, R.id.et_code_login_code, sent);
        click(code, R.id.btn_code_login_commit);
        toasted("验证码错误");
        assertFalse(user().getIsLogin());

        // Backdating the send time by CODE_LIFE plus one second makes the still-stored code stale.
        // The next commit reuses the code already typed and reports it expired.
        AccountApi.codeSentAt.put("13800138000", System.currentTimeMillis() - AccountApi.CODE_LIFE - 1000);
        type(code, R.id.et_code_login_name, "13800138000");
        click(code, R.id.btn_code_login_commit);
        toasted("验证码已过期，请重新获取");
        assertFalse(user().getIsLogin());
        assertFalse(code.isFinishing());
    }
}
