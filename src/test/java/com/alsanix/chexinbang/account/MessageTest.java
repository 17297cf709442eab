/*
 * Seeds four more messages for member 1 and opens the home screen. Entering the message centre
 * must clear an unread counter. The list loads ten messages, then one more on a pull-up, and a
 * further pull reports no more. Each listed message is then tapped, and the started intent is
 * matched against a FunType-to-screen table, with order-number or state extras checked for some
 * types. Finally one of those intents is replayed into the same home screen to check how it
 * handles it.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.message.MessageBean;
import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.message.MessageActivity;
import com.alsanix.chexinbang.ui.activity.order.PreserveOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.RepairOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.shiying.MyShiYingEnterInfoAcyivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCListActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletUseDetailsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The message centre: opened from the home screen, paged, each message type opening its screen. */
public class MessageTest extends AccountBase {

    @Test
    public void messagesPageAndOpenTheirScreens() {
        // These add to the messages already in the store. TypeIcon carries the order number, which
        // the 5209 check reads back as OrderNO.
        message(5205, "2026-11-20T08:00:00", "");
        message(5209, "2026-11-21T08:00:00", "CX202611210001");
        message(5213, "2026-11-22T08:00:00", "");
        message(5291, "2026-11-23T08:00:00", "");
        login();
        // The controller is kept so a new intent can be delivered to this same home screen at the
        // end.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = home.get();
        // Before the centre opens, the member's Unread map holds 1 under key 5214.
        assertEquals(1, member(1).getAsJsonObject("Unread").get("5214").getAsInt());
        click(index, R.id.index_message);
        MessageActivity screen = next(index, MessageActivity.class);
        waitFor("the unread count cleared", () -> member(1).getAsJsonObject("Unread").get("5214").getAsInt() == 0);
        assertEquals("消息中心", text(screen, R.id.tool_bar_title));
        PullToRefreshListView ptr = screen.findViewById(R.id.message_listview);
        ListView list = ptr.getRefreshableView();
        // Only MessageBean rows are counted, because messages() skips header rows.
        waitFor("the first page", () -> messages(list).size() == 10);
        // Position getHeaderViewsCount() is the first data row.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("驾校服务", text(first, R.id.message_list_item_title));
        assertEquals("您的从业资格考试报名已受理", text(first, R.id.message_list_item_content));
        assertEquals("2026-12-07 11:00:00", text(first, R.id.message_list_item_time));
        // The pull-up is called directly on the activity, which acts as the refresh listener.
        screen.onPullUpToRefresh(ptr);
        waitFor("the second page", () -> messages(list).size() == 11);
        screen.onPullUpToRefresh(ptr);
        // A third page is requested but comes back empty.
        toasted("没有更多了");

        // FunTypes 5208 and 5209 share a screen, and 5211 to 5213 all return to the home screen.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(5202, PreserveOrderDetailsActivity.class);
        screens.put(5204, RepairOrderDetailsActivity.class);
        screens.put(5205, JifenStoreActivity.class);
        screens.put(5208, WalletUseDetailsActivity.class);
        screens.put(5209, WalletUseDetailsActivity.class);
        screens.put(5210, MyCouponListActivity.class);
        screens.put(5211, IndexActivity.class);
        screens.put(5212, IndexActivity.class);
        screens.put(5213, IndexActivity.class);
        screens.put(5290, MyShiYingEnterInfoAcyivity.class);
        screens.put(5291, ShiYingYCListActivity.class);
        Map<Integer, Intent> opened = new HashMap<>();
        // Each tap should start one activity, and the map keyed by FunType keeps the last intent
        // seen for each type.
        for (MessageBean m : messages(list).values()) {
            tapRow(list, m);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals("FunType " + m.getFunType(), screens.get(m.getFunType()).getName(), intent.getComponent().getClassName());
            opened.put(m.getFunType(), intent);
        }
        // Equal key sets prove that every FunType in the table appeared in the list and no other
        // type did.
        assertEquals(screens.keySet(), opened.keySet());
        assertEquals("BY202612010001", opened.get(5202).getStringExtra("OrderNO"));
        assertEquals("WX202612020001", opened.get(5204).getStringExtra("OrderNO"));
        assertEquals("CX202611210001", opened.get(5209).getStringExtra("OrderNO"));
        assertEquals("news", opened.get(5212).getStringExtra("state"));
        assertEquals("carfriend", opened.get(5213).getStringExtra("state"));
        // the home screen (singleTask) turns to the activities tab
        home.newIntent(opened.get(5211));
        assertEquals(1, ((ViewPager) index.findViewById(R.id.index_pager)).getCurrentItem());
    }

    /**
     * Builds a message for member 1 with a fresh store ID and the title 消息 followed by the
     * FunType, with the order number placed in TypeIcon.
     */
    private void message(int funType, String time, String orderNo) {
        JsonObject m = new JsonObject();
        m.addProperty("ID", server.store.nextId());
        m.addProperty("MemberID", 1);
        m.addProperty("FunType", funType);
        m.addProperty("Title", "消息" + funType);
        m.addProperty("Summery", "通知");
        m.addProperty("TypeIcon", orderNo);
        m.addProperty("PushTime", time);
        server.store.add("messages", m);
    }

    /**
     * Collects the list's MessageBean items keyed by ID, in list order. A LinkedHashMap keeps that
     * order, and a repeated ID would keep only one entry.
     */
    private static Map<Long, MessageBean> messages(ListView list) {
        Map<Long, MessageBean> rows = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MessageBean) {
                MessageBean m = (MessageBean) list.getItemAtPosition(i);
                rows.put(m.getID(), m);
            }
        }
        return rows;
    }

}
