/*
 * Exercises the member's coupon screens and the coupon centre through the real screens: listing
 * coupons by state tab, redeeming a code, the rule page with its garages, sharing and giving a
 * coupon, and the page shown after claiming one. Coupons are seeded through coupon() into the
 * shared server.store, and tests read the rows that redeeming or giving write back from it.
 * Helpers open a screen and wait for its list to reach an expected count before the tests read
 * rows, since the lists are filled by replies that arrive later.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.coupon.CouponDeclareActivity;
import com.alsanix.chexinbang.ui.activity.coupon.DuihuanCouponActivity;
import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import com.alsanix.chexinbang.ui.activity.coupon.SuccessActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.alsanix.chexinbang.ui.fragment.activity.CouponActivityFragment;
import com.alsanix.chexinbang.ui.fragment.index.ActivityFragment;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My coupons, redeem a code, rules and garages, share, give to a friend, the claim result. */
public class CouponTest extends OrderBase {

    /**
     * Reaches my coupons from the wallet page and waits until the list holds n rows.
     */
    static MyCouponListActivity myCoupons(int n) {
        MyWalletActivity wallet = WalletTest.myWallet();
        click(wallet, R.id.my_wallet_coupon_lin);
        MyCouponListActivity coupons = next(wallet, MyCouponListActivity.class);
        rows(coupons, R.id.my_coupon_list, n);
        return coupons;
    }

    /**
     * Clicks state tab i and waits until the list shows n rows for that state.
     */
    static ListView tab(MyCouponListActivity coupons, int i, int n) {
        ((SyncHorizontalScrollView) coupons.findViewById(R.id.my_coupon_scroll)).rg_nav_content.getChildAt(i).performClick();
        return rows(coupons, R.id.my_coupon_list, n);
    }

    /**
     * Tapping a coupon row opens its rule page, which is returned for checks.
     */
    static CouponDeclareActivity rules(MyCouponListActivity coupons, int i) {
        tapRow(list(coupons, R.id.my_coupon_list), i);
        return next(coupons, CouponDeclareActivity.class);
    }

