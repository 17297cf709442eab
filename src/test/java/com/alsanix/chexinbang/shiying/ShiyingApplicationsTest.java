/*
 * Covers a member's 实迎 sign-up applications: paying the fee, the list, viewing one read-only,
 * editing an unpaid one and deleting one. Results are checked against the server's
 * "shiyingApplications", "shiyingImages" and "orders" tables and its file store. `application()`
 * seeds an unpaid row for member 1, plus one stored PNG and one image row for each certificate
 * name. `myApplications(rows)` opens 我的报名 from the 实迎 home and waits for that many rows. Member 1
 * already holds one paid application, so every count is one above what a test seeds.
 */
package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.dialog.MyTipsDialog;
import com.alsanix.chexinbang.ui.activity.shiying.MyShiYingEnterInfoAcyivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterInfoActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingOnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.google.gson.JsonObject;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

/** Pay the fee, my applications, view one, edit an unpaid one, delete one. */
public class ShiyingApplicationsTest extends ShiyingBase {

    /** An unpaid application of 王先生 as SYSignUp/Add keeps it, its certificate pictures on the image host. */
    JsonObject application(String name, String testType, String type, String price, String... certificates) throws Exception {
        // The id is taken first because each certificate's file path and image row embed it.
        long id = server.store.nextId();
        JsonObject a = json("{'OpenCode':'OC-13800138000','Birthday':'1990-07-16','IDCard':'500108199007160038','Education':'高中',"
                + "'Address':'重庆市南岸区南坪路8号','Telephone':'13800138000','Img':'','Company':'重庆示例汽修厂','CompanyTel':'023-62000000',"
                + "'YunGuanSuo':'南岸区','PayStatus':'0','IsPass':0,'AuditStatus':0,'IsValid':1,'CreationTime':'2026-12-01T10:00:00','MemberID':1}");
        a.addProperty("ID", id);
        a.addProperty("Name", name);
        a.addProperty("TestType", testType);
        a.addProperty("Type", type);
        a.addProperty("Price", price);
        // PayStatus is kept as the string "0", and the assertions compare it as a string.
        server.store.add("shiyingApplications", a);
        byte[] png = Files.readAllBytes(picture("certificate.png").toPath());
        for (String certificate : certificates) {
            // Each certificate gets its own file under shiying/<id>/, plus an image row linked
            // back by SYSignUpID whose Imgs is the full IMAGE_HOST URL of that file.
            String file = "shiying/" + id + "/" + server.store.nextId() + ".png";
            server.store.files.put(file, png);
            JsonObject image = new JsonObject();
            image.addProperty("ID", server.store.nextId());
            image.addProperty("SYSignUpID", id);
            image.addProperty("Certificate", certificate);
            image.addProperty("Imgs", StandInServer.IMAGE_HOST + file);
            server.store.add("shiyingImages", image);
        }
        return a;
    }

    /** 我的报名, from the 实迎 home, once its rows have come. */
    static MyShiYingEnterInfoAcyivity myApplications(int rows) {
        ShiYingEnterIndexActivity home = ShiyingHomeTest.shiyingHome();
        click(home, R.id.shiying_index_my_enter);
        MyShiYingEnterInfoAcyivity mine = next(home, MyShiYingEnterInfoAcyivity.class);
        waitFor("the applications", () -> count(list(mine, R.id.my_enter_info_list)) == rows);
        return mine;
    }

    static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * Counts the picture views inside a certificate section, which the form adds as each download
     * completes.
     */
    static int children(ShiYingEnterInfoActivity form, int id) {
        return ((ViewGroup) form.findViewById(id)).getChildCount();
    }

