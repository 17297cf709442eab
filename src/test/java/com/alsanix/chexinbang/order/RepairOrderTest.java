/*
 * Drives the repair-order screens end to end against the test server held in `server`.
 * `repair(process)` seeds an unpaid order together with its linked repair record at a chosen
 * garage step. `details()` opens the first row of the all-orders list and checks that
 * GetRepairInfo was answered again. Each test then checks what the details, progress and payment
 * screens show, and what the stored records hold afterwards. The record is tied to its order
 * through the copied ID and OrderNO, so later lookups in "repairOrders" by OrderNO find it.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.order.RepairOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.RepairProcessActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Pay a repair order, its details, its progress. */
public class RepairOrderTest extends OrderBase {
    /**
     * The path whose answer count `details()` reads before and after opening a row, which proves
     * the details screen fetched the repair info again.
     */
    static final String INFO = "api/Repair/RepairManage/GetRepairInfo";

    /** A repair booking at 渝安 whose garage has reached step process (5 = service list uploaded, quote ¥320). */
    JsonObject repair(int process) {
        // The 320 given here is the amount the details screen later shows as 320.0 and the payment
        // screen as ￥320.0.
        JsonObject o = order("5204", 0, 320, REPAIR);
        // RepairRecord and RepairProduct hold JSON arrays inside strings, so the app has to parse
        // them a second time; the single product image is what the inventory-picture tap opens.
        JsonObject r = json("{'OpenCode':'OC-13800138000','MemberID':1,'Name':'王先生','Phone':'13800138000','BespeakTime':'2026-12-18',"
                + "'MakeId':1,'MakeName':'大众','CarModelID':101,'ModelName':'朗逸','PlateNumber':'渝A12345','Finish':0,"
                + "'RepairRecord':'[{\"Name\":\"王先生\",\"DataInfo\":\"更换刹车片\",\"Price\":320.0,\"PayPrice\":320.0}]',"
                + "'RepairProduct':'[{\"Image\":\"http://img.service.example/repair/1.jpg\"}]'}");
        // The record takes its own id from `nextId`, while OrderID and OrderNO copy the order's,
        // so the record can be reached from either side.
        r.addProperty("ID", server.store.nextId());
        r.add("OrderID", o.get("ID"));
        r.add("OrderNO", o.get("OrderNO"));
        // ProcessID is the garage step; `repairProgress` rewrites it after seeding to switch the
        // progress screen into its final state.
        r.addProperty("ProcessID", process);
        server.store.add("repairOrders", r);
        return o;
    }

    RepairOrderDetailsActivity details() {
        // Reading the count before the tap lets `answeredAgain` fail if the details screen reused
        // an older answer instead of requesting GetRepairInfo.
        long before = answers(INFO);
        // Only one order is seeded per test, so row 0 is the order from `repair()`.
        OrderListActivity list = OrderListTest.allOrders(1);
        tapRow(list(list, R.id.order_list_listview), 0);
        RepairOrderDetailsActivity details = next(list, RepairOrderDetailsActivity.class);
        answeredAgain(INFO, before);
        return details;
    }

    @Test
    public void repairOrderDetails() {
        JsonObject o = repair(5);
        RepairOrderDetailsActivity details = details();
        assertEquals("车辆信息：大众  |  朗逸", text(details, R.id.repair_order_details_car_info));
        assertEquals(o.get("OrderNO").getAsString(), text(details, R.id.repair_order_details_orderNo));
        assertEquals("预约时间：2026-12-18", text(details, R.id.repair_order_details_time));
        assertEquals("联系电话：023-63801234", text(details, R.id.repair_order_details_compamy_phone));
        assertEquals("未支付", text(details, R.id.repair_order_details_pay_status));
        assertEquals("320.0", text(details, R.id.repair_order_details_pay_money));
        assertTrue(shown(details, R.id.repair_order_details_pay));
        // The inventory picture must start the image viewer for a result with request code 1,
        // passing "1" as its state extra.
        click(details, R.id.repair_order_details_inventory_image);
        ShowImageActivity image = nextForResult(details, ShowImageActivity.class, 1);
        assertEquals("1", image.getIntent().getStringExtra("state"));
        click(details, R.id.repair_order_details_liucheng);
        next(details, RepairProcessActivity.class);
    }

