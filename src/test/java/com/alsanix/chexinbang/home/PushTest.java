/*
 * Checks that pushes arriving over the hub connection become notifications, and that the WeChat
 * callback screen closes. listen() logs in, builds the service that the login started and waits
 * until it has joined the hub with the user's codes. The tests then push messages through
 * server.hub and read the posted notifications from the shadow NotificationManager. A
 * notification's contentIntent decides what a tap opens, and stop() ends the hub connection at the
 * end of each push test.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.service.MyService;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.order.PreserveOrderDetailsActivity;
import com.alsanix.chexinbang.wxapi.WXEntryActivity;
import com.bralabex.SignalA.Hubs.HubConnection;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

/** The push service (MyService) and the WeChat callback screen. */
public class PushTest extends TabsBase {

    /**
     * Builds one hub message. jumptype picks the notification's target, and jumpparam carries its
     * argument, such as an order number.
     */
    static JsonObject push(String title, String jumptype, String jumpparam) {
        JsonObject push = new JsonObject();
        push.addProperty("maintitle", title);
        push.addProperty("subtitle", "点击查看详情");
        push.addProperty("jumptype", jumptype);
        push.addProperty("jumpparam", jumpparam);
        push.addProperty("Platform", 1);
        return push;
    }

    static String text(Notification n, int id) {
        // The title and text are read from the notification's big custom layout, inflated with
        // apply() into a view that has no parent.
        View shown = n.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        return text(shown, id);
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirScreen() throws Exception {
        MyService service = listen();
        // The first argument of the first join call is the user object the service sends when it
        // joins.
        JsonObject user = server.hub.joined.get(0).get(0).getAsJsonObject();
        assertEquals("OC-13800138000", user.get("OpenCode").getAsString());
        assertEquals("13800138000", user.get("Phone").getAsString());

        ShadowNotificationManager notifications = notifications();
        server.hub.push(push("车友圈有新动态", "5213", ""));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification first = notifications.getNotification(0);
        assertEquals("车友圈有新动态", text(first, R.id.notify_title));
        assertEquals("点击查看详情", text(first, R.id.notify_content));
        // FLAG_AUTO_CANCEL makes the notification go away once it is tapped.
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(IndexActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("carfriend", tap.getStringExtra("state"));
        // newIntent() hands the tap intent to an IndexActivity that is already created, as a tap
        // does while the app is open. The carfriend state must move the pager to page 2.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().newIntent(tap).get();
        assertEquals(2, ((ViewPager) index.findViewById(R.id.index_pager)).getCurrentItem());

        server.hub.push(push("您的保养订单已完成", "5202", "BY20261217001"));
        waitFor("the next notification", () -> notifications.size() == 2);
        tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(PreserveOrderDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("BY20261217001", tap.getStringExtra("OrderNO"));

        // A jumptype with no known target still gets a notification, but with no contentIntent, so
        // tapping it opens nothing.
        server.hub.push(push("系统维护通知", "9999", ""));
        waitFor("a notice without a target", () -> notifications.size() == 3);
        assertNull(notifications.getNotification(2).contentIntent);

        stop(service);
    }

    @Test
    public void eachOrderPushOpensItsOwnOrder() throws Exception {
        MyService service = listen();
        ShadowNotificationManager notifications = notifications();
        server.hub.push(push("您的保养订单已完成", "5202", "BY20261217001"));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification first = notifications.getNotification(0);
        assertEquals("BY20261217001", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("OrderNO"));

        server.hub.push(push("您的保养订单已完成", "5202", "BY20261217002"));
        waitFor("the next notification", () -> notifications.size() == 2);
        Intent tap = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals("BY20261217002", tap.getStringExtra("OrderNO"));
        // The first notification is checked again after the second is posted, to show that the
        // second order's number did not overwrite the first one's intent.
        assertEquals("BY20261217001", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("OrderNO"));
        stop(service);
    }

    /** Logs in, and runs the push service the login starts until it has joined the hub. */
    MyService listen() {
        login();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and taken through onCreate() and onStartCommand(intent, 0, 1) by
        // hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        // Each test here expects exactly one join, made by this service.
        waitFor("the join", () -> server.hub.joined.size() == 1);
        return service;
    }

    static ShadowNotificationManager notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static void stop(MyService service) throws Exception {
        // The hub connection is read from MyService's private field con by reflection, and Stop()
        // ends it.
        Field connection = MyService.class.getDeclaredField("con");
        connection.setAccessible(true);
        ((HubConnection) connection.get(service)).Stop();
    }

    @Test
    public void weChatCallbackScreenClosesItself() {
        Intent callback = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        // With these extras as its response, the callback screen must finish at once and start no
        // other screen.
        callback.putExtra("_wxapi_command_type", 2);
        callback.putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity screen = start(WXEntryActivity.class, callback);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
