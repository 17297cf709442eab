/*
 * Drives the home tab of IndexActivity against the test server and checks what IndexFragment shows
 * and which screen each tap starts. Each test starts the activity, finds a view inside the
 * fragment and waits until its adapter has data. It then reads rows and clicks them. The intent a
 * click starts is read back through started(), which consumes it, so each click here is followed
 * by one read. Login state comes from login(). Server data is either the server's stored defaults
 * or rows a test puts into server.store before starting the activity, which is why the garage test
 * empties and fills the store first.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenExchangeActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.message.MessageActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepairActivity;
import com.alsanix.chexinbang.ui.activity.rescue.RescueActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCIndexActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.zixun.FreeAskActivity;
import com.alsanix.chexinbang.ui.fragment.index.IndexFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

/** Tab 推荐 (IndexFragment): banner, recommended garages, mall goods, shortcuts. */
public class IndexTabTest extends TabsBase {

    /** The banner page on screen. */
    static View slide(ViewPager pager) {
        // ViewPager lays its pages side by side and scrolls by its own scroll offset, so the child
        // whose left edge equals getScrollX() is the one filling the screen; neighbours kept alive
        // off screen have other left edges.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Throwing instead of returning null makes a missing page fail the test at the lookup
        // itself.
        throw new AssertionError("no banner on screen");
    }

    static Intent started(IndexActivity index) {
        // getNextStartedActivity removes the intent it returns from the shadow's record, so a
        // second call for the same click gives null and the getComponent() after it fails.
        return shadowOf(index).getNextStartedActivity();
    }

