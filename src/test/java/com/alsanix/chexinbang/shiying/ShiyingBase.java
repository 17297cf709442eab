package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblerio.yugecse.util.io.FileUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Steps the 实迎 and rights tests share: the home screen, pictures in DCIM, the picker, results, records. */
abstract class ShiyingBase extends AppTest {

    /** The viewers download pictures into sy_cachepath; each test starts with it empty. */
    @Before
    public void clearImageCache() {
        FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
    }

    /** How many pictures the screens have downloaded. */
    static int downloaded() {
        String[] names = new File(HttpConst.sy_cachepath).list();
        return names == null ? 0 : names.length;
    }

    /** Logs in (王先生) and opens the home screen the app shows after its start. */
    static IndexActivity home() {
        login();
        return start(IndexActivity.class);
    }

    /** A small real picture in DCIM, where the image picker looks. */
    static File picture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            BufferedImage image = new BufferedImage(900, 1200, BufferedImage.TYPE_INT_RGB);
            image.setRGB(10, 10, 0xff0000);
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Taps the screen's add button, picks the named DCIM picture in the image picker and hands its result back. */
    static void pick(Activity screen, int addButton, String name) {
        picture(name);
        click(screen, addButton);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker started", request);
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, parceled(request.intent));
        ListView list = findList(picker.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        giveBack(screen, picker);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Lets the main looper draw a frame (lists lay out their rows anew). */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the single-choice list the screen just opened (platform or support AlertDialog). */
    static void choose(int item) {
        Dialog d = dialog();
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        list.performItemClick(null, item, item);
    }

    /** Waits for a toast with this text (earlier toasts of the test don't count). */
    static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of a view of the dialog on top. */
    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.dialog_true).performClick();
    }

    /** The server's rows of a table whose key equals value. */
    List<JsonObject> rows(String table, String key, Object value) {
        String text = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
        return server.store.where(table, r -> r.has(key) && r.get(key).getAsString().equals(text));
    }
}