    @Test
    public void payingTheFeeMakesAnOrderAndLeavesTheApplicationUnpaid() throws Exception {
        JsonObject a = application("李明", "机修", "维修从业资格证", "830");
        MyShiYingEnterInfoAcyivity mine = myApplications(2);
        // Row 0 is the newest application, the unpaid one just seeded.
        row(list(mine, R.id.my_enter_info_list), 0).findViewById(R.id.enter_info_list_item_pay).performClick();
        ShiYingOnlinePayActivity pay = next(mine, ShiYingOnlinePayActivity.class);
        assertEquals("￥830", text(pay, R.id.online_order_price));
        click(pay, R.id.btn_online_go_pay);
        // Without a payment method, submitting only shows a toast and no order exists yet for the
        // application.
        toast("请选择支付方式");
        assertTrue(rows("orders", "TargetID", a.get("ID")).isEmpty());
        click(pay, R.id.pay_zhifubao_checkbox);
        click(pay, R.id.btn_online_go_pay);
        // With PayTask.resultStatus at 6001 (the value restored at the end) the payment fails, yet
        // the order is already made. There is one order whose TargetID is the application id, with
        // FunType 5290, the 830 fee and PayStatus 0. The application keeps PayStatus "0" but gains
        // that order's OrderNO.
        toast("支付失败");
        assertTrue(pay.isFinishing());
        mine = next(pay, MyShiYingEnterInfoAcyivity.class);

        List<JsonObject> orders = rows("orders", "TargetID", a.get("ID"));
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(order.get("OrderNO"), a.get("OrderNO"));
        assertEquals("5290", order.get("FunType").getAsString());
        assertEquals(830, order.get("PayMoney").getAsDouble(), 0);
        assertEquals(0, order.get("PayStatus").getAsInt());
        assertEquals(1, order.get("MemberID").getAsInt());
        assertEquals("0", a.get("PayStatus").getAsString());

        // still unpaid: paying again resubmits the same order, here through UnionPay, cancelled
        ListView list = list(mine, R.id.my_enter_info_list);
        // Back on the list, the row still offers pay because the application remains unpaid.
        waitFor("the applications", () -> count(list) == 2);
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.enter_info_list_item_pay));
        row(list, 0).findViewById(R.id.enter_info_list_item_pay).performClick();
        ShiYingOnlinePayActivity again = next(mine, ShiYingOnlinePayActivity.class);
        click(again, R.id.pay_yinlian_checkbox);
        click(again, R.id.btn_online_go_pay);
        // The UnionPay screen is started for request code 10 only after the server answers, hence
        // the wait; handing back its empty result counts as a cancel.
        waitFor("the UnionPay screen", () -> shadowOf(again).peekNextStartedActivityForResult() != null
                && shadowOf(again).peekNextStartedActivityForResult().requestCode == 10);
        giveBack(again, nextForResult(again, PayActivity.class, 10));
        toast("您取消了本次支付");
        MyShiYingEnterInfoAcyivity back = next(again, MyShiYingEnterInfoAcyivity.class);
        // The repeat payment reuses the single order, now with PayType 5 and a PayParam starting
        // "tn=", still unpaid.
        assertEquals(1, rows("orders", "TargetID", a.get("ID")).size());
        assertEquals(5, order.get("PayType").getAsInt());
        assertTrue(order.get("PayParam").getAsString().startsWith("tn="));
        assertEquals(0, order.get("PayStatus").getAsInt());

        // Setting resultStatus to 9000 makes the Alipay call report success; the finally restores
        // 6001 so other tests keep seeing failures.
        PayTask.resultStatus = "9000";
        try {
            waitFor("the applications", () -> count(list(back, R.id.my_enter_info_list)) == 2);
            row(list(back, R.id.my_enter_info_list), 0).findViewById(R.id.enter_info_list_item_pay).performClick();
            ShiYingOnlinePayActivity paid = next(back, ShiYingOnlinePayActivity.class);
            click(paid, R.id.pay_zhifubao_checkbox);
            click(paid, R.id.btn_online_go_pay);
            toast("支付成功");
            next(paid, MyShiYingEnterInfoAcyivity.class);
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void myApplicationsShowEachStateNewestFirst() throws Exception {
        application("李明", "机修", "维修从业资格证", "830");
        MyShiYingEnterInfoAcyivity mine = myApplications(2);
        ListView list = list(mine, R.id.my_enter_info_list);
        View unpaid = row(list, 0);
        assertEquals("李明-机修", text(unpaid, R.id.enter_info_list_item_type));
        assertEquals("2026-12-01", text(unpaid, R.id.enter_info_list_item_time));
        // The unpaid row hides its price block, while the paid row shows ￥2480.
        assertEquals(View.GONE, visibility(unpaid, R.id.enter_info_list_item_price_lin));
        View paid = row(list, 1);
        assertEquals("王先生-发动机维修师", text(paid, R.id.enter_info_list_item_type));
        assertEquals("2026-08-01", text(paid, R.id.enter_info_list_item_time));
        assertEquals("￥2480", text(paid, R.id.enter_info_list_item_price));
        // Modify, delete and pay each appear only on the unpaid row.
        for (int button : new int[]{R.id.enter_info_list_item_modify, R.id.enter_info_list_item_delete, R.id.enter_info_list_item_pay}) {
            assertEquals(View.VISIBLE, visibility(unpaid, button));
            assertEquals(View.GONE, visibility(paid, button));
        }
        // Back from this screen explicitly starts the 实迎 home rather than only finishing.
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ShiYingEnterIndexActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // The second member has no applications, so the empty marker shows and the list has no
        // rows.
        login("13900139000", "654321");
        MyShiYingEnterInfoAcyivity none = start(MyShiYingEnterInfoAcyivity.class);
        waitFor("the empty list", () -> shown(none, R.id.my_enter_info_zanwu));
        assertEquals(0, count(list(none, R.id.my_enter_info_list)));
    }

    @Test
    public void viewingAnApplicationShowsItReadOnlyWithItsCertificates() throws Exception {
        byte[] png = Files.readAllBytes(picture("certificate.png").toPath());
        // Four files are stored under shiying/1/; the wait below needs all four downloaded and two
        // pictures in the sfz section.
        for (String file : new String[]{"zp", "sfz1", "sfz2", "xlzm"}) {
            server.store.files.put("shiying/1/" + file + ".jpg", png);
        }
        MyShiYingEnterInfoAcyivity mine = myApplications(1);
        tapRow(list(mine, R.id.my_enter_info_list), 0);
        ShiYingEnterInfoActivity form = next(mine, ShiYingEnterInfoActivity.class);
        assertEquals("王先生", text(form, R.id.shiying_enter_info_name));
        assertEquals("发动机维修师", text(form, R.id.shiying_enter_info_test_type));
        assertEquals("重庆示例汽车维修有限公司", text(form, R.id.shiying_enter_info_company_name));
        assertEquals("渝中区", text(form, R.id.shiying_enter_info_company_county));
        // The form is read-only here: TYPE_NULL input, an INVISIBLE menu and the jsz_lin_o section
        // GONE.
        assertEquals(InputType.TYPE_NULL, ((EditText) form.findViewById(R.id.shiying_enter_info_id_number)).getInputType());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.tool_bar_menu).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.shiying_enter_info_jsz_lin_o).getVisibility());
        waitFor("the certificates", () -> children(form, R.id.shiying_enter_info_sfz_lin) == 2 && downloaded() == 4);
        assertEquals(1, children(form, R.id.shiying_enter_info_zp_lin));
        assertEquals(1, children(form, R.id.shiying_enter_info_xlzm_lin));

        // Tapping the sfz section opens the viewer for request code 6 at the first of its two
        // pictures, with delete hidden.
        click(form, R.id.shiying_enter_info_sfz_lin);
        ShowImageActivity viewer = nextForResult(form, ShowImageActivity.class, 6);
        assertEquals("1/2", text(viewer, R.id.dialog_show_image_num));
        assertFalse(shown(viewer, R.id.dialog_show_image_delete));
    }

    @Test
    public void editingAnUnpaidApplicationSendsItAndItsCertificatesAgain() throws Exception {
        JsonObject a = application("李明", "发动机维修师", "汽车维修等级证", "2480", "免冠照", "身份证", "学历证");
        MyShiYingEnterInfoAcyivity mine = myApplications(2);
        row(list(mine, R.id.my_enter_info_list), 0).findViewById(R.id.enter_info_list_item_modify).performClick();
        ShiYingEnterInfoActivity form = next(mine, ShiYingEnterInfoActivity.class);
        assertEquals("李明", text(form, R.id.shiying_enter_info_name));
        assertTrue(shown(form, R.id.tool_bar_menu));
        // The three seeded certificate pictures must finish downloading before the edit, because
        // saving sends them again.
        waitFor("the certificates", () -> downloaded() == 3);
        type(form, R.id.shiying_enter_info_name, "李小明");
        pick(form, R.id.shiying_enter_info_zp_add, "zp2.png");
        click(form, R.id.tool_bar_menu);
        // Saving through the menu shows a MyTipsDialog; confirming it returns to the list.
        waitFor("the tip", () -> dialog() instanceof MyTipsDialog);
        assertEquals("报名信息修改成功", dialogText(R.id.tips_dialog_content));
        dialog().findViewById(R.id.tips_dialog_ensure).performClick();
        next(form, MyShiYingEnterInfoAcyivity.class);

        // The stored row's Name is updated in place. Every image row's URLs now point under
        // upload/, so all certificates were uploaded again, and 免冠照 holds two URLs, its original
        // plus the picked zp2.png.
        assertEquals("李小明", a.get("Name").getAsString());
        for (JsonObject image : rows("shiyingImages", "SYSignUpID", a.get("ID"))) {
            String[] urls = image.get("Imgs").getAsString().split(",");
            assertEquals(image.get("Certificate").getAsString().equals("免冠照") ? 2 : 1, urls.length);
            for (String url : urls) {
                assertTrue(url, url.startsWith(StandInServer.IMAGE_HOST + "upload/"));
            }
        }
    }

    @Test
    public void deletingRemovesAnUnpaidApplicationButNotAPaidOne() throws Exception {
        JsonObject a = application("李明", "发动机维修师", "汽车维修等级证", "2480", "身份证");
        JsonObject b = application("张强", "电器", "维修从业资格证", "830");
        MyShiYingEnterInfoAcyivity mine = myApplications(3);
        ListView list = list(mine, R.id.my_enter_info_list);
        // Row 1 is 李明's application, seeded before 张强's. Confirming deletes it together with its
        // image rows, and the list reloads to two rows.
        row(list, 1).findViewById(R.id.enter_info_list_item_delete).performClick();
        assertEquals("确认删除？", dialogText(R.id.dialog_title));
        confirm(dialog());
        waitFor("the reload", () -> count(list) == 2);
        assertEquals("张强-电器", text(row(list, 0), R.id.enter_info_list_item_type));
        assertTrue(rows("shiyingApplications", "ID", a.get("ID")).isEmpty());
        assertTrue(rows("shiyingImages", "SYSignUpID", a.get("ID")).isEmpty());

        // 张强's fee got paid while the list was open
        b.addProperty("PayStatus", "1");
        row(list, 0).findViewById(R.id.enter_info_list_item_delete).performClick();
        confirm(dialog());
        toast("删除失败");
        assertEquals(1, rows("shiyingApplications", "ID", b.get("ID")).size());
    }
}
