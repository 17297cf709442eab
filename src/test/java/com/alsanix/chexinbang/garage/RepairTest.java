/*
 * Robolectric tests drive the repair screen as a user would: each test reaches RepairActivity from
 * the home screen, logging in first where needed, and then follows the screens it opens, such as
 * the car list, the login screen, the booking form and the place picker. Results are checked back
 * on the repair screen. Assertions cover both what the screens show and the rows kept in the test
 * server's store, so each user action is checked against the fields the backend received. repair
 * and repairForWang are the shared entry points. savedPlace writes straight to the store and is
 * called before the repair screen opens in both tests that use it.
 */
package com.alsanix.chexinbang.garage;

import static com.alsanix.chexinbang.garage.CompanyTest.SHUNDA;
import static com.alsanix.chexinbang.garage.CompanyTest.YUAN;
import static com.alsanix.chexinbang.garage.CompanyTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.location.LocationActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepairActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepqirPointActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import android.view.View;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;

import java.util.Arrays;

/** Jobs 38, 53 and 54: pick a place, repair garages for my car, book a repair. */
public class RepairTest extends GarageTest {
    /**
     * Name of a garage that appears in the lists next to YUAN and SHUNDA; tests compare whole
     * ordered name lists, so its position shows how the list was sorted.
     */
    static final String JIETU = "江北捷途汽修厂";

    static RepairActivity repair() {
        // No login happens here, so the screen opens without car information and its garage list
        // stays empty until a car is known.
        IndexActivity index = home();
        click(index, R.id.index_repair_lin);
        return next(index, RepairActivity.class);
    }

    /** The repair screen of 王先生, with the garages for his 大众. */
    static RepairActivity repairForWang() {
        // Logging in before the screen opens makes it load garages for the member's car; the wait
        // ends once three rows are listed.
        login();
        RepairActivity repair = repair();
        waitFor("the repair garages", () -> count(CompanyTest.list(repair)) == 3);
        return repair;
    }

    void savedPlace(String name) {
        // Adds one saved place for member 1 directly to the store, with the given name and fixed
        // coordinates, so the picker opens with exactly one entry.
        server.store.add("memberLocations", json("{ID: 950, EnterName: '重庆市渝中区', Name: '" + name + "', OpenCode: 'OC-13800138000',"
                + " Lng: 106.52, Lat: 29.53, Type: 0, CreationTime: '2026-12-01T09:00:00', IsValid: 1, MemberID: 1}"));
    }

    @Test
    public void repairGaragesForMyCar() {
        RepairActivity repair = repairForWang();
        ListView list = CompanyTest.list(repair);
        // With a car known, the tip shows the filter sentence and hides the set-car hint.
        assertEquals("根据您的车辆信息筛选出如下企业", text(repair, R.id.repair_tip_content));
        assertFalse(shown(repair, R.id.repair_tip_set));
        assertEquals(Arrays.asList(YUAN, JIETU, SHUNDA), names(list));
        // Tapping the call area of the second row starts an intent whose data is a tel URI built
        // from that garage's phone.
        row(list, 1).findViewById(R.id.repair_call_lin).performClick();
        assertEquals("tel:023-67705678", shadowOf(repair).getNextStartedActivity().getDataString());

        // his 本田: 捷途 and 顺达 do not repair it
        click(repair, R.id.repair_tip_lin);
        // The car list is opened for a result, and its state extra tells it that the repair screen
        // started it.
        MyCarListActivity cars = nextForResult(repair, MyCarListActivity.class);
        assertEquals("repair", cars.getIntent().getStringExtra("state"));
        ListView carList = (ListView) cars.findViewById(R.id.my_car_listview);
        waitFor("my cars", () -> count(carList) == 2);
        // Picking the second car and handing the result back refilters the list, which shrinks to
        // one garage.
        tapRow(carList, 1);
        back(repair, cars);
        waitFor("the garages for the 本田", () -> names(list).equals(Arrays.asList(YUAN)));
    }

