/*
 * Checks paging in three pull-to-refresh lists on IndexActivity's tabs, reusing the page and list
 * helpers of the other tab tests. Each test fills server.store first. Where paging is tested, it
 * waits for page 1 of ten rows. It then pulls up for more rows and down for a reload, reading the
 * toast after a pull that should find nothing.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.fragment.activity.PlatFormActivityFragment;
import com.alsanix.chexinbang.ui.fragment.index.CarFriendFragment;
import com.alsanix.chexinbang.ui.fragment.news.UnionNewsFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pull down: page 1 again; pull up: the next page, or "没有更多了" when the total says there is none (rule A) or an empty page comes (rule B). */
public class PagingTest extends TabsBase {

    static void pulled(PullToRefreshBase<?> list, boolean up, ListView rows, int count) {
        pull(list, up);
        // Waiting for the refresh to end, as well as for the row count, keeps the next pull from
        // starting while this one is still in progress.
        waitFor(count + " rows", () -> rows(rows).size() == count && !list.isRefreshing());
    }

    // rule A: the next page only while pageSize < total and total / pageSize >= pageIndex
    @Test
    public void activitiesPageByTheirTotal() {
        // With the two stored activities, these 23 make 25 rows, served in pages of 10, 10 and 5.
        // After page 3, pageIndex is 3 and 25 / 10 = 2 in integer division, so rule A allows no
        // fourth request.
        for (int i = 1; i <= 23; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("ID", 100 + i);
            a.addProperty("Title", "门店活动" + i);
            a.addProperty("Img", "http://img.service.example/activity/x_pic.jpg");
            a.addProperty("ActivityStartTime", "2026-12-01T00:00:00");
            a.addProperty("ActivityEndTime", "2027-01-01T00:00:00");
            a.addProperty("IsCompany", 0);
            server.store.add("activities", a);
        }
        IndexActivity index = tab(R.id.index_group_item_2);
        PlatFormActivityFragment platform = ActivityTabTest.page(index, 0, PlatFormActivityFragment.class);
        PullToRefreshBase<?> list = view(platform, R.id.company_activity_fragment_list);
        ListView rows = ActivityTabTest.list(platform);
        waitFor("page 1", () -> rows(rows).size() == 10);

        pulled(list, true, rows, 20);
        pulled(list, true, rows, 25);
        assertEquals("门店活动23", text(rows(rows).get(24), R.id.activity_list_item_title));
        // No toast has appeared yet, because each of the first two pulls found a page.
        assertNull(ShadowToast.getLatestToast());
        pull(list, true);
        assertEquals("没有更多了", toast());
        assertEquals(25, rows(rows).size());

        // Pull down drops the loaded pages and reloads page 1, which again starts with the stored
        // activity.
        pulled(list, false, rows, 10);
        assertEquals("冬季免费车辆检测", text(rows(rows).get(0), R.id.activity_list_item_title));
    }

    // rule B: pull up always asks for the next page
    @Test
    public void newsPageUntilAnEmptyPage() {
        // Nine added to the two stored union items make 11: page 1 has 10 and page 2 has 1. Rule B
        // still asks for page 3, which comes back empty, brings the toast and leaves the count at
        // 11.
        for (int i = 1; i <= 9; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("Type", 2);
            n.addProperty("Title", "联盟快讯" + i);
            n.addProperty("Summery", "");
            n.addProperty("ReleaseTime", "2026-12-01T00:00:00");
            server.store.add("news", n);
        }
        IndexActivity index = tab(R.id.index_group_item_4);
        UnionNewsFragment union = NewsTabTest.page(index, 0, UnionNewsFragment.class);
        PullToRefreshBase<?> list = view(union, R.id.new_fragment_listview);
        ListView rows = NewsTabTest.list(union, R.id.new_fragment_listview);
        waitFor("page 1", () -> rows(rows).size() == 10);

        pulled(list, true, rows, 11);
        assertEquals("联盟快讯9", text(rows(rows).get(10), R.id.news_fragment_list_item_title));
        pull(list, true);
        assertEquals("没有更多了", toast());
        assertEquals(11, rows(rows).size());

        pulled(list, false, rows, 10);
    }

    // rule A without a delay; one page of 3 posts never pages
    @Test
    public void feedWithOnePageSaysNoMore() {
        IndexActivity index = tab(R.id.index_group_item_3);
        CarFriendFragment friends = fragment(index, CarFriendFragment.class);
        PullToRefreshBase<?> list = view(friends, R.id.car_friend_list);
        // Three posts fit in one page, so pageSize < total fails and the first pull up already
        // reports nothing more.
        CarFriendTabTest.feed(index);
        pull(list, true);
        assertEquals("没有更多了", toast());
        // Removing post 3 before pulling down shows that the reload asks the server again instead
        // of keeping old rows: the feed drops to two groups.
        server.store.remove("posts", row("posts", "ID", 3));
        pull(list, false);
        waitFor("page 1 again", () -> CarFriendTabTest.posts(friends.getView()).getExpandableListAdapter().getGroupCount() == 2);
    }
}
