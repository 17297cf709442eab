/*
 * Exercises the order list reached from "我的": its status tabs, the per-row pay, delete and refund
 * buttons, and the detail screens that a row tap opens for each order type. Each test first stores
 * orders with OrderBase.order(). It then opens the list through allOrders() or a status entry on
 * "我的", waits for the expected row count, and acts on rows by position. In each test with more
 * than one order, the assertions read the most recently stored order at row 0. Results are checked
 * both on screen and in the stored records that the app's requests change.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.order.PreserveOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.RechargeOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.ShangchengOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.google.gson.JsonObject;

import org.junit.Test;

/** My orders by status, delete, refund, maintenance, recharge and mall order details. */
public class OrderListTest extends OrderBase {

    /**
     * The tabs are the radio buttons of the scroll view's rg_nav_content group. Clicking child i
     * switches the status filter; tab 0 shows all of member 1's orders.
     */
    static void tab(OrderListActivity list, int i) {
        ((SyncHorizontalScrollView) list.findViewById(R.id.order_list_scroll)).rg_nav_content.getChildAt(i).performClick();
    }

    /**
     * Opens the list from the all-orders entry on "我的", for a result with request code 0, and
     * waits until it shows n rows.
     */
    static OrderListActivity allOrders(int n) {
        MineActivity mine = mine();
        click(mine, R.id.mine_all_lin);
        OrderListActivity list = nextForResult(mine, OrderListActivity.class, 0);
        rows(list, R.id.order_list_listview, n);
        return list;
    }

    @Test
    public void myOrdersByStatusFromMine() {
        // Six orders are stored: five for member 1, across four FunTypes and several pay states,
        // and one switched to member 2, which no tab of member 1's list may show.
        order("5202", 0, 198, PRESERVE);
        order("5204", 0, 0, REPAIR);
        order("5208", 0, 100, RECHARGE);
        order("5209", 6, 0, MALL);
        order("5202", 1, 268, PRESERVE);
        order("5202", 0, 238, PRESERVE).addProperty("MemberID", 2);
        MineActivity mine = mine();
        // The wait-pay entry opens the list already on tab 1. Only member 1's three orders with
        // PayStatus 0 appear there, so the 5209 order at PayStatus 6 and the paid 268.0 order are
        // left out.
        click(mine, R.id.mine_wait_pay_lin);
        OrderListActivity list = next(mine, OrderListActivity.class);
        ListView rows = rows(list, R.id.order_list_listview, 3);
        assertTrue(((RadioButton) ((SyncHorizontalScrollView) list.findViewById(R.id.order_list_scroll)).rg_nav_content.getChildAt(1)).isChecked());
        // The three unpaid orders appear in reverse of the order in which they were stored.
        View recharge = row(rows, 0), repair = row(rows, 1), preserve = row(rows, 2);
        assertEquals("100.0元", text(recharge, R.id.order_list_item_recharge_money));
        // The row shows only the date part of CreationTime.
        assertEquals("2026-12-15", text(recharge, R.id.order_list_item_recharge_time));
        // A repair order shows its progress button instead of a pay button, while the maintenance
        // row below does get a pay button.
        assertTrue(shown(repair, R.id.order_list_item_liucheng));
        assertFalse(shown(repair, R.id.order_list_item_pay));
        assertEquals("2026-12-18", text(repair, R.id.order_list_item_repair_time));
        assertEquals(YUAN, text(preserve, R.id.order_list_item_company));
        assertEquals("198.0", text(preserve, R.id.order_list_item_price));
        assertEquals("未支付", text(preserve, R.id.order_list_item_pay_status));
        assertEquals("小保养", text(preserve, R.id.order_list_item_preserve_type));
        assertEquals("2026-12-20", text(preserve, R.id.order_list_item_preserve_time));
        assertEquals("重庆市渝中区民权路28号", text(preserve, R.id.order_list_item_preserve_address));
        assertTrue(shown(preserve, R.id.order_list_item_pay));
        preserve.findViewById(R.id.order_list_item_pay).performClick();
        OnlinePayActivity pay = next(list, OnlinePayActivity.class);
        assertEquals("198.0", text(pay, R.id.online_order_price));

        // Tab 2 holds only the paid 268.0 order, which shows the refund button. Tab 3 holds only
        // the 5209 order, whose quantity and coin count come from its JsonModel.
        tab(list, 2);
        View paid = row(rows(list, R.id.order_list_listview, 1), 0);
        assertEquals("已支付", text(paid, R.id.order_list_item_pay_status));
        assertTrue(shown(paid, R.id.order_list_item_tuikuan));
        tab(list, 3);
        View mall = row(rows(list, R.id.order_list_listview, 1), 0);
        assertEquals("数量：1", text(mall, R.id.order_list_item_shangcheng_num));
        assertEquals("诚信币：800", text(mall, R.id.order_list_item_shangcheng_jifen));
        assertTrue(shown(mall, R.id.order_list_item_weiquan));
        tab(list, 0);
        // All five of member 1's orders come back on tab 0, and the member 2 order stays out.
        assertEquals("not 13900139000's", 5, count(rows(list, R.id.order_list_listview, 5)));

        // a reply for a tab left since adds nothing
        heldWhile("api/GetOrder/ManageOrder/GetOrderList", () -> {
            // The list requests are held until both taps have been made, then released together.
            // The list must end on tab 2's single paid row, so the late reply for tab 1, which
            // would bring three rows, must not replace it.
            tab(list, 1);
            tab(list, 2);
        });
        assertEquals("已支付", text(row(rows(list, R.id.order_list_listview, 1), 0), R.id.order_list_item_pay_status));
    }