    @Test
    public void loggingInFromTheTipLoadsTheGarages() {
        RepairActivity repair = repair();
        assertEquals("暂未设置车辆信息", text(repair, R.id.repair_tip_content));
        // Without login the tip asks for a car, and tapping it leads to the login screen rather
        // than the car list.
        assertTrue(shown(repair, R.id.repair_tip_set));
        assertEquals(0, count(CompanyTest.list(repair)));
        click(repair, R.id.repair_tip_lin);
        LoginActivity login = nextForResult(repair, LoginActivity.class);
        loginOn(login, "13800138000", "123456");
        // Once the login result is handed back, the screen loads the garages by itself, with no
        // further tap.
        back(repair, login);
        waitFor("the repair garages", () -> count(CompanyTest.list(repair)) == 3);
        assertEquals("根据您的车辆信息筛选出如下企业", text(repair, R.id.repair_tip_content));
    }

    @Test
    public void bookARepairAndItBecomesMyOrder() {
        RepairActivity repair = repairForWang();
        // The booking area of the first row opens the form, prefilled with the member's name,
        // phone and car model.
        row(CompanyTest.list(repair), 0).findViewById(R.id.repair_point_lin).performClick();
        RepqirPointActivity point = next(repair, RepqirPointActivity.class);
        assertEquals("我要维修", text(point, R.id.tool_bar_title));
        assertEquals("王先生", text(point, R.id.repair_point_name));
        assertEquals("13800138000", text(point, R.id.repair_point_phone));
        assertEquals("朗逸", text(point, R.id.repair_point_model_name));

        // Submit checks run in the order name, phone, time. With name and phone filled, only the
        // time error shows; clearing the name then gives the name error even though the time is
        // still unset.
        click(point, R.id.repair_point_commit);
        expectToast("请选择时间");
        type(point, R.id.repair_point_name, "");
        click(point, R.id.repair_point_commit);
        expectToast("请填写姓名");
        type(point, R.id.repair_point_name, "王先生");
        // A ten-digit number is rejected while the time is still unset, which shows the phone
        // check runs before the time check.
        type(point, R.id.repair_point_phone, "1380013800");
        click(point, R.id.repair_point_commit);
        expectToast("请填写正确的手机号码");
        type(point, R.id.repair_point_phone, "13800138000");
        click(point, R.id.repair_point_time);
        chooseDate(2026, 12, 20);
        // The picked date shows in the field in year-month-day form with leading zeros.
        assertEquals("2026-12-20", text(point, R.id.repair_point_time));
        click(point, R.id.repair_point_commit);
        expectToast("提交成功");
        // A successful submit finishes the form and starts the order list, whose intent is reused
        // below.
        waitFor("the order list", point::isFinishing);
        Intent orders = shadowOf(point).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());

        // The newest stored order carries the repair function type, unpaid status, member 1, the
        // first garage's name and the car's plate.
        JsonObject order = rows("orders").get(0);
        assertEquals("5204", order.get("FunType").getAsString());
        assertEquals(0, order.get("PayStatus").getAsInt());
        assertEquals(1, order.get("MemberID").getAsInt());
        assertEquals(YUAN, order.get("CompanyName").getAsString());
        assertEquals("渝A12345", order.get("PlateNumber").getAsString());
        // JsonModel is a JSON string holding an array. Its first element is parsed into
        // JsonModelBean, so the booking time and garage phone live inside that string, not in
        // order columns.
        JsonModelBean model = new Gson().fromJson(new Gson().fromJson(order.get("JsonModel").getAsString(), JsonObject[].class)[0], JsonModelBean.class);
        assertEquals("2026-12-20", model.getBespeakTime());
        assertEquals("023-63801234", model.getCompanyPrePhone());
        // The repair order is found through the shared order number and holds the car's make and
        // purchase date.
        JsonObject repairOrder = record("repairOrders", "OrderNO", order.get("OrderNO").getAsString());
        assertEquals("大众", repairOrder.get("MakeName").getAsString());
        assertEquals("2019-05-20", repairOrder.get("BuyTime").getAsString());

