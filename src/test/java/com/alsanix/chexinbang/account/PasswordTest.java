/*
 * Covers registration, password reset by SMS and password change. Registration checks the
 * agreement box, the code and the minimum password length. It records an invite for the member
 * whose phone was given as the invite code, and leaves the user logged out until a separate login.
 * Reset checks the phone format, moves from the code step to the new-password step, requires
 * matching passwords and saves the new one. A wrong code is caught only at the final step and
 * keeps the old password. A change from 我的 checks the length and the old password before saving.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.user.ForgetPwdActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.user.ModifyUserPwdActivity;
import com.alsanix.chexinbang.ui.activity.user.RegistActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Register, reset a forgotten password, change the password. */
public class PasswordTest extends AccountBase {

    @Test
    public void registerWithAnInviteCodeThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tool_bar_menu);
        RegistActivity regist = next(login, RegistActivity.class);
        type(regist, R.id.et_regist_phone, "13700137000");
        // Until the agreement box is ticked, nothing else is checked.
        click(regist, R.id.btn_regist_commit);
        toasted("请先同意用户服务协议");
        ((CheckBox) regist.findViewById(R.id.regist_check_box)).setChecked(true);
        click(regist, R.id.btn_regist_commit);
        toasted("验证码不能为空");
        click(regist, R.id.btn_regist_code);
        waitFor("the code", () -> server.store.smsCodes.containsKey("13700137000"));
        type(regist, R.id.et_regist_code, server.store.smsCodes.get("13700137000"));
        // Five characters is one short of the six-character minimum.
        type(regist, R.id.et_regist_pwd, "abc12");
        click(regist, R.id.btn_regist_commit);
        toasted("密码长度不能小于6位");
        type(regist, R.id.et_regist_pwd, "abc123");
        // Tapping the invite link reveals the invite-code field.
        click(regist, R.id.tv_regist_yqm);
        assertTrue(shown(regist, R.id.et_regist_yqm_lin));
        // The invite code is an existing member's phone, and that member, ID 1, becomes the
        // inviter.
        type(regist, R.id.et_regist_yqm, "13800138000");
        click(regist, R.id.btn_regist_commit);
        toasted("恭喜您注册成功");
        assertTrue(regist.isFinishing());
        // Registration does not log the user in.
        assertFalse(user().getIsLogin());

        JsonObject created = server.store.find("members", "LoginName", "13700137000");
        assertEquals("abc123", created.get("PassWord").getAsString());
        // The invite is looked up by the new member's ID as a string.
        JsonObject invite = server.store.find("invites", "InviteeID", created.get("ID").getAsString());
        assertEquals(1, invite.get("MemberID").getAsInt());
        // 1370***000 keeps the first four and last three digits of the phone.
        assertEquals("1370***000", login("13700137000", "abc123").getName());
        assertEquals("OC-13700137000", user().getOpenCode());

        // the phone is taken now: no code is sent for it again
        regist = start(RegistActivity.class);
        type(regist, R.id.et_regist_phone, "13700137000");
        click(regist, R.id.btn_regist_code);
        toasted("发送失败，请重新发送");
    }

    @Test
    public void resetForgottenPasswordBySms() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        // Ten digits are refused with the phone-number toast.
        type(forget, R.id.et_forget_phone, "1380013800");
        click(forget, R.id.btn_forget_code);
        toasted("请输入正确的手机号");
        type(forget, R.id.et_forget_phone, "13800138000");
        click(forget, R.id.btn_forget_code);
        waitFor("the code", () -> server.store.smsCodes.containsKey("13800138000"));
        type(forget, R.id.et_forget_code, server.store.smsCodes.get("13800138000"));
        // Next swaps the code step for the password step and relabels the button 确定; the code is
        // not checked here, as the following test shows.
        click(forget, R.id.btn_forget_next);
        assertFalse(shown(forget, R.id.forget_lin));
        assertTrue(shown(forget, R.id.set_pwd_lin));
        assertEquals("确定", text(forget, R.id.btn_forget_next));
        type(forget, R.id.et_set_pwd_1, "new123");
        type(forget, R.id.et_set_pwd_2, "new124");
        click(forget, R.id.btn_forget_next);
        toasted("两次输入的密码不一致");
        type(forget, R.id.et_set_pwd_2, "new123");
        click(forget, R.id.btn_forget_next);
        toasted("操作成功，请重新登录");
        assertTrue(forget.isFinishing());
        // The new password is stored for member 1 and logs in.
        assertEquals("new123", member(1).get("PassWord").getAsString());
        assertEquals("王先生", login("13800138000", "new123").getName());
    }

    @Test
    public void resetWithAWrongCodeKeepsThePassword() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_phone, "13800138000");
        click(forget, R.id.btn_forget_code);
        waitFor("the code", () -> server.store.smsCodes.containsKey("13800138000"));
        String sent = server.store.smsCodes.get("13800138000");
        // Picks a six-digit code that differs from the one sent, whatever that was.
        type(forget, R.id.et_forget_code, sent.equals("000000") ? "111111" : "000000");
        click(forget, R.id.btn_forget_next);
        type(forget, R.id.et_set_pwd_1, "new123");
        type(forget, R.id.et_set_pwd_2, "new123");
        click(forget, R.id.btn_forget_next);
        // The wrong code is reported only at the final submit.
        toasted("验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals("123456", member(1).get("PassWord").getAsString());
    }

    @Test
    public void changePasswordFromMine() {
        login();
        MineActivity mine = mine();
        // Row 5 is the change-password row.
        mineRow(mine, 5);
        ModifyUserPwdActivity modify = next(mine, ModifyUserPwdActivity.class);
        type(modify, R.id.et_modify_pwd, "123456");
        // A five-character new password is refused even with the right old password.
        type(modify, R.id.et_modify_new_pwd, "12345");
        type(modify, R.id.et_modify_new_pwd_ensure, "12345");
        click(modify, R.id.btn_modify_next);
        toasted("密码长度不能小于6位");
        // A wrong old password with a valid new one is refused, and the stored password stays.
        type(modify, R.id.et_modify_pwd, "000000");
        type(modify, R.id.et_modify_new_pwd, "abcdef");
        type(modify, R.id.et_modify_new_pwd_ensure, "abcdef");
        click(modify, R.id.btn_modify_next);
        toasted("原密码错误");
        assertEquals("123456", member(1).get("PassWord").getAsString());
        // Only the old password is retyped, while the new fields still hold abcdef.
        type(modify, R.id.et_modify_pwd, "123456");
        click(modify, R.id.btn_modify_next);
        toasted("设置成功");
        assertTrue(modify.isFinishing());
        assertEquals("abcdef", member(1).get("PassWord").getAsString());
        assertNotNull(login("13800138000", "abcdef").getOpenCode());
    }
}
