/*
 * Exercises the 我的 hub and the profile screen behind it. The profile test writes a red JPEG into
 * the public DCIM folder so the image selector has something to list. It then edits every field,
 * uploads the picked picture, and checks the member record, the saved UserInfo and a later login.
 * The hub test seeds orders, collects, cars and rights, waits for the counts, then taps every row
 * and button and checks which screen starts. The log-out test confirms the dialog, then checks
 * that every row and the sign-in button lead to login and that the counts read zero.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.AboutUsActivity;
import com.alsanix.chexinbang.ui.activity.carfriend.MyCarFriendActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.preservecarrecord.PreserveCarRecordActivity;
import com.alsanix.chexinbang.ui.activity.recommand.RecommandActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightsListActivity;
import com.alsanix.chexinbang.ui.activity.suggest.AddSuggestActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.user.ModifyUserPwdActivity;
import com.alsanix.chexinbang.ui.activity.user.MyCollectActivity;
import com.alsanix.chexinbang.ui.activity.user.SettingActivity;
import com.alsanix.chexinbang.ui.activity.user.SignInActivity;
import com.alsanix.chexinbang.ui.activity.user.UserInfoActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;

/** My profile, the "我的" hub, log out. */
public class MineTest extends AccountBase {

    @Test
    public void profileSavesFieldsAndUploadsTheAvatar() throws IOException {
        // The selector lists images from external storage, so a picture is placed there first.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "me.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        login();
        MineActivity mine = mine();
        click(mine, R.id.mine_user_lin);
        UserInfoActivity profile = next(mine, UserInfoActivity.class);
        assertEquals("王先生", text(profile, R.id.user_info_name));
        assertEquals("13800138000", text(profile, R.id.user_info_phone));
        assertEquals("35", text(profile, R.id.user_info_age));
        assertEquals("wang@mail.example", text(profile, R.id.user_info_email));
        assertTrue(((RadioButton) profile.findViewById(R.id.user_info_group_item_1)).isChecked());

        // An empty nickname blocks the save from the toolbar menu.
        type(profile, R.id.user_info_name, "");
        click(profile, R.id.tool_bar_menu);
        toasted("昵称不能为空");

        click(profile, R.id.user_info_icon_rel);
        // The pick intent is taken from the profile screen and used to start the selector
        // directly, so the selector sees the same extras.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        me.nereo.multi_image_selector.MultiImageSelectorActivity selector = start(
                me.nereo.multi_image_selector.MultiImageSelectorActivity.class, pick);
        // The image list is the second child of the content root's first child, and tapping item 0
        // picks the first listed image and finishes the selector.
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        assertTrue(selector.isFinishing());
        // The selector's result is handed back to the profile as the answer to the pick intent.
        returnResult(profile, pick, selector);

        type(profile, R.id.user_info_name, "王小明");
        type(profile, R.id.user_info_age, "36");
        type(profile, R.id.user_info_email, "xm@mail.example");
        type(profile, R.id.user_info_address, "重庆市渝北区");
        // Choosing the second radio button saves the sex as 女.
        click(profile, R.id.user_info_group_item_2);
        click(profile, R.id.tool_bar_menu);
        waitFor("the profile saved", profile::isFinishing);