        // the booking is among my orders
        View shown = start(OrderListActivity.class, orders).findViewById(R.id.order_list_listview);
        // The view may be the pull-to-refresh wrapper or a plain ListView. The inner list is used
        // either way so that header and footer counts can be skipped.
        ListView mine = shown instanceof PullToRefreshListView ? ((PullToRefreshListView) shown).getRefreshableView() : (ListView) shown;
        // Waits for at least one row beyond the headers and footers; that row is then built at the
        // index equal to the header count.
        waitFor("my orders", () -> mine.getAdapter() != null && mine.getAdapter().getCount() > mine.getHeaderViewsCount() + mine.getFooterViewsCount());
        View first = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
        assertEquals(YUAN, ((TextView) first.findViewById(R.id.order_list_item_company)).getText().toString());
    }

    @Test
    public void pickAPlaceAndFindGaragesNearIt() {
        // Saving a place first lets the picker open with one known entry.
        savedPlace("大坪");
        RepairActivity repair = repairForWang();
        click(repair, R.id.location_tool_bar_location_lin);
        LocationActivity pick = nextForResult(repair, LocationActivity.class);
        ListView places = (ListView) pick.findViewById(R.id.location_list);
        waitFor("my places", () -> count(places) == 1);
        assertEquals("大坪", rowText(places, 0, R.id.single_text));

        type(pick, R.id.location_edit, "观音");
        // The count is also 1 before any tips arrive, so the wait checks the first row's text as
        // well.
        waitFor("the tips", () -> count(places) == 1 && rowText(places, 0, R.id.single_text).equals("观音桥"));
        assertEquals("重庆市江北区", rowText(places, 0, R.id.single_district));
        tapRow(places, 0);
        back(repair, pick);
        // The title joins the picked tip's district and name.
        assertEquals("重庆市江北区观音桥", text(repair, R.id.location_tool_bar_title));
        ListView list = CompanyTest.list(repair);
        // Near the picked point the list is re-sorted by distance, moving JIETU first. Its
        // distance shows with a line break before the unit.
        waitFor("the garages near 观音桥", () -> names(list).equals(Arrays.asList(JIETU, YUAN, SHUNDA)));
        assertEquals("0.22\nKM", rowText(list, 0, R.id.company_list_item_distance));
        // The pick also updates the stored user's longitude and location. The place is saved to
        // the server, which the test waits for because it lands after the screen returns.
        assertEquals("106.531", user().getLon());
        assertEquals("重庆市江北区建新北路观音桥", user().getLocation());
        waitFor("the place saved", () -> record("memberLocations", "Name", "观音桥") != null);
        assertEquals(29.575, record("memberLocations", "Name", "观音桥").get("Lat").getAsDouble(), 1e-9);
    }

    @Test
    public void aPlaceTheMapCannotFindChangesNothing() {
        // The saved place's name differs from the tip searched below, so the two can be told apart
        // in the store.
        savedPlace("龙湖时代天街");
        RepairActivity repair = repairForWang();
        click(repair, R.id.location_tool_bar_location_lin);
        LocationActivity pick = nextForResult(repair, LocationActivity.class);
        ListView places = (ListView) pick.findViewById(R.id.location_list);
        waitFor("my places", () -> count(places) == 1);
        type(pick, R.id.location_edit, "观音");
        waitFor("the tips", () -> count(places) == 1 && rowText(places, 0, R.id.single_text).equals("观音桥"));
        // Clearing the search empties both the field and the list, and backing out through
        // location_back returns without a pick.
        click(pick, R.id.location_clear);
        assertEquals("", text(pick, R.id.location_edit));
        assertEquals(0, count(places));
        click(pick, R.id.location_back);
        back(repair, pick);

        click(repair, R.id.location_tool_bar_location_lin);
        LocationActivity again = nextForResult(repair, LocationActivity.class);
        ListView saved = (ListView) again.findViewById(R.id.location_list);
        waitFor("my places", () -> count(saved) == 1);
        // Picking the saved place sets the title and longitude, yet the garage order stays the
        // default one and no second place row is written.
        tapRow(saved, 0);
        back(repair, again);
        // Runs pending main-looper work so that the result handling has finished, since no wait
        // guards the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重庆市渝中区龙湖时代天街", text(repair, R.id.location_tool_bar_title));
        assertEquals("106.561581", user().getLon());
        assertEquals(Arrays.asList(YUAN, JIETU, SHUNDA), names(CompanyTest.list(repair)));
        assertEquals(1, rows("memberLocations").size());
        assertNull(record("memberLocations", "Name", "观音桥"));
    }
}
