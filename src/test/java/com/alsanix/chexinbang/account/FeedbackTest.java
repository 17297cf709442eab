/*
 * Drives the feedback screen, reached from row 9 of the 我的 list, through two refused submissions
 * and one accepted one. The server's feedback table stays empty until the valid submission, and
 * then holds the typed content, phone, email and QQ.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.suggest.AddSuggestActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Send feedback, from the last row of "我的". */
public class FeedbackTest extends AccountBase {

    @Test
    public void sendFeedback() {
        login();
        MineActivity mine = mine();
        // Row 9 is the feedback row, the last entry in the row order that MineTest checks.
        mineRow(mine, 9);
        AddSuggestActivity screen = next(mine, AddSuggestActivity.class);
        assertEquals("意见反馈", text(screen, R.id.tool_bar_title));
        type(screen, R.id.add_suggest_content, "希望增加夜间救援服务");
        click(screen, R.id.add_suggest_commit);
        // Content typed with a blank phone is refused over the phone.
        toasted("请输入正确的手机号码");
        type(screen, R.id.add_suggest_content, "");
        type(screen, R.id.add_suggest_phone, "13800138000");
        click(screen, R.id.add_suggest_commit);
        toasted("请输入反馈内容");
        // Neither refused attempt reached the server.
        assertEquals(0, server.store.table("feedback").size());

        type(screen, R.id.add_suggest_content, "希望增加夜间救援服务");
        type(screen, R.id.add_suggest_email, "wang@mail.example");
        type(screen, R.id.add_suggest_qq, "10001");
        click(screen, R.id.add_suggest_commit);
        toasted("提交成功，谢谢您的建议");
        assertTrue(screen.isFinishing());
        // The record is looked up by member ID 1, the test account's ID, and the phone is stored
        // under Contact.
        JsonObject saved = server.store.find("feedback", "MemberID", 1);
        assertEquals("希望增加夜间救援服务", saved.get("Content").getAsString());
        assertEquals("13800138000", saved.get("Contact").getAsString());
        assertEquals("wang@mail.example", saved.get("Email").getAsString());
        assertEquals("10001", saved.get("QQ").getAsString());
    }
}
