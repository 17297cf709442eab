/*
 * Tests of the app's start and its home screen. On the MainActivity side they cover the first-run
 * guide, later runs that restore or clear the stored login, and the position saved at start. On
 * the IndexActivity side they cover the update dialog, the promotion, unread badges, tabs and the
 * back key. Setup reaches the screens through shared preferences (seenGuide), the user() record
 * and the server's store, so each test writes that state before starting a screen. Tests that
 * start a screen a second time first reset the shadow dialogs and the server's answered list, so
 * their checks see only that start.
 */
package com.alsanix.chexinbang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.service.MyService;
import com.alsanix.chexinbang.ui.activity.MainActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (MainActivity) and the home screen's own jobs (IndexActivity). */
public class StartTest extends AppTest {

    /** A later start: the guide was seen before. */
    static void seenGuide() {
        // commit() writes synchronously, so the flag is stored before the next start reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
    }

    static Dialog dialogShowing() {
        // Returns the newest dialog only while it is still showing. A dismissed dialog counts as
        // none, which lets tests check that a button closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() {
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main, R.id.first_rel));
        assertFalse(shown(main, R.id.not_first_rel));
        // The first start also starts MyService, found as the application's next started service.
        assertEquals(MyService.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        ViewPager pager = main.findViewById(R.id.main_pager);
        // setCurrentItem(2, false) jumps to the third of the 5 pages without animation, and the
        // third dot must follow.
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup dots = main.findViewById(R.id.main_group);
        pager.setCurrentItem(2, false);
        waitFor("the dots to follow", () -> ((RadioButton) dots.getChildAt(2)).isChecked());
        assertFalse(shown(main, R.id.main_go));
        // The go button appears only on the last page, index 4, and the dot row is hidden there.
        pager.setCurrentItem(4, false);
        waitFor("the last page", () -> shown(main, R.id.main_go));
        assertFalse(shown(main, R.id.main_group));
        click(main, R.id.main_go);
        IndexActivity index = next(main, IndexActivity.class);
        // Moving on to the index screen finishes MainActivity, and the index screen opens on its
        // first tab.
        assertTrue(main.isFinishing());
        assertTrue(((RadioButton) index.findViewById(R.id.index_group_item_1)).isChecked());
        // a second start skips the guide
        assertFalse(shown(start(MainActivity.class), R.id.first_rel));
    }

    @Test
    public void laterRunWithoutLoginClearsTheFieldsAndOpensHome() {
        seenGuide();
        UserInfo user = user();
        // A login flag and name stored without an open code are wiped at start: the user is logged
        // out and the name becomes empty.
        user.setIsLogin(true);
        user.setName("旧名字");
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main, R.id.not_first_rel));
        next(main, IndexActivity.class);
        assertFalse(user.getIsLogin());
        assertEquals("", user.getName());
    }

    @Test
    public void laterRunWithStoredOpenCodeLogsInAutomatically() {
        seenGuide();
        user().setOpenCode("OC-13800138000");
        MainActivity main = start(MainActivity.class);
        // Waiting for MainActivity to finish, rather than checking at once, gives the login reply
        // time to fill user() with the member's name, phone and city.
        waitFor("the home screen", main::isFinishing);
        next(main, IndexActivity.class);
        UserInfo user = user();
        assertTrue(user.getIsLogin());
        assertEquals("王先生", user.getName());
        assertEquals("13800138000", user.getPhone());
        assertEquals("重庆市", user.getCity());
    }

    @Test
    public void storedOpenCodeTheServerDoesNotKnowIsCleared() {
        seenGuide();
        user().setOpenCode("OC-unknown");
        user().setName("旧名字");
        MainActivity main = start(MainActivity.class);
        waitFor("the home screen", main::isFinishing);
        // An open code the server rejects gives a re-login toast and clears the login flag, the
        // open code and the name, while the index screen still opens.
        assertEquals("登录已失效，请重新登录", toast());
        next(main, IndexActivity.class);
        assertFalse(user().getIsLogin());
        assertEquals("", user().getOpenCode());
        assertEquals("", user().getName());
    }

    @Test
    public void startKeepsTheDevicesLocationOrTheDefaults() {
        // The property gives the position as comma-separated latitude, longitude, address, city,
        // district and street. The stored location joins city, district and street (重庆市 + 渝中区 +
        // 民族路), and 106.5770 comes back as 106.577.
        System.setProperty("amap.location", "29.5630,106.5770,重庆市渝中区解放碑步行街,重庆市,渝中区,民族路");
        start(MainActivity.class);
        waitFor("the location", () -> "106.577".equals(user().getLon()));
        assertEquals("29.563", user().getLat());
        assertEquals("重庆市渝中区解放碑步行街", user().getAddress());
        assertEquals("重庆市渝中区民族路", user().getLocation());

        // Without the property the start falls back to the default coordinates. Clearing it also
        // keeps this JVM-wide setting out of later tests.
        System.clearProperty("amap.location");
        start(MainActivity.class);
        waitFor("the defaults", () -> "106.561581".equals(user().getLon()));
        assertEquals("29.564743", user().getLat());
    }

    @Test
    public void updateCheckOffersTheNewerVersion() {
        IndexActivity index = start(IndexActivity.class);
        waitFor("the update dialog", () -> dialogShowing() != null);
        Dialog dialog = dialogShowing();
        // The update dialog shows the installed version next to the server's newer one.
        assertEquals("当前版本：1.0,新版本：1.1", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
        dialog.findViewById(R.id.update_dialog_true).performClick();
        // the stand-in holds no newer package of this app, so the download fails
        assertEquals("下载失败，请稍后重试", toast());
        // Accepting closes the dialog even though the download then fails.
        assertFalse(dialog.isShowing());

        index = start(IndexActivity.class);
        waitFor("the update dialog", () -> dialogShowing() != null);
        dialogShowing().findViewById(R.id.update_dialog_false).performClick();
        // Declining only dismisses the dialog.
        assertNull(dialogShowing());

        // With the server version set to 1, no update is offered. reset() drops earlier dialogs
        // and clearing answered makes answered(...) wait for this start's upgrade check, so the
        // null is read after that check has replied.
        server.store.object("appVersion").addProperty("VersionValue", "1");
        ShadowDialog.reset();
        server.answered.clear();
        start(IndexActivity.class);
        answered("api/Base/AppUpgrade/ChkUpgrade");
        assertNull(dialogShowing());
    }

    @Test
    public void promotionPopsUpOnceAndOpensItsPage() {
        login();
        // Setting the server version to 1 keeps away the update dialog that appears by default, so
        // the showing dialog is the promotion.
        server.store.object("appVersion").addProperty("VersionValue", "1");
        IndexActivity index = start(IndexActivity.class);
        waitFor("the promotion", () -> dialogShowing() != null);
        // The image starts IndexDialogWebActivity with a title and the url template, its
        // {OpenCode} still unfilled in the extra.
        dialogShowing().findViewById(R.id.index_dialog_image).performClick();
        Intent web = shadowOf(index).getNextStartedActivity();
        assertEquals(IndexDialogWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("活动详情", web.getStringExtra("title"));
        assertEquals("http://hd.carservice.example/home/promotion?code={OpenCode}", web.getStringExtra("url"));
        // {OpenCode} is the user's own code on the page it opens
        WebView page = start(IndexDialogWebActivity.class, web).findViewById(R.id.index_dialog_web);
        assertEquals("http://hd.carservice.example/home/promotion?code=OC-13800138000", shadowOf(page).getLastLoadedUrl());

        // After a reset and a fresh start, waiting for the message list request to be answered
        // gives the promotion its chance to appear, and none does.
        ShadowDialog.reset();
        server.answered.clear();
        start(IndexActivity.class);
        answered("api/MessagesCenter/MessagesCenter/GetListMain");
        assertNull("shown once", dialogShowing());
    }

    @Test
    public void unreadBadgesShowAndClearWhenTheirTabOpens() {
        login();
        server.store.object("appVersion").addProperty("VersionValue", "1");
        IndexActivity index = start(IndexActivity.class);
        waitFor("the badges", () -> shown(index, R.id.index_activity_num));
        assertEquals("2", text(index, R.id.index_activity_num));
        assertTrue(shown(index, R.id.index_news_num));
        assertTrue(shown(index, R.id.index_carfirend_num));

        // Opening the second tab hides the activity badge at once and clears only the server
        // counter under 5211. The counter under 5213 keeps its 3.
        click(index, R.id.index_group_item_2);
        assertFalse(shown(index, R.id.index_activity_num));
        waitFor("the server to clear 5211",
                () -> server.store.memberByOpenCode("OC-13800138000").getAsJsonObject("Unread").get("5211").getAsInt() == 0);
        assertEquals(3, server.store.memberByOpenCode("OC-13800138000").getAsJsonObject("Unread").get("5213").getAsInt());
    }

    @Test
    public void tabsSwitchByTapAndBySwipe() {
        IndexActivity index = start(IndexActivity.class);
        ViewPager pager = index.findViewById(R.id.index_pager);
        click(index, R.id.index_group_item_3);
        // Tabs count from 1 and pages from 0, so tab 3 shows page 2. Going the other way, moving
        // to page 3 checks tab 4.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        waitFor("the tab", () -> ((RadioButton) index.findViewById(R.id.index_group_item_4)).isChecked());
        pager.setCurrentItem(0);
        waitFor("the tab", () -> ((RadioButton) index.findViewById(R.id.index_group_item_1)).isChecked());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        IndexActivity index = start(IndexActivity.class);
        // onKeyUp is called directly with a back key. The first press only shows a toast and keeps
        // the screen open; a second press right after finishes it.
        index.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        index.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(index.isFinishing());
    }
}
