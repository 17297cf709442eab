/*
 * Robolectric tests for the activities tab on the home screen. The tab holds three child pages
 * picked through a row of title buttons: platform activities, company activities and coupons. page
 * switches to a page and fetches its fragment, list unwraps that page's pull-to-refresh list, and
 * loaded waits for rows, so tests call them in that order. Tests check the rows shown and the
 * detail and rule screens they open. For coupon claims they check both the screen flow and the
 * records the test server stores, including refusals when not logged in, already claimed, none
 * left or expired.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.ActivityBean;
import com.alsanix.chexinbang.ui.activity.activities.ActivityDetailsActivity;
import com.alsanix.chexinbang.ui.activity.coupon.CouponDeclareActivity;
import com.alsanix.chexinbang.ui.activity.coupon.SuccessActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.fragment.activity.CompanyActivityFragment;
import com.alsanix.chexinbang.ui.fragment.activity.CouponActivityFragment;
import com.alsanix.chexinbang.ui.fragment.activity.PlatFormActivityFragment;
import com.alsanix.chexinbang.ui.fragment.index.ActivityFragment;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.widget.TextView;
import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Tab 活动 (ActivityFragment): platform and company activities, coupons and their claim, activity details. */
public class ActivityTabTest extends TabsBase {

    /** Tab 活动 on its page 0 平台活动, 1 企业活动 or 2 优惠劵, as the user picks it. */
    static <F extends Fragment> F page(IndexActivity index, int page, Class<F> type) {
        // The title row's child at the page index is clicked just as a user would. The fragment is
        // then looked up in ActivityFragment's child fragment manager, because the pages are its
        // children and not the activity's.
        ActivityFragment activities = fragment(index, ActivityFragment.class);
        SyncHorizontalScrollView titles = view(activities, R.id.activity_fragment_scrollview);
        titles.rg_nav_content.getChildAt(page).performClick();
        return fragment(activities.getChildFragmentManager(), type);
    }

    static ListView list(Fragment page) {
        // All three pages use the same list id, so one helper serves each, and the inner ListView
        // is returned for row access.
        PullToRefreshListView list = view(page, R.id.company_activity_fragment_list);
        return list.getRefreshableView();
    }

    static List<View> loaded(Fragment page) {
        ListView list = list(page);
        // Rows are read again after the wait so that the returned list reflects the loaded adapter
        // and not the empty one.
        waitFor("the list", () -> rows(list).size() > 0);
        return rows(list);
    }