    // An unpaid order gives back what it took; a paid one stays
    @Test
    public void deletingAnOrder() {
        // The unpaid order used a coupon, 20.0 of coin money and 100.0 of balance, leaving 398 -
        // 50 - 20 - 100 = 228 to pay. The wallet starts with 400.0 money and no coins, so the
        // refunds on deletion show clearly.
        JsonObject coupon = coupon(1, 1);
        JsonObject unpaid = order("5202", 0, 398, PRESERVE);
        unpaid.addProperty("TicketID", coupon.get("ID").getAsLong());
        unpaid.addProperty("TicketMoney", 50.0);
        unpaid.addProperty("IntegralMoney", 20.0);
        unpaid.addProperty("Balance", 100.0);
        unpaid.addProperty("PayMoney", 228.0);
        wallet().addProperty("Money", 400.0);
        wallet().addProperty("Integral", 0);
        // The paid order is stored second, so it takes row 0.
        order("5202", 1, 268, PRESERVE);
        OrderListActivity list = allOrders(2);
        // Deleting the paid order at row 0 is confirmed but fails with 删除失败, and both orders
        // remain in the store.
        row(list(list, R.id.order_list_listview), 0).findViewById(R.id.order_list_item_del).performClick();
        assertEquals("确认该删除订单？", confirm());
        toast("删除失败");
        assertEquals(2, server.store.table("orders").size());

        // Deleting the unpaid order at row 1 succeeds, and the list drops to one row.
        row(list(list, R.id.order_list_listview), 1).findViewById(R.id.order_list_item_del).performClick();
        confirm();
        toast("删除成功");
        rows(list, R.id.order_list_listview, 1);
        assertNull(record("orders", "ID", unpaid.get("ID")));
        // What the order took comes back. The coupon is unused again, money is 400.0 + 100.0 =
        // 500.0, and the 20.0 of coin money returns as 2000 coins at 100 coins per yuan.
        assertEquals(0, coupon.get("IsUse").getAsInt());
        assertEquals(500.0, wallet().get("Money").getAsDouble(), 0);
        assertEquals(2000, wallet().get("Integral").getAsInt());
    }

    @Test
    public void applyingForARefund() {
        // The recharge is stored after the maintenance order, so the recharge is row 0 and the
        // paid maintenance order is row 1.
        JsonObject paid = order("5202", 1, 268, PRESERVE);
        order("5208", 1, 100, RECHARGE);
        OrderListActivity list = allOrders(2);
        // The recharge row hides its refund button even though it is paid.
        assertFalse("recharges are not refunded", shown(row(list(list, R.id.order_list_listview), 0), R.id.order_list_item_tuikuan));
        row(list(list, R.id.order_list_listview), 1).findViewById(R.id.order_list_item_tuikuan).performClick();
        assertEquals("确定申请退款？", confirm());
        toast("操作成功");
        // The row's new state arrives with a reload, so the row count and the status text are
        // awaited together before the button check.
        waitFor("the new state", () -> count(list(list, R.id.order_list_listview)) == 2
                && text(row(list(list, R.id.order_list_listview), 1), R.id.order_list_item_pay_status).equals("退款中"));
        assertFalse(shown(row(list(list, R.id.order_list_listview), 1), R.id.order_list_item_tuikuan));
        // The stored order moves from PayStatus 1 to 7, which the list shows as 退款中.
        assertEquals(7, paid.get("PayStatus").getAsInt());
    }

