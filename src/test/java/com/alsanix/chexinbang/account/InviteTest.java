/*
 * Seeds two invites made by member 1, opens the invite screen from row 7 of 我的 and waits for the
 * invite count to read 2. Tapping commit shows a share dialog, whose title and five platform items
 * are checked. The log must then hold one line carrying the invite URL, which is built from the
 * member's open code.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.recommand.RecommandActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Invite friends: the invite count and the share through the Umeng stand-in. */
public class InviteTest extends AccountBase {

    @Test
    public void inviteCountAndShare() {
        // Invitee IDs 11 and 12 give two records for MemberID 1, hence the expected count of 2.
        for (int invitee = 11; invitee <= 12; invitee++) {
            JsonObject invite = new JsonObject();
            invite.addProperty("MemberID", 1);
            invite.addProperty("InviteeID", invitee);
            server.store.add("invites", invite);
        }
        login();
        MineActivity mine = mine();
        mineRow(mine, 7);
        RecommandActivity screen = next(mine, RecommandActivity.class);
        assertEquals("推荐有奖", text(screen, R.id.tool_bar_title));
        // The count arrives asynchronously, so it is polled instead of read once.
        waitFor("the invite count", () -> text(screen, R.id.recommand_num).equals("2"));

        click(screen, R.id.recommand_commit);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(board);
        assertEquals("推荐好友注册，双方各得10元", shadow.getTitle().toString());
        CharSequence[] platforms = shadow.getItems();
        assertArrayEquals(new String[]{"微信", "微信朋友圈", "QQ", "QQ空间", "新浪微博"},
                java.util.Arrays.stream(platforms).map(CharSequence::toString).toArray());
        // The URL ends in the logged-in member's open code, OC- followed by the phone, and exactly
        // one such line under the LogUtil tag is allowed.
        assertEquals(1, ShadowLog.getLogsForTag("LogUtil").stream()
                .filter(l -> l.msg.equals("url = http://hd.carservice.example/home/invite?code=OC-13800138000")).count());
    }
}