    /** The coupon centre of the 活动 tab, with its coupons listed. */
    static ListView couponCentre(IndexActivity index) {
        // The third bottom tab shows the activities page.
        index.findViewById(R.id.index_group_item_2).performClick();
        ActivityFragment activities = null;
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            // The scan keeps the last ActivityFragment found; if none matched, activities stays
            // null and the next line throws.
            activities = f instanceof ActivityFragment ? (ActivityFragment) f : activities;
        }
        ((SyncHorizontalScrollView) activities.getView().findViewById(R.id.activity_fragment_scrollview)).rg_nav_content.getChildAt(2).performClick();
        CouponActivityFragment page = null;
        for (Fragment f : activities.getChildFragmentManager().getFragments()) {
            page = f instanceof CouponActivityFragment ? (CouponActivityFragment) f : page;
        }
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.company_activity_fragment_list)).getRefreshableView();
        // The centre is returned only after it lists three coupons.
        waitFor("the coupons", () -> count(list) == 3);
        return list;
    }

    static String boardTitle() {
        Dialog board = ShadowDialog.getLatestDialog();
        // Reads the title of the latest dialog, which must be an AlertDialog or the cast fails.
        return shadowOf((AlertDialog) board).getTitle().toString();
    }

    @Test
    public void myCouponsByState() {
        coupon(1, 0);
        coupon(2, 1);
        coupon(4, 0);
        // The coupon of member 2 is left out, so the first tab shows only two rows, the used one
        // first.
        coupon(1, 0).addProperty("MemberID", 2);
        MyCouponListActivity coupons = myCoupons(2);
        ListView list = list(coupons, R.id.my_coupon_list);
        assertEquals("已使用", text(row(list, 0), R.id.tv_coupon_get));
        View unused = row(list, 1);
        assertEquals("未使用", text(unused, R.id.tv_coupon_get));
        assertEquals("保养代金券", text(unused, R.id.coupon_company_name));
        assertEquals("50.0", text(unused, R.id.coupon_price));
        assertEquals("有效期：2026-12-01 至 2030-12-31", text(unused, R.id.coupon_useable_time));
        assertTrue(text(unused, R.id.coupon_number).startsWith("编号：YHQ"));
        assertEquals("满300元可用", text(unused, R.id.coupon_use_desc));
        assertEquals("保养代金券", text(row(tab(coupons, 1, 1), 0), R.id.coupon_company_name));
        assertEquals("洗车抵用券", text(row(tab(coupons, 2, 1), 0), R.id.coupon_company_name));
        assertEquals("国庆礼品券", text(row(tab(coupons, 3, 1), 0), R.id.coupon_company_name));
        // The fourth tab lists its coupon as expired.
        assertEquals("已过期", text(row(list(coupons, R.id.my_coupon_list), 0), R.id.tv_coupon_get));
        // The rule page opened from a row gets the coupon's state as the string extra state.
        assertEquals("1", rules(coupons, 0).getIntent().getStringExtra("state"));

        // a reply for a tab left since adds nothing
        SyncHorizontalScrollView tabs = coupons.findViewById(R.id.my_coupon_scroll);
        // While the reply is held, the user switches tab 1 and then tab 2; the late reply for tab
        // 1 must not add rows, so tab 2's single coupon is all that shows.
        heldWhile("api/Coupons/CouponsRecord/MyCoupons", () -> {
            tabs.rg_nav_content.getChildAt(1).performClick();
            tabs.rg_nav_content.getChildAt(2).performClick();
        });
        assertEquals("洗车抵用券", text(row(rows(coupons, R.id.my_coupon_list, 1), 0), R.id.coupon_company_name));
    }

    @Test
    public void redeemingACode() {
        MyCouponListActivity coupons = myCoupons(0);
        click(coupons, R.id.coupon_duihuan);
        DuihuanCouponActivity redeem = next(coupons, DuihuanCouponActivity.class);
        click(redeem, R.id.my_coupon_list_duihuan);
        // An empty code is rejected before any request.
        toast("请输入优惠劵兑换码");
        type(redeem, R.id.my_coupon_list_edit, "CXB0000");
        click(redeem, R.id.my_coupon_list_duihuan);
        toast("兑换码无效");
        // Codes are tried in turn: unknown, then expired, then valid, each with its own message.
        type(redeem, R.id.my_coupon_list_edit, "CXB2020GQ01");
        click(redeem, R.id.my_coupon_list_duihuan);
        toast("该优惠劵已过期");
        type(redeem, R.id.my_coupon_list_edit, "CXB2026DH01");
        click(redeem, R.id.my_coupon_list_duihuan);
        // Success shows a dialog whose button opens the redeemed coupon's rules; the wait holds
        // until that dialog exists.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.duihuan_coupon_dialog_see) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.duihuan_coupon_dialog_see).performClick();
        CouponDeclareActivity rules = next(redeem, CouponDeclareActivity.class);
        assertEquals("限保养项目使用，每人限领一张", text(rules, R.id.coupon_use_rules_declare));
        // Redeeming binds both the new coupon and the code to member 1, with the coupon unused.
        JsonObject mine = record("memberCoupons", "CouponsID", 1);
        assertEquals(1, mine.get("MemberID").getAsInt());
        assertEquals(0, mine.get("IsUse").getAsInt());
        assertEquals(1, record("couponCodes", "Code", "CXB2026DH01").get("MemberID").getAsInt());
        // The field still holds the redeemed code, so pressing again reports it as already used.
        click(redeem, R.id.my_coupon_list_duihuan);
        toast("该兑换码已被使用");
    }

    // A coupon of some garages lists them; one of all union garages says so
    @Test
    public void couponRulesAndItsGarages() {
        coupon(1, 0);
        coupon(2, 0);
        MyCouponListActivity coupons = myCoupons(2);
        CouponDeclareActivity rules = rules(coupons, 0);
        assertEquals("2026-12-01 至 2030-06-30", text(rules, R.id.coupon_use_rules_time));
        assertEquals("每次限用一张", text(rules, R.id.coupon_use_rules_declare));
        // The coupon image is shown on the rule page, while sharing is hidden for a coupon opened
        // from my coupons.
        assertTrue(shown(rules, R.id.coupon_use_rules_image));
        assertFalse(shown(rules, R.id.coupon_use_rules_share));
        ListView garages = (ListView) rules.findViewById(R.id.coupon_use_rules_list);
        waitFor("the garages", () -> garages.getAdapter() != null && garages.getAdapter().getCount() == 2);
        assertEquals("江北捷途汽修厂", text(garages.getAdapter().getView(0, null, garages), R.id.left_text));
        assertEquals("南坪顺达汽车救援", text(garages.getAdapter().getView(1, null, garages), R.id.left_text));

        CouponDeclareActivity all = rules(coupons, 1);
        ListView any = (ListView) all.findViewById(R.id.coupon_use_rules_list);
        // A coupon valid at every union garage shows a single row saying so instead of a garage
        // list.
        waitFor("the garages", () -> any.getAdapter() != null && any.getAdapter().getCount() == 1);
        assertEquals("适用于所有联盟企业", text(any.getAdapter().getView(0, null, any), R.id.left_text));
    }

    @Test
    public void sharingACouponOfTheCentre() {
        // Coupon 2's ShareUrl is cleared before the centre loads; the second row's share is then
        // refused.
        server.store.find("coupons", "ID", 2).addProperty("ShareUrl", "");
        IndexActivity index = start(IndexActivity.class);
        ListView centre = couponCentre(index);
        tapRow(centre, 0);
        CouponDeclareActivity rules = next(index, CouponDeclareActivity.class);
        assertTrue(shown(rules, R.id.coupon_use_rules_share));
        // A coupon opened from the centre can be shared but not given.
        assertFalse(shown(rules, R.id.coupon_use_rules_give));
        click(rules, R.id.coupon_use_rules_share);
        assertEquals("优惠劵分享", boardTitle());
        tapRow(centre, 1);
        CouponDeclareActivity none = next(index, CouponDeclareActivity.class);
        click(none, R.id.coupon_use_rules_share);
        toast("该优惠劵不支持分享");
    }

    @Test
    public void givingACouponToAFriend() {
        JsonObject mine = coupon(1, 0);
        coupon(2, 1);
        MyCouponListActivity coupons = myCoupons(2);
        CouponDeclareActivity used = rules(coupons, 0);
        // A used coupon has no give button.
        assertFalse(shown(used, R.id.coupon_use_rules_give));
        CouponDeclareActivity rules = rules(coupons, 1);
        assertTrue(shown(rules, R.id.coupon_use_rules_give));
        // The share record request is answered so that giving completes and the dialog opens.
        answered("api/Coupons/CouponsShareRecord/AddShareRecord");
        click(rules, R.id.coupon_use_rules_give);
        assertEquals("优惠劵赠送", boardTitle());
        // Giving writes one share record linking the giver's coupon id, the coupon's code and a
        // giving URL.
        JsonObject share = record("couponShares", "CreatorId", mine.get("ID"));
        assertEquals(mine.get("CouponsCode").getAsString(), share.get("SysCode").getAsString());
        assertTrue(share.get("Url").getAsString().startsWith("http://hd.carservice.example/coupon/give/"));
        assertEquals(1, server.store.table("couponShares").size());
    }

    @Test
    public void theClaimResultLeadsToMyCoupons() {
        login();
        IndexActivity index = start(IndexActivity.class);
        ListView centre = couponCentre(index);
        // Row 0's claim button is tapped directly, and the test waits until the claim starts the
        // next activity.
        row(centre, 0).findViewById(R.id.tv_coupon_get).performClick();
        waitFor("the claim", () -> shadowOf(index).peekNextStartedActivity() != null);
        SuccessActivity success = next(index, SuccessActivity.class);
        assertEquals("优惠劵领取", text(success, R.id.tool_bar_title));
        assertEquals("操作成功", text(success, R.id.tv_success));
        assertNotNull(((ImageView) success.findViewById(R.id.success_image)).getDrawable());
        click(success, R.id.go_see);
        // The result page closes itself when it opens my coupons, where the claimed coupon is
        // listed.
        assertTrue(success.isFinishing());
        MyCouponListActivity coupons = next(success, MyCouponListActivity.class);
        assertEquals("保养代金券", text(row(rows(coupons, R.id.my_coupon_list, 1), 0), R.id.coupon_company_name));
    }
}
