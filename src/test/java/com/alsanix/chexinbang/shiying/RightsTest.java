/*
 * Drives the complaint flow: the home screen's 我要维权 entry, the completed-order list, the complaint
 * form, the member's complaint list and a complaint's details. Results are checked against the
 * server's "orders" and "rights" tables. `order()` and `complaint()` seed rows directly,
 * `myComplaints(rows)` reaches the list through "我的" row 2 and waits for the given count, and
 * `complaintForm()` starts the form for an order. The counts show one complaint of member 1
 * already stored, so each expected count is one above what a test seeds for member 1.
 */
package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.rights.AddRightActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightDetailsActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightsListActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

import standin.StandInServer;

/** File a complaint about an order, my complaints, view one, delete one. */
public class RightsTest extends ShiyingBase {

    /** A completed order (the stand-in's table "orders": OrderListBean + MemberID). */
    JsonObject order(String orderNo, int member) {
        // The order is stored with PayStatus 6, the value the order list is filtered by, and its
        // JsonModel is a JSON array inside a string.
        JsonObject o = json("{'CompanyID':3,'CompanyName':'示例汽车服务中心','CRNO':'','FunType':'5201','Platform':1,'OrderMoney':380,"
                + "'PayMoney':380,'PayType':1,'PayStatus':6,'CreationTime':'2026-11-20T09:00:00','PayTime':'2026-11-20T09:05:00',"
                + "'JsonModel':\"[{'Name':'小保养','Img':'','BespeakTime':'2026-11-20'}]\"}");
        // OrderNO and MemberID are set per call so one test can hold orders of two members.
        o.addProperty("ID", server.store.nextId());
        o.addProperty("OrderNO", orderNo);
        o.addProperty("MemberID", member);
        server.store.add("orders", o);
        return o;
    }

    /** A complaint as AddRights keeps it. */
    JsonObject complaint(String title, int member, String imgs) {
        // Every seeded complaint points at the same order number and company; callers vary only
        // the title, the member and the comma-separated image URLs.
        JsonObject r = json("{'OpenCode':'','Name':'王先生','Phone':'13800138000','CompanyId':3,'CompanyName':'示例汽车服务中心',"
                + "'OrderNo':'BY202611200001','Summary':'更换的机油与约定品牌不符。','RightsType':0,'FunType':5201,"
                + "'AddTime':'2026-11-21T08:00:00','AuditStatus':0,'IsOtherShow':0,'IsValid':1}");
        r.addProperty("ID", server.store.nextId());
        r.addProperty("MemberId", member);
        r.addProperty("Title", title);
        r.addProperty("Imgs", imgs);
        server.store.add("rights", r);
        return r;
    }

    /** 我的维权: row 2 of "我的", once its rows have come. */
    static RightsListActivity myComplaints(int rows) {
        IndexActivity index = home();
        click(index, R.id.index_mine);
        MineActivity mine = next(index, MineActivity.class);
        ListView entries = (ListView) mine.findViewById(R.id.mine_list);
        entries.performItemClick(entries.getAdapter().getView(2, null, entries), 2, 2);
        RightsListActivity list = next(mine, RightsListActivity.class);
        waitFor("the complaints", () -> count(list(list, R.id.rights_list_listview)) == rows);
        return list;
    }

    /** The order list's 维权 button opens the form for its order (request code 1). */
    static AddRightActivity complaintForm(Activity orderList, JsonObject order) {
        Intent intent = new Intent(orderList, AddRightActivity.class);
        // The JSON row becomes an OrderListBean through Gson, so the form receives the same extra
        // type the order list passes.
        intent.putExtra("orderListBean", new Gson().fromJson(order, OrderListBean.class));
        return start(AddRightActivity.class, parceled(intent));
    }