        JsonObject saved = member(1);
        // The avatar is a URL under IMAGE_HOST's upload path, and stripping IMAGE_HOST gives the
        // key of the uploaded bytes in the store's files map.
        String avatar = saved.get("HeadImg").getAsString();
        assertTrue(avatar, avatar.startsWith(StandInServer.IMAGE_HOST + "upload/"));
        byte[] uploaded = server.store.files.get(avatar.substring(StandInServer.IMAGE_HOST.length()));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded bytes are a JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{uploaded[0], uploaded[1]});
        assertEquals("王小明", saved.get("Name").getAsString());
        assertEquals("女", saved.get("Sex").getAsString());
        assertEquals(36, saved.get("Age").getAsInt());
        // The member record spells the field EMail, unlike the Email field of a feedback record.
        assertEquals("xm@mail.example", saved.get("EMail").getAsString());
        assertEquals("重庆市渝北区", saved.get("AreaName").getAsString());
        assertEquals(avatar, user().getAvatar());

        // Returning the profile's result makes 我的 show the new name.
        returnResult(mine, profile.getIntent(), profile);
        assertEquals("王小明", text(mine, R.id.mine_name));
        click(mine, R.id.mine_user_lin);
        // Reopening the profile reads the saved values back, including the second radio button.
        UserInfoActivity again = next(mine, UserInfoActivity.class);
        assertEquals("xm@mail.example", text(again, R.id.user_info_email));
        assertEquals("36", text(again, R.id.user_info_age));
        assertTrue(((RadioButton) again.findViewById(R.id.user_info_group_item_2)).isChecked());
        // the next login brings the saved profile back
        assertEquals("王小明", login().getName());
        assertEquals(avatar, user().getAvatar());
    }

    @Test
    public void mineShowsCountsAndOpensEveryRow() {
        // Emptying these tables makes the list counts depend only on the records added below.
        empty("collects", "cars", "rights");
        // Member 1 gets orders with PayStatus 0, 1 and 6 and member 2 gets one, so the expected
        // counts are 3 in total, 1 waiting payment and 1 waiting service, with member 2's order
        // left out.
        addOrder(0, 1);
        addOrder(1, 1);
        addOrder(6, 1);
        addOrder(0, 2);
        JsonObject collect = new JsonObject();
        collect.addProperty("MemberID", 1);
        collect.addProperty("UseType", 2);
        server.store.add("collects", collect);
        // deepCopy stores a second, separate record, which gives the (2) on row 1.
        server.store.add("collects", collect.deepCopy());
        JsonObject car = new JsonObject();
        car.addProperty("MemberId", 1);
        server.store.add("cars", car);
        JsonObject right = new JsonObject();
        right.addProperty("MemberId", 1);
        server.store.add("rights", right);
        login();
        MineActivity mine = mine();
        waitFor("the order counts", () -> text(mine, R.id.mine_all_num).equals("3"));
        assertEquals("1", text(mine, R.id.mine_wait_pay_num));
        assertEquals("1", text(mine, R.id.mine_wait_service_num));
        // Row 1 shows two collects, row 2 one right, row 3 nothing, and row 4 one car.
        waitFor("the list counts", () -> rowDesc(mine, 1).equals("(2)"));
        assertEquals("(1)", rowDesc(mine, 2));
        assertEquals("", rowDesc(mine, 3));
        assertEquals("(1)", rowDesc(mine, 4));
        assertEquals("王先生", text(mine, R.id.mine_name));

        // The array follows the list order, so index i is the screen that mineRow(mine, i) opens.
        Class<?>[] rows = {MyWalletActivity.class, MyCollectActivity.class, RightsListActivity.class,
                MyCarFriendActivity.class, MyCarListActivity.class, ModifyUserPwdActivity.class,
                PreserveCarRecordActivity.class, RecommandActivity.class, AboutUsActivity.class, AddSuggestActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mineRow(mine, i);
            assertStarted(mine, rows[i]);
        }
        click(mine, R.id.mine_user_lin);
        assertStarted(mine, UserInfoActivity.class);
        click(mine, R.id.mine_sign_in);
        assertStarted(mine, SignInActivity.class);
        click(mine, R.id.mine_all_lin);
        assertStarted(mine, OrderListActivity.class);
        click(mine, R.id.mine_wait_pay_lin);
        // Waiting payment opens the order list with paystatus 0, and waiting service with 1.
        assertEquals("0", shadowOf(mine).getNextStartedActivity().getStringExtra("paystatus"));
        click(mine, R.id.mine_wait_service_lin);
        assertEquals("1", shadowOf(mine).getNextStartedActivity().getStringExtra("paystatus"));
        // On this screen, the view with ID index_message opens settings.
        click(mine, R.id.index_message);
        assertStarted(mine, SettingActivity.class);
        // mine_setting finishes 我的 instead of starting another screen.
        click(mine, R.id.mine_setting);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void logOutThenEveryRowAsksForLogin() {
        login();
        MineActivity mine = mine();
        // Tapping exit shows a confirmation, which is accepted with the dialog's positive button.
        click(mine, R.id.mine_exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出当前账号？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the log-out", () -> !user().getIsLogin());
        // Logging out blanks the open code and the name.
        assertEquals("", user().getOpenCode());
        assertEquals("", user().getName());
        assertStarted(mine, LoginActivity.class);

        // All ten rows ask for login while logged out.
        for (int i = 0; i < 10; i++) {
            mineRow(mine, i);
            assertStarted(mine, LoginActivity.class);
        }
        click(mine, R.id.mine_sign_in);
        assertStarted(mine, LoginActivity.class);
        // A second exit while logged out only shows a toast.
        click(mine, R.id.mine_exit);
        toasted("您已经处于未登陆状态");

        // a logged-out "我的" shows no counts
        addOrder(0, 1);
        MineActivity again = mine();
        assertEquals("点击登录", text(again, R.id.mine_name));
        waitFor("the zero counts", () -> text(again, R.id.mine_all_num).equals("0"));
    }

    /**
     * Adds an order with a fresh ID and an order number of BY followed by that ID.
     */
    private void addOrder(int payStatus, int memberId) {
        JsonObject order = new JsonObject();
        order.addProperty("ID", server.store.nextId());
        order.addProperty("OrderNO", "BY" + order.get("ID").getAsString());
        order.addProperty("PayStatus", payStatus);
        order.addProperty("MemberID", memberId);
        server.store.add("orders", order);
    }

    /**
     * Builds row i's view from the adapter and reads its description, so the row does not need to
     * be on screen.
     */
    private static String rowDesc(MineActivity mine, int i) {
        ListView list = mine.findViewById(R.id.mine_list);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mine_list_item_desc)).getText().toString();
    }
}