    @Test
    public void repairProgress() {
        JsonObject o = repair(5);
        OrderListActivity list = OrderListTest.allOrders(1);
        // The progress button inside the row is clicked directly; tapping the row itself would
        // open the details screen instead.
        row(list(list, R.id.order_list_listview), 0).findViewById(R.id.order_list_item_liucheng).performClick();
        RepairProcessActivity process = next(list, RepairProcessActivity.class);
        // The screen fills in only after its request returns, so the test waits until step 5 is
        // shown as "上传服务清单".
        waitFor("the progress", () -> text(process, R.id.repair_process).equals("上传服务清单"));
        assertEquals("大众 | 朗逸 | 渝A12345", text(process, R.id.repair_process_car_info));
        assertEquals("2026-12-18", text(process, R.id.repair_process_time));
        ListView steps = (ListView) process.findViewById(R.id.repair_process_list);
        assertEquals(8, steps.getAdapter().getCount());
        // These colours pin which labels count as reached at step 5: row 2's left label in #1886C5
        // and row 3's right label in #6B6B6B.
        assertEquals(Color.parseColor("#1886C5"), ((TextView) row(steps, 2).findViewById(R.id.repair_process_item_left_type)).getCurrentTextColor());
        assertEquals(Color.parseColor("#6B6B6B"), ((TextView) row(steps, 3).findViewById(R.id.repair_process_item_right_type)).getCurrentTextColor());
        assertEquals(R.mipmap.js, shadowOf(((ImageView) process.findViewById(R.id.repair_process_you)).getDrawable()).getCreatedFromResId());

        // The stored record is edited in place and the screen restarted with the same intent, so
        // the step must be read from the server on each start; 999 puts the screen on its last
        // stage, "用户评价", and switches the end icon from js to js_01.
        record("repairOrders", "OrderNO", o.get("OrderNO").getAsString()).addProperty("ProcessID", 999);
        RepairProcessActivity done = start(RepairProcessActivity.class, process.getIntent());
        waitFor("the progress", () -> text(done, R.id.repair_process).equals("用户评价"));
        assertEquals(R.mipmap.js_01, shadowOf(((ImageView) done.findViewById(R.id.repair_process_you)).getDrawable()).getCreatedFromResId());
    }

    // The owner agrees to the quote and pays it with 诚信币 and WeChat (the stand-in answers unpaid)
    @Test
    public void payingARepairOrder() {
        JsonObject o = repair(5);
        RepairOrderDetailsActivity details = details();
        click(details, R.id.repair_order_details_pay);
        OrderActivity pay = next(details, OrderActivity.class);
        assertEquals("汽车维修", text(pay, R.id.pay_service_type));
        assertEquals("￥320.0", text(pay, R.id.pay_order_price));
        // The 2000 诚信币 balance and the coupon line arrive by separate requests, so both are
        // awaited before any box is ticked.
        waitFor("balance and coupons", () -> text(pay, R.id.pay_chengxinbi_left).equals("2000") && text(pay, R.id.pay_usable_coupon).startsWith("您共有"));
        click(pay, R.id.pay_chengxinbi_checkbox);
        click(pay, R.id.pay_weixin_checkbox);
        // Ticking 诚信币 takes 20 off the 320 quote and leaves 300 for WeChat. Afterwards the order
        // records IntegralMoney 20 and PayMoney 300, and the wallet's Integral drops from 2000 to
        // 0.
        assertEquals("去支付\n300", text(pay, R.id.btn_go_pay));
        click(pay, R.id.btn_go_pay);
        weChatPay(pay);
        waitFor("the order list", pay::isFinishing);
        // After paying, the screen finishes and starts the order list.
        assertEquals(OrderListActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Agreeing moves the repair record from step 5 to 6 even though PayStatus stays 0; PayType
        // 4 is what the order keeps for this combined choice.
        assertEquals(6, record("repairOrders", "OrderNO", o.get("OrderNO").getAsString()).get("ProcessID").getAsInt());
        assertEquals(4, o.get("PayType").getAsInt());
        assertEquals(20.0, o.get("IntegralMoney").getAsDouble(), 0);
        assertEquals(300.0, o.get("PayMoney").getAsDouble(), 0);
        assertEquals(0, o.get("PayStatus").getAsInt());
        assertEquals(0, wallet().get("Integral").getAsInt());

        // agreed once: paying again goes online
        RepairOrderDetailsActivity again = details();
        // With the record now at step 6, the pay button skips the quote screen and opens
        // OnlinePayActivity for the 300 still due.
        click(again, R.id.repair_order_details_pay);
        OnlinePayActivity online = next(again, OnlinePayActivity.class);
        assertEquals("300.0", text(online, R.id.online_order_price));
    }
}
