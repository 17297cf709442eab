/*
 * Robolectric tests of the maintenance record screens reached from the member tab: the list with
 * its date filter and paging, the empty state, sending a new record with a picture for review,
 * viewing a record, and adding pictures to one. Each test logs in and opens the list. It then
 * follows taps into screens started for a result and returns with back, so the list can react to
 * the result. Pictures are written as small JPEG files in DCIM and chosen in the image picker
 * through pick. Submitted data is checked in the test server's tables and file store.
 */
package com.alsanix.chexinbang.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.preservecarrecord.AddPreserveCarRecordActivity;
import com.alsanix.chexinbang.ui.activity.preservecarrecord.PreserveCarRecordActivity;
import com.alsanix.chexinbang.ui.activity.preservecarrecord.PreserveCarRecordDetailActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 49–52: maintenance records, with a date filter; add one; view one; add pictures to one. */
public class RecordTest extends GarageTest {

    /** 我的 → 养车档案 (row 6). */
    static PreserveCarRecordActivity records() {
        IndexActivity index = home();
        click(index, R.id.index_mine);
        MineActivity mine = next(index, MineActivity.class);
        // Row 6 of the member list must open the record list for next to return it.
        tapRow((ListView) mine.findViewById(R.id.mine_list), 6);
        return next(mine, PreserveCarRecordActivity.class);
    }

    static ListView list(PreserveCarRecordActivity screen) {
        // The rows live in the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) screen.findViewById(R.id.preserve_car_record_listview)).getRefreshableView();
    }

    /**
     * The default account has three records once loading ends; the tests index them newest first.
     */
    static PreserveCarRecordActivity wangsRecords() {
        login();
        PreserveCarRecordActivity screen = records();
        waitFor("my records", () -> count(list(screen)) == 3);
        return screen;
    }

