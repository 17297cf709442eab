/*
 * Seeds the collects table with favourite records, logs in, and opens My Favourites from row 1 of
 * the 我的 list. It checks paging, row contents, the empty state and where rows lead. The collect
 * helper numbers records in the order they are added, and the list is expected newest first in
 * pages of 10. Only the logged-in member's shop records (UseType 2) are expected: the goods record
 * and the other member's shop must not appear.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.collect.CollectBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.user.MyCollectActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** My favourite shops, with the route button (RouteActivity). */
public class CollectTest extends AccountBase {

    /**
     * Opens the screen the way the app does, through the 我的 hub, so next() also checks which
     * Activity was started.
     */
    private MyCollectActivity collects() {
        MineActivity mine = mine();
        mineRow(mine, 1);
        return next(mine, MyCollectActivity.class);
    }

    @Test
    public void favouriteShopsPageAndOpenTheirScreens() {
        // Clears the seed rows, so the counts below depend only on the records added here.
        empty("collects");
        for (int i = 1; i <= 12; i++) {
            collect(1, 2, "汽修店" + i);
        }
        // One goods record (UseType 1) and one shop of member 2: if either were listed, the page
        // counts below would be off.
        collect(1, 1, "机油（商品）");
        collect(2, 2, "别人的店");
        login();
        MyCollectActivity screen = collects();
        assertEquals("我的收藏", text(screen, R.id.tool_bar_title));
        PullToRefreshListView ptr = screen.findViewById(R.id.collect_listview);
        ListView list = ptr.getRefreshableView();
        // The adapter count includes the list's extra views. That is why shops(), not this count,
        // is asserted below.
        waitFor("the first page", () -> list.getAdapter().getCount() > 2);
        View row = row(list, 0);
        // Newest first: record 12, added last, heads the first page, and its address and order
        // count are built from n = 12.
        assertEquals("汽修店12", text(row, R.id.company_list_item_name));
        assertEquals("重庆市渝中区解放碑12号", text(row, R.id.company_list_item_address));
        assertEquals("完成12单", text(row, R.id.company_list_item_order_num));
        assertEquals("1.11\nKM", text(row, R.id.company_list_item_distance));
        assertEquals(View.VISIBLE, row.findViewById(R.id.company_list_item_rank).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.company_list_no_data).getVisibility());
        // The first page holds 10 of the 12 shops.
        assertEquals(10, shops(list));

        // Pulling up loads the next page with the remaining 2 shops; the oldest, record 1, ends at
        // data index 11.
        screen.onPullUpToRefresh(ptr);
        waitFor("the second page", () -> shops(list) == 12);
        assertEquals("汽修店1", text(row(list, 11), R.id.company_list_item_name));
        // A third pull has nothing left to load, so only a toast appears.
        screen.onPullUpToRefresh(ptr);
        toasted("没有更多了");
        // Pulling down reloads from the first page, replacing the 12 rows with 10 again.
        screen.onPullDownToRefresh(ptr);
        waitFor("the reload", () -> shops(list) == 10);

        // The row's location button opens the route screen for that shop, with the distance
        // written differently than on the row.
        row(list, 0).findViewById(R.id.company_list_item_location).performClick();
        RouteActivity route = next(screen, RouteActivity.class);
        assertEquals("汽修店12", text(route, R.id.route_name));
        assertEquals("重庆市渝中区解放碑12号", text(route, R.id.route_address));
        assertEquals("距离1.11km", text(route, R.id.route_distance));

        // The item at position getHeaderViewsCount() is the first data item. Tapping it must open
        // the details screen with that shop's bean serialized in the intent.
        tapRow(list, list.getItemAtPosition(list.getHeaderViewsCount()));
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("汽修店12", ((CompanyListBean) details.getSerializableExtra("companyListBean")).getName());
    }

    @Test
    public void noFavouritesShowsTheEmptyImage() {
        // The record belongs to member 1. The other account logs in and must see the empty image
        // and no shop rows.
        collect(1, 2, "汽修店1");
        login("13900139000", "654321");
        MyCollectActivity screen = collects();
        waitFor("the empty image", () -> screen.findViewById(R.id.company_list_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, shops(((PullToRefreshListView) screen.findViewById(R.id.collect_listview)).getRefreshableView()));
    }

    /** A collects record as the stand-in keeps it: CollectBean + MemberID, GoodsInfoJson = the shop's JSON text. */
    private void collect(int memberId, int useType, String name) {
        // n follows the table size, so after empty() records get 1, 2, 3 in order and shop IDs
        // 101, 102, 103. Without empty() the numbers continue after the seed rows.
        int n = server.store.table("collects").size() + 1;
        JsonObject shop = new JsonObject();
        shop.addProperty("ID", 100 + n);
        shop.addProperty("Name", name);
        shop.addProperty("Img", "http://img.service.example/company/" + n + ".jpg");
        shop.addProperty("Address", "重庆市渝中区解放碑" + n + "号");
        shop.addProperty("Lat", 29.574743);
        shop.addProperty("Lng", 106.561581);
        shop.addProperty("TotalScore", "4.5");
        shop.addProperty("GradeId", "2");
        shop.addProperty("OrderNum", String.valueOf(n));
        shop.addProperty("CreditName", "http://img.service.example/credit/1.png");
        JsonObject collect = new JsonObject();
        collect.addProperty("ID", n);
        collect.addProperty("CompanyId", 100 + n);
        // The shop travels as JSON text inside GoodsInfoJson, not as a nested object.
        collect.addProperty("GoodsInfoJson", shop.toString());
        collect.addProperty("UseType", useType);
        collect.addProperty("IsValid", 1);
        collect.addProperty("MemberID", memberId);
        server.store.add("collects", collect);
    }

    private static int shops(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // Only CollectBean items count, so the list's extra views are left out.
            if (list.getItemAtPosition(i) instanceof CollectBean) {
                n++;
            }
        }
        return n;
    }

}