    static void answer(int button) {
        // Acts on the newest alert dialog, so it must follow the action that showed it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void filingAComplaintAboutACompletedOrder() {
        JsonObject mine = order("BY202611200001", 1);
        JsonObject others = order("BY202611200002", 2);
        IndexActivity index = home();
        click(index, R.id.index_right);
        RightActivity right = next(index, RightActivity.class);
        assertEquals("我要维权", text(right, R.id.tool_bar_title));
        click(right, R.id.btn_right);
        // The 我要维权 button opens the order list with paystatus "6" in "right" mode; this intent is
        // reused below to start that list.
        Intent toOrders = shadowOf(right).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), toOrders.getComponent().getClassName());
        assertEquals("6", toOrders.getStringExtra("paystatus"));
        assertEquals("right", toOrders.getStringExtra("state"));

        // an order of another member is refused
        AddRightActivity form = complaintForm(right, others);
        // A form for another member's order passes the local checks but the server refuses it,
        // leaving only the one complaint already stored.
        type(form, R.id.add_right_title, "不是我的订单");
        type(form, R.id.add_right_name, "王先生");
        type(form, R.id.add_right_phone, "13800138000");
        click(form, R.id.add_right_commit);
        toast("提交失败");
        assertEquals(1, server.store.table("rights").size());

        // my completed order: its row's 维权 button opens the form
        OrderListActivity orders = start(OrderListActivity.class, toOrders);
        ListView rows = list(orders, R.id.order_list_listview);
        waitFor("my completed orders", () -> count(rows) == 1);
        // `getView` at the header count builds the first data row, whose 维权 button starts the form
        // for a result; that intent is then launched by hand.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.order_list_item_weiquan).performClick();
        form = start(AddRightActivity.class, parceled(shadowOf(orders).getNextStartedActivityForResult().intent));
        assertEquals("BY202611200001", text(form, R.id.add_right_orderNo));
        // Checks run title, then contact name, then phone; the ten-digit number is rejected.
        click(form, R.id.add_right_commit);
        assertEquals("请为维权添加标题", toast());
        type(form, R.id.add_right_title, "保养漏做项目");
        click(form, R.id.add_right_commit);
        assertEquals("请填写联系人", toast());
        type(form, R.id.add_right_name, "王先生");
        type(form, R.id.add_right_phone, "1380013800");
        click(form, R.id.add_right_commit);
        assertEquals("请填写正确的手机号码", toast());
        type(form, R.id.add_right_phone, "13800138000");
        type(form, R.id.add_right_desc, "套餐内的空调滤芯没有更换。");
        // The add button is visible before each of the three picks and GONE after the third, so
        // three pictures is the limit.
        for (int i = 1; i <= 3; i++) {
            assertTrue(shown(form, R.id.add_right_add));
            pick(form, R.id.add_right_add, "right" + i + ".png");
        }
        assertEquals(View.GONE, form.findViewById(R.id.add_right_add).getVisibility());
        assertEquals(3, ((GridView) form.findViewById(R.id.add_right_grid)).getAdapter().getCount());
        click(form, R.id.add_right_commit);
        AddRightActivity sent = form;
        waitFor("the complaint", sent::isFinishing);
        // On success the form returns RESULT_OK. The stored complaint takes its company and
        // FunType from the order and starts with AuditStatus 0.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JsonObject r = rows("rights", "OrderNo", "BY202611200001").get(0);
        assertEquals(1, r.get("MemberId").getAsInt());
        assertEquals("保养漏做项目", r.get("Title").getAsString());
        assertEquals("套餐内的空调滤芯没有更换。", r.get("Summary").getAsString());
        assertEquals(3, r.get("CompanyId").getAsInt());
        assertEquals("示例汽车服务中心", r.get("CompanyName").getAsString());
        assertEquals(5201, r.get("FunType").getAsInt());
        assertEquals(0, r.get("AuditStatus").getAsInt());
        // Each of the three URLs must be IMAGE_HOST followed by the path of a file uploaded to the
        // store.
        String[] urls = r.get("Imgs").getAsString().split(",");
        assertEquals(3, urls.length);
        for (String url : urls) {
            assertTrue(server.store.files.containsKey(url.substring(StandInServer.IMAGE_HOST.length())));
        }
    }

    @Test
    public void myComplaintsAreListedNewestFirst() {
        // Only member 1's complaints show: the seeded one first, then the older stored one.
        // AuditStatus appears as 未审核 or 已审.
        complaint("机油品牌不符", 1, "");
        complaint("别人的维权", 2, "");
        RightsListActivity screen = myComplaints(2);
        ListView list = list(screen, R.id.rights_list_listview);
        assertEquals("机油品牌不符", text(row(list, 0), R.id.right_list_item_name));
        assertEquals("2026-11-21", text(row(list, 0), R.id.right_list_item_time));
        assertEquals("未审核", text(row(list, 0), R.id.right_list_item_status));
        assertEquals("保养后异响未解决", text(row(list, 1), R.id.right_list_item_name));
        assertEquals("2026-09-06", text(row(list, 1), R.id.right_list_item_time));
        assertEquals("已审", text(row(list, 1), R.id.right_list_item_status));
    }

    @Test
    public void viewingAComplaintShowsItsDetailsAndPictures() throws Exception {
        // Both picture paths are served the same PNG, so the details grid loads two images.
        byte[] png = Files.readAllBytes(picture("evidence.png").toPath());
        server.store.files.put("rights/1.png", png);
        server.store.files.put("rights/2.png", png);
        complaint("机油品牌不符", 1, StandInServer.IMAGE_HOST + "rights/1.png," + StandInServer.IMAGE_HOST + "rights/2.png");
        RightsListActivity screen = myComplaints(2);
        tapRow(list(screen, R.id.rights_list_listview), 0);
        RightDetailsActivity details = nextForResult(screen, RightDetailsActivity.class, 0);
        assertEquals("机油品牌不符", text(details, R.id.right_details_title));
        assertEquals("BY202611200001", text(details, R.id.right_details_orderNo));
        assertEquals("2026-11-21", text(details, R.id.right_details_time));
        assertEquals("更换的机油与约定品牌不符。", text(details, R.id.right_details_desc));
        assertEquals("王先生", text(details, R.id.right_details_name));
        assertEquals("13800138000", text(details, R.id.right_details_phone));
        assertEquals("未审核", text(details, R.id.right_details_status));
        GridView grid = (GridView) details.findViewById(R.id.right_details_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking grid child 1 opens the viewer at the second picture ("2/2") with its delete
        // button hidden.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        ShowImageActivity viewer = nextForResult(details, ShowImageActivity.class, 1);
        assertEquals("2/2", text(viewer, R.id.dialog_show_image_num));
        assertFalse(shown(viewer, R.id.dialog_show_image_delete));
    }

    @Test
    public void deletingAComplaintFromTheListOrItsDetails() {
        JsonObject first = complaint("机油品牌不符", 1, "");
        JsonObject second = complaint("工时费多收", 1, "");
        RightsListActivity screen = myComplaints(3);
        ListView list = list(screen, R.id.rights_list_listview);
        // Row 0 is the most recently seeded complaint, `second`; confirming its delete removes it
        // from the store and leaves two rows.
        row(list, 0).findViewById(R.id.right_list_item_del).performClick();
        assertEquals("确认删除该维权信息？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the reload", () -> count(list) == 2);
        assertTrue(rows("rights", "ID", second.get("ID")).isEmpty());
        assertEquals("机油品牌不符", text(row(list, 0), R.id.right_list_item_name));

        // The remaining top row is opened for a result. Deleting from the details screen finishes
        // it, and handing its result back makes the list reload to one row.
        tapRow(list, 0);
        RightDetailsActivity details = nextForResult(screen, RightDetailsActivity.class, 0);
        click(details, R.id.right_details_del);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the delete", details::isFinishing);
        assertTrue(rows("rights", "ID", first.get("ID")).isEmpty());
        giveBack(screen, details);
        waitFor("the reload", () -> count(list) == 1);

        // gone meanwhile (deleted elsewhere): the server has nothing to delete
        server.store.remove("rights", rows("rights", "ID", 1).get(0));
        row(list, 0).findViewById(R.id.right_list_item_del).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        toast("删除失败");
    }
}
