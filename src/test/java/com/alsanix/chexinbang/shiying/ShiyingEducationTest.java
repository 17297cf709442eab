/*
 * Drives the remote-education screens against the test server: registering from the home screen,
 * the form's checks in their order, the account's paged list of registrations, and paying an
 * unpaid registration again. The helpers build on each other: educationHome logs in and opens the
 * education home, registrations goes on into the list and waits for a row count, and registration
 * seeds server rows directly so list tests skip the form. After each flow the test reads the
 * server's tables through rows to see what the app stored. PayActivity.payResult is static state;
 * the one test here that sets it puts back "cancel" in a finally block, and the first test's
 * cancelled payment depends on that value.
 */
package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCInfoActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCListActivity;
import com.alsanix.chexinbang.ui.activity.shiying.SyycSuccessActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;

/** Register for remote education and pay, my registrations, pay an unpaid one again. */
public class ShiyingEducationTest extends ShiyingBase {

    /** 网络远程继续教育, from the home screen. */
    static ShiYingYCIndexActivity educationHome() {
        IndexActivity index = home();
        click(index, R.id.index_shiying_yuancheng);
        return next(index, ShiYingYCIndexActivity.class);
    }

    /** 我的报名 of the education home, once its first rows have come. */
    static ShiYingYCListActivity registrations(int rows) {
        ShiYingYCIndexActivity home = educationHome();
        click(home, R.id.tool_bar_menu);
        ShiYingYCListActivity list = next(home, ShiYingYCListActivity.class);
        // The list loads asynchronously, so this polls until exactly rows rows show; a caller
        // reading the list earlier could find it empty. The count must match the first page, e.g.
        // 10 when eleven registrations are seeded.
        waitFor("the registrations", () -> count(list(list, R.id.sy_yc_listview)) == rows);
        return list;
    }

    /** An unpaid registration of 王先生's account as AddSYEducotion keeps it; with orderNo, also its order. */
    JsonObject registration(String name, String orderNo) {
        // The seeded row has only the fields written here plus ID and Name. Without orderNo it
        // gets no OrderNO property, and payingAnUnpaidRegistrationAgain relies on such a row not
        // reacting to a tap.
        long id = server.store.nextId();
        JsonObject r = json("{'OpenCode':'OC-13800138000','Sex':'','IDCard':'500108199007160038','Address':'重庆市南岸区南坪路8号',"
                + "'Telephone':'13700137000','PayStatus':'0','IsSendCard':0,'IsPass':0,'Price':120,'Remark':'货运','YunGuanSuo':'南岸区',"
                + "'CreationTime':'2026-12-01T10:00:00','IsValid':1,'MemberID':1}");
        r.addProperty("ID", id);
        r.addProperty("Name", name);
        if (orderNo != null) {
            r.addProperty("OrderNO", orderNo);
            // The order is tied to its registration through TargetID set to the registration's ID
            // and LoginName set to the same name, the same links
            // registeringMakesAnUnpaidRegistrationAndOrder checks on an order the app made.
            JsonObject o = json("{'CompanyID':0,'CompanyName':'','CRNO':'','FunType':'5290','Platform':1,'PayParam':'','OrderMoney':120,"
                    + "'PayMoney':120,'PayType':0,'PayStatus':0,'OpenCode':'OC-13800138000','Phone':'13700137000',"
                    + "'CreationTime':'2026-12-01T10:01:00','MemberID':1}");
            o.addProperty("ID", server.store.nextId());
            o.addProperty("OrderNO", orderNo);
            o.addProperty("LoginName", name);
            o.addProperty("TargetID", id);
            server.store.add("orders", o);
        }
        // The registration row is stored after its order, and the same object is handed back so a
        // test can read its fields, as payingAnUnpaidRegistrationAgain does with PayStatus.
        server.store.add("shiyingEducations", r);
        return r;
    }