    @Test
    public void maintenanceOrderDetails() {
        // The amount to pay is 268 - 50 - 2.5 = 215.5. The details screen shows the 2.5 of coin
        // money as 250 coins.
        JsonObject o = order("5202", 0, 268, PRESERVE);
        o.addProperty("TicketMoney", 50.0);
        o.addProperty("IntegralMoney", 2.5);
        o.addProperty("PayMoney", 215.5);
        // An upkeep record, linked to the order by OrderNO, supplies the maintenance type, the car
        // and the product list on the details screen.
        JsonObject upkeep = json("{'CompanyID':1,'UpKeepID':12,'MaintainName':'小保养','MaintainTypeName':'标准型','MakeName':'大众','ModelName':'朗逸','MemberID':1}");
        upkeep.add("OrderNO", o.get("OrderNO"));
        upkeep.addProperty("JsonModel", "[{'ProImage':'http://img.service.example/product/2.jpg','ChangeProjectName':'机油','ProTitle':'半合成机油 5W-40','CapacityQuantity':'4L'}]");
        server.store.add("upkeepOrders", upkeep);
        OrderListActivity list = allOrders(1);
        tapRow(list(list, R.id.order_list_listview), 0);
        PreserveOrderDetailsActivity details = next(list, PreserveOrderDetailsActivity.class);
        // The details load asynchronously; once the order number appears, the other fields are
        // asserted.
        waitFor("the order", () -> text(details, R.id.preserve_order_details_orderNo).equals(o.get("OrderNO").getAsString()));
        assertEquals("订  单  人：王先生       13800138000", text(details, R.id.preserve_order_details_user_info));
        assertEquals("小保养   标准型", text(details, R.id.preserve_order_details_type));
        assertEquals("车辆信息：大众  |  朗逸", text(details, R.id.preserve_order_details_car_info));
        assertEquals("预约时间：2026-12-20", text(details, R.id.preserve_order_details_time));
        assertEquals("未支付", text(details, R.id.preserve_order_details_pay_status));
        assertEquals("50.0", text(details, R.id.preserve_order_details_coupon_money));
        assertEquals("250", text(details, R.id.preserve_order_details_chengxinbi));
        assertEquals("215.5", text(details, R.id.preserve_order_details_pay_money));
        // The order code image must hold a bitmap, and tapping the order number row shows its
        // large version.
        assertNotNull(((BitmapDrawable) ((ImageView) details.findViewById(R.id.preserve_order_details_code)).getDrawable()).getBitmap());
        click(details, R.id.preserve_order_details_orderNo_rel);
        assertTrue(shown(details, R.id.preserve_order_details_code_big));
        // The see entry fills the product list from the upkeep record's JsonModel.
        click(details, R.id.preserve_order_details_see_lin);
        ListView products = (ListView) details.findViewById(R.id.preserve_order_details_list);
        assertEquals("半合成机油 5W-40", text(products.getAdapter().getView(0, null, products), R.id.preserve_details_goods_title));
        click(details, R.id.preserve_order_details_pay);
        OnlinePayActivity pay = next(details, OnlinePayActivity.class);
        // Paying from the details passes OnlinePayActivity the serialized OrderListBean. Its
        // PayMoney carries the reduced 215.5, not the 268 order money.
        assertEquals(215.5, ((OrderListBean) pay.getIntent().getSerializableExtra("orderListBean")).getPayMoney(), 0);
    }

    @Test
    public void rechargeOrderDetails() {
        JsonObject o = order("5208", 1, 100, RECHARGE);
        // PayTime is set so the details can show the recharge time, and only its date part
        // appears.
        o.addProperty("PayTime", "2026-12-15T09:20:00");
        OrderListActivity list = allOrders(1);
        tapRow(list(list, R.id.order_list_listview), 0);
        RechargeOrderDetailsActivity details = next(list, RechargeOrderDetailsActivity.class);
        waitFor("the order", () -> text(details, R.id.recharge_order_details_money).equals("充值金额：100.0元"));
        assertEquals("订  单  人：13800138000", text(details, R.id.recharge_order_details_user_info));
        assertEquals("充值时间：2026-12-15", text(details, R.id.recharge_order_details_time));
        assertEquals(o.get("OrderNO").getAsString(), text(details, R.id.recharge_order_details_orderNo));
        assertEquals("已支付", text(details, R.id.recharge_order_details_pay_status));
        // A paid recharge shows no pay button.
        assertFalse(shown(details, R.id.recharge_order_details_pay));
    }

    @Test
    public void mallOrderDetails() {
        // The mall model is reused with only its name changed, so the quantity 1 and the 800 coins
        // still come from it.
        order("5209", 0, 10, MALL.replace("车载手机支架", "玻璃水 2L"));
        OrderListActivity list = allOrders(1);
        tapRow(list(list, R.id.order_list_listview), 0);
        ShangchengOrderDetailsActivity details = next(list, ShangchengOrderDetailsActivity.class);
        waitFor("the order", () -> text(details, R.id.tv_order_list_item_shangcheng_title).equals("玻璃水 2L"));
        assertEquals("数量：1", text(details, R.id.order_list_item_shangcheng_num));
        assertEquals("诚信币：800", text(details, R.id.order_list_item_shangcheng_jifen));
        assertEquals("未支付", text(details, R.id.shangcheng_order_details_pay_status));
        assertEquals("10.0", text(details, R.id.shangcheng_order_details_pay_money));
        // An unpaid mall order with 10.0 to pay opens the pay screen from its details.
        click(details, R.id.shangcheng_order_details_pay);
        next(details, OnlinePayActivity.class);
    }
}