    /**
     * Reads each row's date in display order, so a filter's result is compared as a whole list.
     */
    static List<String> days(ListView list) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            days.add(rowText(list, i, R.id.car_record_list_item_time));
        }
        return days;
    }

    /**
     * Details open for a result, so the list hears back when pictures were added.
     */
    static PreserveCarRecordDetailActivity open(PreserveCarRecordActivity screen, int i) {
        tapRow(list(screen), i);
        return nextForResult(screen, PreserveCarRecordDetailActivity.class);
    }

    static int images(Activity screen, int grid) {
        // Counts pictures through the grid adapter rather than laid-out children, so it works
        // without a layout pass.
        return ((GridView) screen.findViewById(grid)).getAdapter().getCount();
    }

    @Test
    public void recordsWithADateFilter() {
        PreserveCarRecordActivity screen = wangsRecords();
        ListView list = list(screen);
        assertEquals("养车档案列表", text(screen, R.id.tool_bar_title));
        // Rows come newest first, and only row 0 shows the newest-record marker.
        assertEquals(Arrays.asList("2026-10-15", "2026-06-02", "2025-12-20"), days(list));
        assertEquals("重庆渝安汽车服务中心", rowText(list, 0, R.id.car_record_list_item_company));
        assertEquals("小保养", rowText(list, 0, R.id.car_record_list_item_type));
        assertEquals("渝B67890", rowText(list, 2, R.id.car_record_list_item_plate));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.car_record_list_item_zuixin).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.car_record_list_item_zuixin).getVisibility());

        // Search needs both ends: with no start date it toasts, then with no end date; each field
        // opens the date dialog that chooseDate fills.
        click(screen, R.id.preserve_car_record_search);
        expectToast("请选择开始时间");
        click(screen, R.id.preserve_car_record_start);
        chooseDate(2026, 6, 2);
        click(screen, R.id.preserve_car_record_search);
        expectToast("请选择结束时间");
        click(screen, R.id.preserve_car_record_end);
        chooseDate(2026, 10, 14);
        assertEquals("2026-10-14", text(screen, R.id.preserve_car_record_end));
        click(screen, R.id.preserve_car_record_search);
        // The newest record falls one day after the chosen end and is left out, while the record
        // on the start day stays, so the range includes its start.
        waitFor("the records in range", () -> days(list).equals(Arrays.asList("2026-06-02")));

        // Paging is started by calling the pull-up callback directly; the filtered set is used up,
        // so it toasts and keeps the single row.
        screen.onPullUpToRefresh(null);
        expectToast("没有更多了");
        assertEquals(1, count(list));
    }

    @Test
    public void aMemberWithoutRecordsIsOfferedToAddOne() {
        // A second account with no records sees the empty view, whose tap must open the add
        // screen.
        login("13900139000", "654321");
        PreserveCarRecordActivity screen = records();
        waitFor("the empty view", () -> shown(screen, R.id.preserve_car_record_no));
        click(screen, R.id.preserve_car_record_no);
        nextForResult(screen, AddPreserveCarRecordActivity.class);
    }

    @Test
    public void addARecordForReview() throws Exception {
        PreserveCarRecordActivity screen = wangsRecords();
        click(screen, R.id.tool_bar_menu);
        AddPreserveCarRecordActivity add = nextForResult(screen, AddPreserveCarRecordActivity.class);
        assertEquals("添加养车档案", text(add, R.id.tool_bar_title));
        waitFor("my default car", () -> text(add, R.id.add_preserve_car_record_info).equals("大众\n朗逸"));

        // Submitting reveals the checks one by one: the name, then a valid phone (the ten-digit
        // number fails), then a picture.
        click(add, R.id.add_preserve_car_record_commit);
        expectToast("输入您的姓名");
        type(add, R.id.add_preserve_car_record_name, "王先生");
        type(add, R.id.add_preserve_car_record_phone, "1380013800");
        click(add, R.id.add_preserve_car_record_commit);
        expectToast("输入正确的手机号码");
        type(add, R.id.add_preserve_car_record_phone, "13800138000");
        click(add, R.id.add_preserve_car_record_commit);
        expectToast("请选择维修档案信息图片");

        // The car label opens the car list for a result, and picking row 1 replaces the default
        // car shown.
        click(add, R.id.add_preserve_car_record_info);
        MyCarListActivity cars = nextForResult(add, MyCarListActivity.class);
        waitFor("my cars", () -> count(MyCarTest.cars(cars)) == 2);
        tapRow(MyCarTest.cars(cars), 1);
        back(add, cars);
        assertEquals("本田\n雅阁", text(add, R.id.add_preserve_car_record_info));

        // A real JPEG is written to DCIM before the picker opens so it has a row; pick chooses row
        // 0 and hands it back.
        picture("record1.jpg");
        click(add, R.id.add_preserve_car_record_add);
        pick(add, 0);
        assertEquals(1, images(add, R.id.add_preserve_car_record_grid));
        type(add, R.id.add_preserve_car_record_desc, "4S店换刹车片的单据");
        click(add, R.id.add_preserve_car_record_commit);
        // A successful submit shows a review notice and the form finishes with RESULT_OK.
        expectToast("提交成功，档案将在1-2个工作日审核完毕");
        waitFor("the list again", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The first upload row holds the second car, the member, the description, and an image URL
        // whose path after the image host names a file the server stored.
        JsonObject upload = rows("archiveUploads").get(0);
        assertEquals(2, upload.get("MemberCarID").getAsInt());
        assertEquals(1, upload.get("MemberID").getAsInt());
        assertEquals("4S店换刹车片的单据", upload.get("Describe").getAsString());
        String url = upload.get("ArchivesImg").getAsString();
        assertNotNull(server.store.files.get(url.substring("http://img.service.example/".length())));
        // waits for review: the list stays as it was
        back(screen, add);
        waitFor("my records", () -> count(list(screen)) == 3);
    }

    @Test
    public void viewARecord() {
        PreserveCarRecordActivity screen = wangsRecords();
        PreserveCarRecordDetailActivity detail = open(screen, 1);
        assertEquals("养车档案详情", text(detail, R.id.tool_bar_title));
        assertEquals("大众", text(detail, R.id.my_car_list_item_makename));
        // The detail reuses the car item's view IDs, so the plate appears in the view named for
        // the model.
        assertEquals("渝A12345", text(detail, R.id.my_car_list_item_modelname));
        assertEquals("江北捷途汽修厂", text(detail, R.id.preserve_car_record_detail_company));
        assertEquals("大保养", text(detail, R.id.preserve_car_record_detail_type));
        assertEquals("陈师傅", text(detail, R.id.preserve_car_record_detail_guwen));
        assertEquals("2026-06-02", text(detail, R.id.preserve_car_record_detail_f_time));
        assertEquals("568.0元", text(detail, R.id.preserve_car_record_detail_all_price));
        // Project and part lines sit in two lists, each row showing its price with the 元 suffix.
        ListView projects = (ListView) detail.findViewById(R.id.project_json_model_list);
        assertEquals(2, count(projects));
        assertEquals("更换空滤火花塞", rowText(projects, 1, R.id.preserve_car_record_detail_project));
        assertEquals("90元", rowText(projects, 1, R.id.preserve_car_record_detail_time_price));
        ListView parts = (ListView) detail.findViewById(R.id.parts_json_model_list);
        assertEquals(3, count(parts));
        assertEquals("168元", rowText(parts, 2, R.id.preserve_car_record_detail_price));
        assertEquals(1, images(detail, R.id.preserve_car_record_detail_grid));
        // Record 1 is read-only: the toolbar action is invisible and the add-picture button is
        // gone.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tool_bar_menu).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.preserve_car_record_detail_add).getVisibility());

        // Tapping a picture starts the image viewer with state "1".
        tapRow((AdapterView<?>) detail.findViewById(R.id.preserve_car_record_detail_grid), 0);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("1", viewer.getStringExtra("state"));
    }

    @Test
    public void addPicturesToARecord() throws Exception {
        PreserveCarRecordActivity screen = wangsRecords();
        PreserveCarRecordDetailActivity detail = open(screen, 0);
        // The newest record is editable: the toolbar action reads 完成 and the add button shows, but
        // finishing with no picture is refused.
        assertEquals("完成", text(detail, R.id.tool_bar_menu));
        assertTrue(shown(detail, R.id.preserve_car_record_detail_add));
        click(detail, R.id.tool_bar_menu);
        expectToast("请选择维修档案信息图片");

        picture("bill1.jpg");
        picture("bill2.jpg");
        // Each add opens the picker for one picture: the first pick takes DCIM row 0 and the
        // second row 1, so the grid holds two.
        click(detail, R.id.preserve_car_record_detail_add);
        pick(detail, 0);
        click(detail, R.id.preserve_car_record_detail_add);
        pick(detail, 1);
        assertEquals(2, images(detail, R.id.preserve_car_record_detail_grid));
        click(detail, R.id.tool_bar_menu);
        waitFor("the record saved", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The store keeps a record's pictures as one comma-separated string, which splits here
        // into two parts.
        String urls = record("carRecords", "ID", 1).get("ArchivesImg").getAsString();
        assertEquals(2, urls.split(",").length);

        back(screen, detail);
        waitFor("my records", () -> count(list(screen)) == 3);
        // Reopened after saving, the record shows both pictures and is no longer editable.
        PreserveCarRecordDetailActivity again = open(screen, 0);
        assertEquals(2, images(again, R.id.preserve_car_record_detail_grid));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tool_bar_menu).getVisibility());
    }
}