    /**
     * Chooses UnionPay on a pay screen, waits for the pay request and hands PayActivity's result
     * back; what comes back follows PayActivity.payResult, so "cancel" gives the cancelled toast
     * and "success" the success toast.
     */
    static void unionPay(Activity screen) {
        click(screen, R.id.pay_yinlian_checkbox);
        click(screen, R.id.btn_online_go_pay);
        // Peeking does not take the request off the queue, so nextForResult below can still take
        // it; the wait also ensures the started request carries request code 10, the one
        // nextForResult is asked for.
        waitFor("the UnionPay screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && shadowOf(screen).peekNextStartedActivityForResult().requestCode == 10);
        giveBack(screen, nextForResult(screen, PayActivity.class, 10));
    }

    @Test
    public void registeringMakesAnUnpaidRegistrationAndOrder() {
        ShiYingYCIndexActivity home = educationHome();
        assertEquals("网络远程继续教育", text(home, R.id.tool_bar_title));
        click(home, R.id.sy_yc_index_commit);
        ShiYingYCInfoActivity form = next(home, ShiYingYCInfoActivity.class);
        type(form, R.id.sy_yc_info_name, "李明");
        type(form, R.id.sy_yc_info_idcard, "500108199007160038");
        type(form, R.id.sy_yc_info_phone, "13700137000");
        click(form, R.id.sy_yc_info_type);
        // Item 3 of the type list is the one the form shows as 机动车维修, and item 1 of the next list
        // is stored as 南岸区.
        choose(3);
        click(form, R.id.sy_yc_info_ygs);
        choose(1);
        type(form, R.id.sy_yc_info_work, "重庆市南岸区南坪路8号");
        assertEquals("机动车维修", text(form, R.id.sy_yc_info_type));
        click(form, R.id.sy_yc_info_commit);
        toast("操作成功");
        OnlinePayActivity pay = next(form, OnlinePayActivity.class);
        assertEquals("网络远程继续教育支付", text(pay, R.id.tool_bar_title));
        assertEquals("￥120", text(pay, R.id.online_order_price));
        // Paying before a method is ticked only toasts, so unionPay below must tick one first.
        click(pay, R.id.btn_online_go_pay);
        toast("请选择支付方式");
        unionPay(pay);
        // Even a cancelled payment leads on to the list of registrations.
        toast("您取消了本次支付");
        next(pay, ShiYingYCListActivity.class);

        // The server keeps the registration unpaid, with PayStatus "0" as a string, and its order
        // with PayStatus 0 as a number and PayType 5 after UnionPay was chosen.
        JsonObject r = rows("shiyingEducations", "Name", "李明").get(0);
        assertEquals("机动车维修", r.get("Remark").getAsString());
        assertEquals("南岸区", r.get("YunGuanSuo").getAsString());
        assertEquals("重庆市南岸区南坪路8号", r.get("Address").getAsString());
        assertEquals("0", r.get("PayStatus").getAsString());
        JsonObject order = rows("orders", "OrderNO", r.get("OrderNO").getAsString()).get(0);
        assertEquals(r.get("ID"), order.get("TargetID"));
        assertEquals(120, order.get("PayMoney").getAsDouble(), 0);
        assertEquals(5, order.get("PayType").getAsInt());
        assertEquals(0, order.get("PayStatus").getAsInt());
        assertEquals("李明", order.get("LoginName").getAsString());
    }

    @Test
    public void registrationFormChecksInOrderAndNeedsALogin() {
        // Without a login, both the register button and the toolbar menu lead to LoginActivity
        // instead of the form.
        ShiYingYCIndexActivity loggedOut = start(ShiYingYCIndexActivity.class);
        click(loggedOut, R.id.sy_yc_index_commit);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        click(loggedOut, R.id.tool_bar_menu);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        ShiYingYCIndexActivity home = educationHome();
        click(home, R.id.sy_yc_index_commit);
        ShiYingYCInfoActivity form = next(home, ShiYingYCInfoActivity.class);
        // Each submit reports only the first problem, in the order name, ID card, phone, type,
        // transport office, address, so every step fixes one field and expects the next message.
        click(form, R.id.sy_yc_info_commit);
        assertEquals("请填写您的姓名", toast());
        type(form, R.id.sy_yc_info_name, "李明");
        // Each bad number is passed as the assertion message, so a failure names the number that
        // got through.
        for (String bad : new String[]{"50010819900716003", "500108199007160039", "500108199013160031", "500108901316003"}) {
            type(form, R.id.sy_yc_info_idcard, bad);
            click(form, R.id.sy_yc_info_commit);
            assertEquals(bad, "请填写正确的身份证号", toast());
        }
        // an old 15-digit number is still good
        type(form, R.id.sy_yc_info_idcard, "500108900716003");
        click(form, R.id.sy_yc_info_commit);
        assertEquals("请填写正确的手机号码", toast());
        type(form, R.id.sy_yc_info_phone, "13700137000");
        click(form, R.id.sy_yc_info_commit);
        assertEquals("请选择类型", toast());
        click(form, R.id.sy_yc_info_type);
        choose(0);
        click(form, R.id.sy_yc_info_commit);
        assertEquals("请选择隶属运管所", toast());
        click(form, R.id.sy_yc_info_ygs);
        choose(0);
        click(form, R.id.sy_yc_info_commit);
        assertEquals("请填写公司地址", toast());
        // The table still holds only the row it started with, so none of these submits reached the
        // server.
        assertEquals(1, server.store.table("shiyingEducations").size());
    }

    @Test
    public void myRegistrationsComePageByPage() {
        // Eleven seeded rows plus the account's one existing paid registration make twelve in all;
        // the first page shows ten, newest first, so row 0 is the last one seeded.
        for (int i = 1; i <= 11; i++) {
            registration("学员" + i, null);
        }
        ShiYingYCListActivity screen = registrations(10);
        ListView list = list(screen, R.id.sy_yc_listview);
        assertEquals("未支付", text(row(list, 0), R.id.sy_yc_list_item_status));
        assertEquals("姓        名：学员11", text(row(list, 0), R.id.sy_yc_list_item_name));
        assertEquals("身份证号：500108199007160038", text(row(list, 0), R.id.sy_yc_list_item_idcard));
        assertEquals("类        型：货运", text(row(list, 0), R.id.sy_yc_list_item_type));
        assertEquals("地        址：重庆市南岸区南坪路8号", text(row(list, 0), R.id.sy_yc_list_item_add));

        // Pulling up loads page two, bringing the total to 12: the oldest seeded row and, at index
        // 11, the paid registration of another type.
        screen.onPullUpToRefresh(null);
        waitFor("page 2", () -> count(list) == 12);
        assertEquals("已支付", text(row(list, 11), R.id.sy_yc_list_item_status));
        assertEquals("类        型：机动车维修", text(row(list, 11), R.id.sy_yc_list_item_type));
        // A third page has nothing, so only a toast comes and the list stays at twelve.
        screen.onPullUpToRefresh(null);
        toast("没有更多了");
        // Pulling down reloads from page one, so the list drops back to ten rows.
        screen.onPullDownToRefresh(null);
        waitFor("page 1 again", () -> count(list) == 10);

        // Another account has no registrations, so the list shows its empty-data view.
        login("13900139000", "654321");
        ShiYingYCListActivity none = start(ShiYingYCListActivity.class);
        waitFor("the empty list", () -> shown(none, R.id.company_list_no_data));
    }

    @Test
    public void payingAnUnpaidRegistrationAgain() {
        registration("张强", null);
        JsonObject r = registration("李明", "SY202612011001001");
        // The two seeded rows and the existing paid one give three rows, newest first: row 0 has
        // an order, row 1 has none, row 2 is paid.
        ShiYingYCListActivity screen = registrations(3);
        ListView list = list(screen, R.id.sy_yc_listview);
        // a paid one, and one without an order, don't react
        tapRow(list, 2);
        tapRow(list, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        tapRow(list, 0);
        OnlinePayActivity pay = next(screen, OnlinePayActivity.class);
        assertEquals("￥120", text(pay, R.id.online_order_price));
        click(pay, R.id.btn_online_go_pay);
        toast("请选择支付方式");
        // The second payment method fails here, yet the order is still updated: PayType becomes 1
        // and PayParam holds this order number as out_trade_no.
        click(pay, R.id.pay_zhifubao_checkbox);
        click(pay, R.id.btn_online_go_pay);
        toast("支付失败");
        screen = next(pay, ShiYingYCListActivity.class);
        JsonObject order = rows("orders", "OrderNO", "SY202612011001001").get(0);
        assertEquals(1, order.get("PayType").getAsInt());
        assertTrue(order.get("PayParam").getAsString().contains("out_trade_no=\"SY202612011001001\""));
        assertEquals(0, order.get("PayStatus").getAsInt());
        // The registration stays unpaid after the failed payment.
        assertEquals("0", r.get("PayStatus").getAsString());

        PayActivity.payResult = "success";
        try {
            // screen was reassigned above, so the lambda needs this effectively final copy.
            ShiYingYCListActivity again = screen;
            waitFor("the registrations", () -> count(list(again, R.id.sy_yc_listview)) == 3);
            tapRow(list(again, R.id.sy_yc_listview), 0);
            OnlinePayActivity paid = next(again, OnlinePayActivity.class);
            unionPay(paid);
            toast("支付成功");
            SyycSuccessActivity success = next(paid, SyycSuccessActivity.class);
            assertEquals("报名成功", text(success, R.id.tool_bar_title));
            click(success, R.id.tool_bar_menu);
            next(success, ShiYingYCListActivity.class);
        } finally {
            PayActivity.payResult = "cancel";
        }
    }
}
