/*
 * Drives the settings screen, reached from MineActivity, through three actions: clearing the image
 * caches on disk, checking the app version against the test server's stored version, and opening
 * the redirect link in a WebView screen. Each test seeds files or server rows first, then taps a
 * settings row and checks the toast, dialog, files or the next started activity.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.dialog.UpdateApkDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.user.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Clear the cache, check for an update, the redirect link: Settings, opened from "我的". */
public class SettingsTest extends AccountBase {

    /**
     * Taps R.id.index_message on the mine screen and takes the SettingActivity it starts; every
     * test here enters settings this way.
     */
    private SettingActivity settings() {
        MineActivity mine = mine();
        click(mine, R.id.index_message);
        return next(mine, SettingActivity.class);
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        // One file goes in each cache folder, and the third sits in a subfolder, so the test also
        // shows that clearing reaches nested files.
        File[] cached = {new File(HttpConst.cachepath, "1.jpg"), new File(HttpConst.sy_cachepath, "2.jpg"),
                new File(HttpConst.cyq_cachepath, "sub/3.jpg")};
        for (File f : cached) {
            // Files.write does not create missing folders, so the parent folders are made first.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1, 2, 3});
        }
        SettingActivity settings = settings();
        assertEquals("设置", text(settings, R.id.tool_bar_title));
        click(settings, R.id.setting_lin1);
        toasted("缓存已清理");
        for (File f : cached) {
            assertFalse(f.getPath(), f.exists());
        }
        // The files are gone, but the top cache folder itself must still exist as a directory.
        assertTrue(new File(HttpConst.cachepath).isDirectory());
    }

    @Test
    public void checkForAnUpdate() {
        SettingActivity settings = settings();
        click(settings, R.id.setting_lin2);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateApkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message pairs the running version with the newer one the server offers.
        assertEquals("当前版本：1.0,新版本：1.1", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
        dialog.findViewById(R.id.update_dialog_false).performClick();
        assertFalse(dialog.isShowing());

        // this build is the newest
        server.store.object("appVersion").addProperty("VersionValue", "1");
        // The same row tapped again now gives a toast and no dialog, because the stored
        // VersionValue no longer exceeds this build.
        click(settings, R.id.setting_lin2);
        toasted("暂无更新");
    }

    @Test
    public void theRedirectLinkOpensOnTheWebPageScreen() {
        login();
        SettingActivity settings = settings();
        click(settings, R.id.setting_lin3);
        // The link is fetched before the web screen starts, so the test waits for a started
        // activity before taking it.
        waitFor("the redirect link", () -> shadowOf(settings).peekNextStartedActivity() != null);
        IndexDialogWebActivity page = next(settings, IndexDialogWebActivity.class);
        assertEquals("http://hd.carservice.example/home/download",
                shadowOf((WebView) page.findViewById(R.id.index_dialog_web)).getLastLoadedUrl());
    }
}
