/*
 * Drives a maintenance booking through the app's own screens to the order page, then checks how
 * the amount to pay and the saved order react as a coupon, 诚信币, wallet balance and an online
 * method are picked. checkout() walks from the home screen through the booking and garage lists to
 * OrderActivity and sets a date, and chooseCoupon, toPay and placed act on that page. Values
 * seeded before checkout() through coupon() and wallet() are what the page loads, and afterwards
 * each test reads the order, coupon and wallet rows back from server.store to see what the payment
 * wrote.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.coupon.CouponDeclareActivity;
import com.alsanix.chexinbang.ui.activity.coupon.UsableCouponListActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Check out a maintenance booking (coupon, 诚信币, balance, online), choose a coupon, and the money rules. */
public class CheckoutTest extends OrderBase {

    /** 王先生's small maintenance at 渝安 with combo i (0 经济型 198, 2 豪华型 398), bought on the garages list. */
    OrderActivity checkout(int combo) {
        // The balance is read and formatted to two decimals before anything loads, so the wait
        // below can match the page's balance text exactly against whatever the test put in the
        // wallet.
        String balance = String.format(Locale.ROOT, "%.2f", wallet().get("Money").getAsDouble());
        login();
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.index_preserve_lin);
        PreserveActivity preserve = next(index, PreserveActivity.class);
        // The booking button is pressed only once the member's car has been shown.
        waitFor("my car", () -> text(preserve, R.id.preserve_my_car_info).equals("大众\n朗逸"));
        click(preserve, R.id.btn_go_preserve);
        PreserveDetailsActivity details = next(preserve, PreserveDetailsActivity.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) details.findViewById(R.id.preserve_details_preserve_list)).getRefreshableView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three garage groups must be loaded before group 0 is used; reading the adapter earlier
        // would find no views to click.
        waitFor("the garages", () -> adapter.getGroupCount() == 3);
        if (combo > 0) {
            // Index 1 clicks the second combo view and any higher index the third; combo 0 leaves
            // the default selection alone.
            adapter.getGroupView(0, true, null, list).findViewById(combo == 1 ? R.id.preserve_detials_classfy_lin2 : R.id.preserve_detials_classfy_lin3).performClick();
            waitFor("the combo", () -> text(adapter.getChildView(0, 1, true, null, list), R.id.preserve_details_account).equals("购买保养(398.0)"));
        }
        // Child 1 of garage group 0 holds the buy button whose label carries the price; it is
        // fetched fresh after any combo change.
        adapter.getChildView(0, 1, true, null, list).findViewById(R.id.preserve_details_account).performClick();
        OrderActivity order = next(details, OrderActivity.class);
        // Both the balance line and the coupon count arrive from the server, so the page is only
        // used once both have been filled in.
        waitFor("balance and coupons", () -> text(order, R.id.pay_yue_left).equals(balance) && text(order, R.id.pay_usable_coupon).startsWith("您共有"));
        click(order, R.id.preserve_order_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month argument 11 is shown as month 12 in the
        // order time field.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener write the chosen date into the order page
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return order;
    }

    /**
     * Opens the usable-coupon list for a result, picks row and hands the result back to the order
     * page, as the app does when a coupon is chosen.
     */
    static void chooseCoupon(OrderActivity order, int row) {
        click(order, R.id.coupon_rel);
        UsableCouponListActivity coupons = nextForResult(order, UsableCouponListActivity.class, 0);
        // The count passed is row + 1, so choosing row 0 needs a list of at least one coupon.
        tapRow(rows(coupons, R.id.my_coupon_list, row + 1), row);
        giveBack(order, coupons);
    }

    static String toPay(OrderActivity order) {
        // The pay button shows its label, a newline and then the amount, so stripping the label
        // leaves just the number, such as 348.
        return text(order, R.id.btn_go_pay).replace("去支付\n", "");
    }

    /**
     * An order counts as placed once the order page finishes and its next started activity is the
     * order list.
     */
    static void placed(OrderActivity order) {
        waitFor("the order list", order::isFinishing);
        assertEquals(OrderListActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceCheckoutWithCouponIntegralAndBalance() {
        // Created before checkout(), so the order page counts it among the usable coupons.
        JsonObject coupon = coupon(1, 0);
        OrderActivity order = checkout(2);
        assertEquals(YUAN, text(order, R.id.pay_company_name));
        assertEquals("￥398.0", text(order, R.id.pay_order_price));
        assertEquals("2000", text(order, R.id.pay_chengxinbi_left));
        assertEquals("您共有1张可用优惠劵", text(order, R.id.pay_usable_coupon));
        assertEquals("2026-12-20", text(order, R.id.preserve_order_time));
        // Choosing the coupon takes 50 off 398, leaving 348.
        chooseCoupon(order, 0);
        assertEquals("抵扣50.0元", text(order, R.id.pay_usable_coupon));
        assertEquals("348", toPay(order));
        // 2000 诚信币 at 100 per yuan are worth 20, so 348 drops to 328.
        click(order, R.id.pay_chengxinbi_checkbox);
        assertEquals("-20.0元", text(order, R.id.pay_chengxinbi_money));
        assertEquals("328", toPay(order));
        // The balance then covers all of the remaining 328, so nothing is left to pay and the
        // password row appears.
        click(order, R.id.pay_yue_checkbox);
        assertEquals("0", toPay(order));
        assertTrue(shown(order, R.id.pay_yue_pwd_rel));
        click(order, R.id.pay_yue_pwd_1);
        keypad("666888");
        // Each keypad digit fills a password cell, so the sixth cell showing a dot means all six
        // digits went in.
        assertEquals("·", text(order, R.id.pay_yue_pwd_6));
        click(order, R.id.btn_go_pay);
        placed(order);

        JsonObject o = server.store.find("orders", "FunType", "5202");
        assertEquals(1, o.get("PayStatus").getAsInt());
        assertEquals(398.0, o.get("OrderMoney").getAsDouble(), 0);
        assertEquals(50.0, o.get("TicketMoney").getAsDouble(), 0);
        assertEquals(20.0, o.get("IntegralMoney").getAsDouble(), 0);
        assertEquals(328.0, o.get("Balance").getAsDouble(), 0);
        assertEquals(0.0, o.get("PayMoney").getAsDouble(), 0);
        assertEquals(1, coupon.get("IsUse").getAsInt());
        // The wallet loses exactly the 328 paid from balance, and every 诚信币 is spent.
        assertEquals(172.0, wallet().get("Money").getAsDouble(), 0);
        assertEquals(0, wallet().get("Integral").getAsInt());
        // The maintenance detail row is linked to the order by its order number and keeps the
        // combo name, the booked date and the items.
        JsonObject upkeep = record("upkeepOrders", "OrderNO", o.get("OrderNO").getAsString());
        assertEquals(13, upkeep.get("UpKeepID").getAsInt());
        assertEquals("豪华型", upkeep.get("MaintainTypeName").getAsString());
        assertEquals("2026-12-20", upkeep.get("BespeakTime").getAsString());
        assertTrue(upkeep.get("JsonModel").getAsString().contains("全合成机油 0W-20"));
        // The wallet record for this order is found by its explain text with the order number and
        // holds the balance payment as a negative amount.
        assertEquals(-328.0, record("walletRecords", "Explain", "订单支付 " + o.get("OrderNO").getAsString()).get("Money").getAsDouble(), 0);
    }

    // Only this member's unused coupons for the service, the garage and the amount are offered
    @Test
    public void onlyCouponsUsableForTheOrderAreOffered() {
        coupon(1, 0);
        coupon(1, 1);
        coupon(2, 0);
        coupon(3, 0);
        coupon(4, 0);
        // This coupon passes the other checks but belongs to member 2, so it must not be offered
        // to the logged-in member.
        coupon(1, 0).addProperty("MemberID", 2);
        // Combo 0 costs 198, below the coupon's 300 minimum, so even the matching coupon is left
        // out.
        OrderActivity cheap = checkout(0);
        assertEquals("under the 300 limit", "您共有0张可用优惠劵", text(cheap, R.id.pay_usable_coupon));

        // At 398 only the one coupon for this member, service and garage that is still unused
        // remains.
        OrderActivity order = checkout(2);
        assertEquals("您共有1张可用优惠劵", text(order, R.id.pay_usable_coupon));
        click(order, R.id.coupon_rel);
        UsableCouponListActivity coupons = nextForResult(order, UsableCouponListActivity.class, 0);
        View row = row(rows(coupons, R.id.my_coupon_list, 1), 0);
        assertEquals("保养代金券", text(row, R.id.coupon_company_name));
        assertEquals("满300元可用", text(row, R.id.coupon_use_desc));
        // The rules link on a row opens the coupon's rule page without choosing the coupon.
        row.findViewById(R.id.coupon_use_rule).performClick();
        CouponDeclareActivity rules = next(coupons, CouponDeclareActivity.class);
        assertEquals("限保养项目使用，每人限领一张", text(rules, R.id.coupon_use_rules_declare));
    }

    // 100 诚信币 = ¥1 (HttpConst.RATE); a coupon worth more than the order pays it all (PayType 0)
    @Test
    public void integralAtItsRateAndACouponCoveringAll() {
        // 250 诚信币 are worth 2.5 at 100 per yuan, so 398 becomes 395.5.
        wallet().addProperty("Integral", 250);
        coupon(1, 0).addProperty("Money", 500.0);
        OrderActivity order = checkout(2);
        click(order, R.id.pay_chengxinbi_checkbox);
        assertEquals("-2.5元", text(order, R.id.pay_chengxinbi_money));
        assertEquals("395.5", toPay(order));
        // A 500 coupon exceeds the 398 order, so the total drops to 0 and 诚信币 are unticked and no
        // longer spent.
        chooseCoupon(order, 0);
        assertEquals("0", toPay(order));
        assertFalse(((CheckBox) order.findViewById(R.id.pay_chengxinbi_checkbox)).isChecked());
        click(order, R.id.btn_go_pay);
        placed(order);
        JsonObject o = server.store.find("orders", "FunType", "5202");
        assertEquals(0, o.get("PayType").getAsInt());
        assertEquals(398.0, o.get("TicketMoney").getAsDouble(), 0);
        assertEquals(1, o.get("PayStatus").getAsInt());
        // The 250 诚信币 stay in the wallet because the coupon already covered the order.
        assertEquals(250, wallet().get("Integral").getAsInt());
    }

    /**
     * Returns the most recently added order row; it is used only after placed(), so the table is
     * not empty.
     */
    JsonObject latestOrder() {
        JsonArray orders = server.store.table("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    // a coupon, balance or 诚信币 worth exactly what is left pays it all and the order goes through
    @Test
    public void anExactDeductionPaysTheWholeOrder() {
        // A coupon worth exactly the 398 order leaves nothing to pay, and the order is saved with
        // PayType 0.
        coupon(1, 0).addProperty("Money", 398.0);
        OrderActivity byCoupon = checkout(2);
        chooseCoupon(byCoupon, 0);
        assertEquals("0", toPay(byCoupon));
        click(byCoupon, R.id.btn_go_pay);
        placed(byCoupon);
        assertEquals(0, latestOrder().get("PayType").getAsInt());
        assertEquals(398.0, latestOrder().get("TicketMoney").getAsDouble(), 0);

        // Balance set to exactly 398 covers the order with PayType 2 and empties the wallet.
        wallet().addProperty("Money", 398.0);
        OrderActivity byBalance = checkout(2);
        click(byBalance, R.id.pay_yue_checkbox);
        assertEquals("0", toPay(byBalance));
        click(byBalance, R.id.pay_yue_pwd_1);
        keypad("666888");
        click(byBalance, R.id.btn_go_pay);
        placed(byBalance);
        assertEquals(2, latestOrder().get("PayType").getAsInt());
        assertEquals(0.0, wallet().get("Money").getAsDouble(), 0);

        // 39800 诚信币 at 100 per yuan equal the 398 order, so 诚信币 alone pay it all and are used up.
        wallet().addProperty("Integral", 39800);
        OrderActivity byIntegral = checkout(2);
        click(byIntegral, R.id.pay_chengxinbi_checkbox);
        assertEquals("0", toPay(byIntegral));
        click(byIntegral, R.id.btn_go_pay);
        placed(byIntegral);
        assertEquals(398.0, latestOrder().get("IntegralMoney").getAsDouble(), 0);
        assertEquals(1, latestOrder().get("PayStatus").getAsInt());
        assertEquals(0, wallet().get("Integral").getAsInt());
    }

    // unticking balance keeps the online method still ticked; leaving the coupon list unchosen drops the old coupon
    @Test
    public void undoingADeductionKeepsWhatIsStillChosen() {
        wallet().addProperty("Money", 100.0);
        OrderActivity order = checkout(2);
        // The online method is ticked first so that unticking the balance later has something left
        // selected.
        click(order, R.id.pay_zhifubao_checkbox);
        // 100 of balance comes off 398, leaving 298.
        click(order, R.id.pay_yue_checkbox);
        assertEquals("298", toPay(order));
        click(order, R.id.pay_yue_checkbox);
        // Unticking the balance restores the full 398 while the online method stays chosen.
        assertEquals("398", toPay(order));
        click(order, R.id.btn_go_pay);
        // The online payment reports failure, yet the order has already been saved with PayType 1
        // and the full amount online.
        toast("支付失败");
        placed(order);
        assertEquals(1, latestOrder().get("PayType").getAsInt());
        assertEquals(398.0, latestOrder().get("PayMoney").getAsDouble(), 0);

        coupon(1, 0).addProperty("Money", 500.0);
        wallet().addProperty("Money", 1000.0);
        OrderActivity again = checkout(2);
        chooseCoupon(again, 0);
        // With the 500 coupon covering the order, the balance checkbox can no longer be clicked.
        assertFalse(again.findViewById(R.id.pay_yue_checkbox).isClickable());
        click(again, R.id.coupon_rel);
        UsableCouponListActivity coupons = nextForResult(again, UsableCouponListActivity.class, 0);
        // Leaving the coupon list by the back button returns no choice, which drops the previously
        // chosen coupon and frees the balance again.
        click(coupons, R.id.tool_bar_back);
        giveBack(again, coupons);
        assertEquals("398", toPay(again));
        assertTrue(again.findViewById(R.id.pay_yue_checkbox).isClickable());
        click(again, R.id.pay_yue_checkbox);
        click(again, R.id.pay_yue_pwd_1);
        keypad("666888");
        click(again, R.id.btn_go_pay);
        placed(again);
        // The order paid by balance records TicketID 0, showing that no coupon was kept.
        assertEquals(0, latestOrder().get("TicketID").getAsInt());
        assertEquals(398.0, latestOrder().get("Balance").getAsDouble(), 0);
    }

    // part balance (its password checked), the rest online; the UnionPay stand-in answers unpaid
    @Test
    public void balanceTooSmallLeavesTheRestOnline() {
        wallet().addProperty("Money", 100.0);
        OrderActivity order = checkout(2);
        // Paying with no method chosen is refused with a prompt.
        click(order, R.id.btn_go_pay);
        toast("请选择支付方式");
        click(order, R.id.pay_yue_checkbox);
        assertEquals("298", toPay(order));
        click(order, R.id.pay_yinlian_checkbox);
        click(order, R.id.pay_yue_pwd_1);
        // A wrong password is refused and the wallet keeps its 100.
        keypad("123456");
        click(order, R.id.btn_go_pay);
        toast("支付密码错误");
        assertEquals(100.0, wallet().get("Money").getAsDouble(), 0);

        // The second password row is used to enter the password again after the rejection.
        click(order, R.id.pay_yue_pwd_2);
        keypad("666888");
        click(order, R.id.btn_go_pay);
        // The online step is answered as cancelled, so the order stays unpaid with the balance
        // part and the rest online recorded.
        unionPay(order);
        toast("您取消了本次支付");
        placed(order);
        JsonObject o = server.store.find("orders", "FunType", "5202");
        assertEquals(0, o.get("PayStatus").getAsInt());
        assertEquals(5, o.get("PayType").getAsInt());
        assertEquals(100.0, o.get("Balance").getAsDouble(), 0);
        assertEquals(298.0, o.get("PayMoney").getAsDouble(), 0);
        // The online payment parameters carry the remaining 298 with two decimals.
        assertTrue(o.get("PayParam").getAsString().contains("txnAmt=298.00"));
        // The 100 of balance is taken from the wallet even though the online part was cancelled.
        assertEquals(0.0, wallet().get("Money").getAsDouble(), 0);
    }
}