    // The member has an unread coupon
    @Test
    public void anUnreadCouponShowsTheCouponBadge() {
        login();
        // The message-count request path is registered with a latch in server.held, and the latch
        // is only counted down after the badge view has been looked up.
        CountDownLatch network = new CountDownLatch(1);
        server.held.put("api/MessagesCenter/MessagesCenter/GetMsgNum", network);
        IndexActivity index = start(IndexActivity.class);
        View badge = view(fragment(index, ActivityFragment.class), R.id.activity_coupon_num);
        network.countDown();
        // Once released, the response makes the badge visible.
        waitFor("the coupon badge", () -> badge.getVisibility() == View.VISIBLE);
        page(index, 2, CouponActivityFragment.class);
        // Opening the coupon page hides the badge at once, with no wait.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void platformActivitiesAreListed() {
        IndexActivity index = tab(R.id.index_group_item_2);
        List<View> rows = loaded(page(index, 0, PlatFormActivityFragment.class));
        assertEquals(2, rows.size());
        // Only the first row is marked hot. The time line joins start and end with a spaced dash.
        assertEquals("冬季免费车辆检测", text(rows.get(0), R.id.activity_list_item_title));
        assertEquals("2026-12-01 - 2027-02-28", text(rows.get(0), R.id.activity_list_item_time));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.activity_list_item_hot).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.activity_list_item_hot).getVisibility());
        assertEquals("注册送100诚信币", text(rows.get(1), R.id.activity_list_item_title));
    }

    // one without an end time is listed and opens too
    @Test
    public void companyActivitiesAreListedOnTheirPage() {
        // Dropping the end time of activity 3 in the store checks that the row and the detail
        // screen still render, leaving the text after the separator empty.
        server.store.find("activities", "ID", 3).remove("ActivityEndTime");
        IndexActivity index = tab(R.id.index_group_item_2);
        CompanyActivityFragment companies = page(index, 1, CompanyActivityFragment.class);
        List<View> rows = loaded(companies);
        assertEquals(1, rows.size());
        assertEquals("渝北店开业洗车1元", text(rows.get(0), R.id.activity_list_item_title));
        assertEquals("2026-12-10 - ", text(rows.get(0), R.id.activity_list_item_time));
        tapItem(list(companies), 0);
        ActivityDetailsActivity details = next(index, ActivityDetailsActivity.class);
        assertEquals("渝北店开业洗车1元", text(details, R.id.activity_details_title));
        assertEquals("活动时间：2026-12-10 至 ", text(details, R.id.activity_details_company_and_time));
    }

    @Test
    public void activityDetailsShowTheTextOrTheActivityPage() {
        login();
        IndexActivity index = tab(R.id.index_group_item_2);
        PlatFormActivityFragment platform = page(index, 0, PlatFormActivityFragment.class);
        loaded(platform);
        // The first platform activity has text content, shown in the scroll view.
        tapItem(list(platform), 0);
        ActivityDetailsActivity details = next(index, ActivityDetailsActivity.class);
        assertEquals("活动详情", text(details, R.id.tool_bar_title));
        assertEquals("冬季免费车辆检测", text(details, R.id.activity_details_title));
        assertEquals("活动时间：2026-12-01 至 2027-02-28", text(details, R.id.activity_details_company_and_time));
        assertEquals("活动期间到任意联盟门店可享20项免费检测。", text(details, R.id.activity_details_content).trim());
        assertTrue(shown(details, R.id.activity_details_scroll));

        // The second opens in the web view instead. Its URL ends with the member's code as a query
        // parameter, which is why this test logs in.
        tapItem(list(platform), 1);
        ActivityDetailsActivity web = next(index, ActivityDetailsActivity.class);
        assertTrue(shown(web, R.id.activity_details_webview));
        assertEquals("http://hd.carservice.example/home/register?code=OC-13800138000",
                shadowOf((WebView) web.findViewById(R.id.activity_details_webview)).getLastLoadedUrl());
        // The activity reaches the detail screen as a Serializable ActivityBean extra.
        assertEquals(ActivityBean.class, web.getIntent().getSerializableExtra("activityBean").getClass());
    }

    @Test
    public void couponsStillToBeHadAreListed() {
        IndexActivity index = tab(R.id.index_group_item_2);
        CouponActivityFragment coupons = page(index, 2, CouponActivityFragment.class);
        List<View> rows = loaded(coupons);
        // An expired coupon is filtered out, leaving three rows.
        assertEquals("the expired one left out", 3, rows.size());
        View first = rows.get(0);
        assertEquals("保养代金券", text(first, R.id.coupon_company_name));
        assertEquals("满300元可用", text(first, R.id.coupon_use_desc));
        // The price shows as a decimal number with one fraction digit.
        assertEquals("50.0", text(first, R.id.coupon_price));
        assertEquals("有效期：2026-12-01 至 2030-12-31", text(first, R.id.coupon_useable_time));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.coupon_number).getVisibility());
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.coupon_price).getVisibility());

        // The rule link opens CouponDeclareActivity with that coupon's usage rules.
        first.findViewById(R.id.coupon_use_rule).performClick();
        CouponDeclareActivity declare = next(index, CouponDeclareActivity.class);
        assertEquals("限保养项目使用，每人限领一张", text(declare, R.id.coupon_use_rules_declare));
    }

    @Test
    public void claimingACouponRecordsItForTheMember() {
        login();
        IndexActivity index = tab(R.id.index_group_item_2);
        View first = loaded(page(index, 2, CouponActivityFragment.class)).get(0);
        first.findViewById(R.id.tv_coupon_get).performClick();
        // The wait uses peek so that the success intent stays queued for next to take.
        waitFor("the claim", () -> shadowOf(index).peekNextStartedActivity() != null);
        next(index, SuccessActivity.class);

        // The member coupon copies the coupon's name and end time, starts unused, and embeds the
        // use description in its JsonModel string.
        JsonObject mine = row("memberCoupons", "CouponsID", 1);
        assertEquals(1, mine.get("MemberID").getAsInt());
        assertEquals(0, mine.get("IsUse").getAsInt());
        assertEquals("保养代金券", mine.get("CouponsName").getAsString());
        assertEquals("2030-12-31T23:59:59", mine.get("EndTime").getAsString());
        assertTrue(mine.get("JsonModel").getAsString().contains("\"MoneySummay\":\"满300元可用\""));
        // The coupon's remaining count is 97 after this single claim.
        assertEquals(97, row("coupons", "ID", 1).get("ToBeReceiveNum").getAsInt());

        // it is among my coupons
        ListView mineList = ((PullToRefreshListView) start(MyCouponListActivity.class).findViewById(R.id.my_coupon_list)).getRefreshableView();
        // The wait needs more than two adapter entries before the first row after the headers is
        // built.
        waitFor("my coupons", () -> mineList.getAdapter() != null && mineList.getAdapter().getCount() > 2);
        View coupon = mineList.getAdapter().getView(mineList.getHeaderViewsCount(), null, mineList);
        assertEquals("保养代金券", ((TextView) coupon.findViewById(R.id.coupon_company_name)).getText().toString());
    }

    @Test
    public void aClaimIsRefusedTwiceWhenNoneLeftOrExpiredAndNeedsLogin() {
        IndexActivity index = tab(R.id.index_group_item_2);
        CouponActivityFragment coupons = page(index, 2, CouponActivityFragment.class);
        List<View> rows = loaded(coupons);
        rows.get(0).findViewById(R.id.tv_coupon_get).performClick();
        // Without login, a claim starts LoginActivity instead of calling the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        login();
        rows.get(0).findViewById(R.id.tv_coupon_get).performClick();
        // The first claim succeeds. Peek leaves its intent queued for the check at the end.
        waitFor("the claim", () -> shadowOf(index).peekNextStartedActivity() != null);
        rows.get(0).findViewById(R.id.tv_coupon_get).performClick();
        // A second claim of the same coupon is refused with a toast.
        assertEquals("你已经领取过该优惠劵啦！", toast());

        ShadowToast.reset();
        // The third coupon has none left, so its claim fails.
        rows.get(2).findViewById(R.id.tv_coupon_get).performClick();
        assertEquals("none left", "领取失败！", toast());

        ShadowToast.reset();
        // Coupon 2 is made expired in the store after the list loaded, so this refusal follows the
        // stored value at claim time rather than the row on screen.
        row("coupons", "ID", 2).addProperty("EndTime", "2020-01-31T23:59:59");
        rows.get(1).findViewById(R.id.tv_coupon_get).performClick();
        assertEquals("该优惠劵已过期！", toast());
        // All these claims leave one member coupon, and exactly one activity was started, the
        // success screen from the first claim.
        assertEquals(1, server.store.table("memberCoupons").size());
        assertEquals(SuccessActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