    /**
     * The first banner opens a web page and the second needs login; the second is clicked before
     * and after login() to show that the redirect is lifted.
     */
    @Test
    public void bannerShowsTheHomeBannersAndFollowsTheirLinks() {
        IndexActivity index = start(IndexActivity.class);
        InfiniteIndicatorLayout banner = view(fragment(index, IndexFragment.class), R.id.pMain_iilAdvtisements);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The looping adapter reports far more items than there are banners, so this wait only
        // tells that banner data has arrived; the exact count is checked next.
        waitFor("the banners", () -> pager.getAdapter().getCount() > 0);
        assertEquals("3 home banners, looping", 3000, pager.getAdapter().getCount());

        slide(pager).performClick();
        Intent web = started(index);
        assertEquals(IndexDialogWebActivity.class.getName(), web.getComponent().getClassName());
        // The link reaches the web screen with its {OpenCode} placeholder left as it is; the test
        // expects no substitution at this point.
        assertEquals("http://hd.carservice.example/home/winter?code={OpenCode}", web.getStringExtra("url"));
        assertEquals("车信帮", web.getStringExtra("title"));

        // Passing false jumps without the smooth-scroll animation, so the new page lines up at
        // once with the scroll offset that slide() compares against.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor("the next banner", () -> pager.getChildCount() > 0 && slide(pager) != null);
        slide(pager).performClick();
        // While logged out, the second banner's target is replaced by the login screen.
        assertEquals("a function needs login", LoginActivity.class.getName(), started(index).getComponent().getClassName());
        login();
        // The same page is still on screen after login(), so the same click now reaches the
        // banner's own target: IndexActivity again, with state set to news.
        slide(pager).performClick();
        Intent news = started(index);
        assertEquals(IndexActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("news", news.getStringExtra("state"));
    }

    /**
     * Builds one garage row in the shape the garage list reads, with fields derived from the id so
     * a test can check numbers: for id 12, GradeId is 12 % 4 = 0, OrderNum is 120 (shown as
     * 完成120单), and the two comma-separated CreditName URLs become two badges in
     * company_list_item_type_lin.
     */
    static JsonObject company(long id, String name, double lng, double lat) {
        JsonObject c = new JsonObject();
        c.addProperty("ID", id);
        c.addProperty("Name", name);
        c.addProperty("Img", "http://img.service.example/company/" + id + "_pic.jpg");
        c.addProperty("Address", "重庆市渝中区" + id + "号");
        c.addProperty("Lng", lng);
        c.addProperty("Lat", lat);
        c.addProperty("TotalScore", "4.5");
        c.addProperty("GradeId", String.valueOf(id % 4));
        c.addProperty("CreditName", "http://img.service.example/credit/1.png,http://img.service.example/credit/2.png");
        c.addProperty("OrderNum", String.valueOf(id * 10));
        return c;
    }

    // The user is at 106.561581, 29.564743 (UserInfo's defaults)
    @Test
    public void recommendedGaragesAreTheNearestWithTheirDistance() {
        // The stored garages are cleared so only the six below exist. Seen from the user, 14 is
        // 0.001° north (about 0.11 km), 12 is 0.01° east (0.01 × 111.3 km × cos 29.56° ≈ 0.97 km),
        // 15, 13 and 16 are roughly 3.5, 4.2 and 10 km off, and 11 is about 20 km off.
        empty("companies");
        server.store.add("companies", company(11, "远郊汽修", 106.70, 29.70));
        server.store.add("companies", company(12, "解放碑汽修", 106.571581, 29.564743));
        server.store.add("companies", company(13, "南坪汽修", 106.58, 29.53));
        server.store.add("companies", company(14, "隔壁快修", 106.561581, 29.565743));
        server.store.add("companies", company(15, "观音桥汽修", 106.53, 29.58));
        server.store.add("companies", company(16, "沙坪坝汽修", 106.46, 29.55));
        IndexActivity index = start(IndexActivity.class);
        ListView list = view(fragment(index, IndexFragment.class), R.id.index_hot_company_list);
        waitFor("the garages", () -> list.getAdapter().getCount() > 0);

        // Five of the six come back, nearest first. The farthest, 11, is not among them, and 沙坪坝
        // at about 10 km comes last.
        List<View> rows = rows(list);
        assertEquals(5, rows.size());
        assertEquals("隔壁快修", text(rows.get(0), R.id.company_list_item_name));
        assertEquals("0.11\nKM", text(rows.get(0), R.id.company_list_item_distance));
        assertEquals("解放碑汽修", text(rows.get(1), R.id.company_list_item_name));
        assertEquals("0.97\nKM", text(rows.get(1), R.id.company_list_item_distance));
        assertEquals("完成120单", text(rows.get(1), R.id.company_list_item_order_num));
        assertEquals(4.5f, ((RatingBar) rows.get(1).findViewById(R.id.company_list_item_score)).getRating(), 0.01);
        assertEquals(2, ((android.view.ViewGroup) rows.get(1).findViewById(R.id.company_list_item_type_lin)).getChildCount());
        assertEquals("沙坪坝汽修", text(rows.get(4), R.id.company_list_item_name));

        // The location button inside a row opens the route screen for that row's garage, with the
        // whole bean passed as a serializable extra.
        rows.get(0).findViewById(R.id.company_list_item_location).performClick();
        Intent route = started(index);
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("隔壁快修", ((CompanyListBean) route.getSerializableExtra("companyListBean")).getName());

        // Tapping the row itself opens the details screen. The bean carries the computed distance
        // in metres: 967 for garage 12, within one metre, matching its 0.97 KM label.
        tapItem(list, 1);
        Intent details = started(index);
        assertEquals(CompanyDetailsActivity.class.getName(), details.getComponent().getClassName());
        CompanyListBean bean = (CompanyListBean) details.getSerializableExtra("companyListBean");
        assertEquals(12, bean.getID());
        assertEquals(967, bean.getRange(), 1);
    }

    // The first load reads the stored fix (杨家坪) and login
    @Test
    public void theFirstLoadUsesTheStoredFixAndLogin() {
        // The fix is stored before the activity starts, since the first garage request is built
        // from what is stored at that moment.
        login().setLat("29.5061");
        user().setLon("106.5112");
        IndexActivity index = start(IndexActivity.class);
        ListView list = view(fragment(index, IndexFragment.class), R.id.index_hot_company_list);
        waitFor("the garages", () -> list.getAdapter().getCount() > 0);
        // The body the server received at this path is parsed to check that the coordinates went
        // out as the stored strings, next to the logged-in user's OpenCode.
        JsonObject sent = json(server.sent.get("api/Company/Manage/GetFirstCompanyInfo"));
        assertEquals("OC-13800138000", sent.get("OpenCode").getAsString());
        assertEquals("106.5112", sent.get("Lng").getAsString());
        assertEquals("29.5061", sent.get("Lat").getAsString());
        assertEquals("杨家坪安途道路救援站", text(rows(list).get(0), R.id.company_list_item_name));
    }

    /**
     * The home grid shows only the goods marked top; the full mall, opened at the end, lists more.
     */
    @Test
    public void featuredGoodsOpenTheirExchangeAndTheMall() {
        IndexActivity index = start(IndexActivity.class);
        IndexFragment home = fragment(index, IndexFragment.class);
        GridView grid = view(home, R.id.index_fragment_grid);
        waitFor("the goods", () -> grid.getAdapter() != null);
        List<View> goods = rows(grid);
        assertEquals("the shown goods marked top", 2, goods.size());
        assertEquals("车载手机支架", text(goods.get(0), R.id.jifen_store_item_name));
        assertEquals("500", text(goods.get(1), R.id.jifen_store_item_num));
        assertFalse(view(home, R.id.index_fragment_zanwu).getVisibility() == View.VISIBLE);

        tapItem(grid, 1);
        Intent exchange = started(index);
        assertEquals(JifenExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("玻璃水 2L", ((JifenStoreBean) exchange.getSerializableExtra("jifenStoreBean")).getGoodsName());

        // The mall entry on the home screen opens the whole store, which here lists three goods
        // against the home grid's two.
        view(home, R.id.index_jifen_mall_rel).performClick();
        JifenStoreActivity mall = next(index, JifenStoreActivity.class);
        GridView all = mall.findViewById(R.id.jifen_store_grid);
        waitFor("the mall", () -> all.getAdapter().getCount() > 0);
        assertEquals("every shown good", 3, rows(all).size());
        assertEquals("洗车券", text(rows(all).get(2), R.id.jifen_store_item_name));
    }

    @Test
    public void shortcutsOpenTheirScreensAndSomeAskForLogin() {
        IndexActivity index = start(IndexActivity.class);
        IndexFragment home = fragment(index, IndexFragment.class);
        // Each pair is a shortcut view and the screen its click must start while logged out. The
        // last four lead to the login screen instead of their own screens.
        Object[][] open = {
                {R.id.index_mine, MineActivity.class}, {R.id.index_repair_lin, RepairActivity.class},
                {R.id.index_preserve_lin, PreserveActivity.class}, {R.id.index_rescue_lin, RescueActivity.class},
                {R.id.index_right, RightActivity.class}, {R.id.index_desc, IndexDialogWebActivity.class},
                {R.id.index_jifen_mall_rel, JifenStoreActivity.class}, {R.id.index_zixun, LoginActivity.class},
                {R.id.index_shiying_congye, LoginActivity.class}, {R.id.index_shiying_yuancheng, LoginActivity.class},
                {R.id.index_message, LoginActivity.class}};
        // A shortcut that starts nothing leaves started() returning null, so the test fails at
        // getComponent() and does not pass silently.
        for (Object[] shortcut : open) {
            view(home, (Integer) shortcut[0]).performClick();
            assertEquals(((Class<?>) shortcut[1]).getName(), started(index).getComponent().getClassName());
        }

        login();
        // After login() the four login-guarded shortcuts are clicked again and must now open their
        // own screens.
        Object[][] loggedIn = {{R.id.index_zixun, FreeAskActivity.class}, {R.id.index_shiying_congye, ShiYingEnterIndexActivity.class},
                {R.id.index_shiying_yuancheng, ShiYingYCIndexActivity.class}, {R.id.index_message, MessageActivity.class}};
        for (Object[] shortcut : loggedIn) {
            view(home, (Integer) shortcut[0]).performClick();
            assertEquals(((Class<?>) shortcut[1]).getName(), started(index).getComponent().getClassName());
        }
    }
}
