package com.alsanix.chexinbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsanix.chexinbang.data.user.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server, reset to its seed data, and small helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A device location given on the command line (-Damap.location=...) for the AMap stand-in. */
    private static final String LOCATION = System.getProperty("amap.location");
    protected StandInServer server;

    @Before
    public void startStandIn() {
        server = StandInServer.start();
        server.reset();
        if (LOCATION == null) {
            System.clearProperty("amap.location");
        } else {
            System.setProperty("amap.location", LOCATION);
        }
    }

    /** Empties tables of the stand-in's seed data, for a test that sets up its own records. */
    public void empty(String... tables) {
        for (String table : tables) {
            JsonArray rows = server.store.table(table);
            while (rows.size() > 0) {
                rows.remove(0);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds: the app's HTTP replies arrive from other threads. The looper's
     * clock moves on with the time waited, so delayed posts (image loads, timers) come due as they would.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the stand-in has answered the API path and the app has had time to handle the reply. */
    public void answered(String path) {
        waitFor("the reply to " + path, () -> server.answered.contains(path));
        long end = System.currentTimeMillis() + 150;
        waitFor("the app to handle it", () -> System.currentTimeMillis() > end);
    }

    public static <A extends Activity> A start(Class<A> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static <A extends Activity> A start(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the given one started last, opened the way the system would open it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Logs in through the app's own login screen, as a user would; returns the stored login. */
    public static UserInfo login(String phone, String password) {
        loginOn(start(LoginActivity.class), phone, password);
        return user();
    }

    /** Logs in on a login screen that the app opened, and waits for it to close. */
    public static void loginOn(LoginActivity screen, String phone, String password) {
        type(screen, R.id.et_login_name, phone);
        type(screen, R.id.et_login_pwd, password);
        click(screen, R.id.btn_login_commit);
        waitFor("the login", screen::isFinishing);
    }

    /** The seed data's member with a name (王先生). */
    public static UserInfo login() {
        return login("13800138000", "123456");
    }

    public static UserInfo user() {
        return new UserInfo(RuntimeEnvironment.getApplication());
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of a screen (inside it, when it is a pull-to-refresh list). */
    public static ListView list(Activity screen, int id) {
        View v = screen.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The data rows a list shows (its header and footer views left out). */
    public static int count(AdapterView<?> list) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : n;
    }

    /** The row view the list shows for data item i. */
    public static View row(AdapterView<?> list, int i) {
        int at = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        return list.getAdapter().getView(at, null, (ViewGroup) list);
    }

    public static void tapRow(AdapterView<?> list, int i) {
        int at = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(row(list, i), at, at);
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** An intent as the system hands it on: its extras are copies, not the sender's objects. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The screen a caller started for a result, opened the way the system would open it. */
    public static <A extends Activity> A nextForResult(Activity from, Class<A> expected, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", request);
        assertEquals(expected.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        return start(expected, parceled(request.intent));
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    public static void giveBack(Activity caller, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        Intent data = s.getResultIntent();
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), data == null ? null : parceled(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
