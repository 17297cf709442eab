package com.alsanix.chexinbang.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the garage and car tests: lists, results, dialogs, popups, pictures and the store. */
public abstract class GarageTest extends AppTest {

    /** The home screen, as the app shows it after the start. */
    static IndexActivity home() {
        return start(IndexActivity.class);
    }

    static String rowText(AdapterView<?> list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The screen the caller started for a result, opened; {@link #back} hands its result to the caller. */
    static <A extends Activity> A nextForResult(Activity caller, Class<A> expected) {
        IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
        assertNotNull("no screen started for a result from " + caller.getClass().getSimpleName(), r);
        assertEquals(expected.getName(), r.intent.getComponent().getClassName());
        return start(expected, r.intent);
    }

    /** Gives the finished screen's result to the caller that started it for one. */
    static void back(Activity caller, Activity callee) {
        IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(r.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A small real picture in DCIM, where the picker looks. */
    static File picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks DCIM picture i in the picker the caller opened and returns it to the caller. */
    static void pick(Activity caller, int i) {
        MultiImageSelectorActivity picker = nextForResult(caller, MultiImageSelectorActivity.class);
        tapRow(findList(picker.getWindow().getDecorView()), i);
        back(caller, picker);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets the date in the date dialog the screen just opened and confirms it. */
    static void chooseDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Confirms the latest alert and returns its message. */
    static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return message;
    }

    /** Picks row i of the filter popup the screen's tab i opened (credit, grade, sort). */
    static void filter(Activity screen, int tab, int row) {
        int[] tabs = {R.id.company_list_group_item_1, R.id.company_list_group_item_2, R.id.company_list_group_item_3};
        click(screen, tabs[tab]);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((AdapterView<?>) popup.getContentView().findViewById(R.id.popu_listview), row);
    }

    /** Waits until the toast has been shown (the home screen's own toasts may come and go meanwhile). */
    static void expectToast(String text) {
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    static void clearToast() {
        ShadowToast.reset();
    }

    /** The records of a table, as a list. */
    List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        server.store.table(table).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    JsonObject record(String table, String key, Object value) {
        return server.store.find(table, key, value);
    }

    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
