/*
 * Robolectric tests of the car list and the screens it leads to: listing cars, setting the
 * default, deleting, picking a car for maintenance, adding and editing a car, and choosing its
 * make and model. Each test logs in, then either walks from the home screen or starts a screen
 * directly. It drives the screen with the clicks, dialogs and result hand-offs of GarageTest, then
 * checks both the visible rows and the records in the test server's store. A screen opened for a
 * result is reached with nextForResult, and its result reaches the caller only when back is called
 * after the callee finishes. waitFor holds each check until the loaded lists reach the expected
 * state.
 */
package com.alsanix.chexinbang.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.mycar.AddCarActivity;
import com.alsanix.chexinbang.ui.activity.mycar.ChooseCarMakeActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.view.sidebar.SideBar;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 39–45: my cars, the default car, deleting, picking, adding and editing a car, choosing its make and model. */
public class MyCarTest extends GarageTest {

    /** 我的 → 我的汽车 (row 4). */
    static MyCarListActivity myCars() {
        // Opens the member tab from home, then taps row 4 of its list, which must start the car
        // list for next to return it.
        IndexActivity index = home();
        click(index, R.id.index_mine);
        MineActivity mine = next(index, MineActivity.class);
        tapRow((ListView) mine.findViewById(R.id.mine_list), 4);
        return next(mine, MyCarListActivity.class);
    }

    /**
     * Also used by PreserveTest and RecordTest on car lists those screens open for a pick.
     */
    static ListView cars(Activity screen) {
        return (ListView) screen.findViewById(R.id.my_car_listview);
    }

    /**
     * Logs in with the default account and waits for its two cars; the tests built on this rely on
     * that count and on row 0 being the default car.
     */
    static MyCarListActivity wangsCars() {
        login();
        MyCarListActivity screen = myCars();
        waitFor("my cars", () -> count(cars(screen)) == 2);
        return screen;
    }

    /** Taps item index (0 编辑, 1 删除) of row i's swipe menu. */
    static void swipeMenu(ListView list, int i, int index) {
        ((ViewGroup) row(list, i)).getChildAt(1 + index).performClick();
    }

    /**
     * Collects every row's plate in display order, so one assertion compares the whole list, order
     * included.
     */
    static List<String> plates(ListView list) {
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            plates.add(rowText(list, i, R.id.my_car_list_item_plate));
        }
        return plates;
    }

    /**
     * Reads only the marker view's visibility, not the store, so it reflects what the adapter last
     * drew.
     */
    static boolean isDefault(ListView list, int i) {
        return row(list, i).findViewById(R.id.my_car_list_item_moren).getVisibility() == View.VISIBLE;
    }

    @Test
    public void seeMyCars() {
        MyCarListActivity screen = wangsCars();
        ListView list = cars(screen);
        assertEquals("我的汽车", text(screen, R.id.tool_bar_title));
        assertEquals("添加", text(screen, R.id.tool_bar_menu));
        assertEquals("大众", rowText(list, 0, R.id.my_car_list_item_makename));
        assertEquals("朗逸", rowText(list, 0, R.id.my_car_list_item_modelname));
        assertEquals(Arrays.asList("渝A12345", "渝B67890"), plates(list));
        assertTrue(isDefault(list, 0));
        assertFalse(isDefault(list, 1));
        // The logged-in user mirrors the default car, so its plate and vehicle class follow row 0.
        assertFalse(shown(screen, R.id.my_car_no));
        assertEquals("渝A12345", user().getPlateNumber());
        assertEquals("紧凑型车", user().getVehicleClass());
    }

    @Test
    public void aMemberWithoutCarsIsOfferedToAddOne() {
        // A second account with no cars: the list stays empty, the empty view shows, and tapping
        // it must open the add screen.
        login("13900139000", "654321");
        MyCarListActivity screen = myCars();
        waitFor("the empty view", () -> shown(screen, R.id.my_car_no));
        assertEquals(0, count(cars(screen)));
        click(screen, R.id.my_car_no);
        // nextForResult asserts the class of the next screen started for a result, so this line is
        // the check itself.
        nextForResult(screen, AddCarActivity.class);
    }

    @Test
    public void setTheDefaultCar() {
        MyCarListActivity screen = wangsCars();
        ListView list = cars(screen);
        // Tapping a row that is not the default asks first; confirm returns the alert's message,
        // presses its positive button and runs pending main-looper work.
        tapRow(list, 1);
        assertEquals("设置 渝B67890 为默认车辆?", confirm());
        waitFor("the new default", () -> isDefault(list, 1) && !isDefault(list, 0));
        // The store must flip both flags, with car 2 becoming default and car 1 losing it, and the
        // user's plate and make must follow the new default.
        assertEquals(1, record("cars", "ID", 2).get("IsDefault").getAsInt());
        assertEquals(0, record("cars", "ID", 1).get("IsDefault").getAsInt());
        assertEquals("渝B67890", user().getPlateNumber());
        assertEquals("本田", user().getMakeName());

        // The same row is now the default, so tapping it gives a toast instead of a dialog.
        tapRow(list, 1);
        expectToast("已是默认车辆");
    }

    @Test
    public void deleteACarButNotTheDefault() {
        MyCarListActivity screen = wangsCars();
        ListView list = cars(screen);
        // swipeMenu clicks child 1 + index of the row view, so index 1, the delete item, is child
        // 2.
        swipeMenu(list, 1, 1);
        assertEquals("删除 渝B67890 车辆?", confirm());
        waitFor("the car gone", () -> count(list) == 1);
        assertNull(record("cars", "ID", 2));

        // Deleting the default car passes the confirmation but is then refused: a toast appears
        // and the store still holds one car.
        swipeMenu(list, 0, 1);
        assertEquals("删除 渝A12345 车辆?", confirm());
        expectToast("您不能删除默认车辆");
        assertEquals(1, rows("cars").size());
    }

    @Test
    public void pickACarForMaintenance() {
        login();
        IndexActivity index = home();
        click(index, R.id.index_preserve_lin);
        PreserveActivity preserve = next(index, PreserveActivity.class);
        waitFor("my default car", () -> text(preserve, R.id.preserve_my_car_info).equals("大众\n朗逸"));
        click(preserve, R.id.preserve_my_car_info_lin);
        // Opened from maintenance, the list carries the state extra "preserve" and works as a
        // picker, so tapping a row finishes it at once instead of asking about the default.
        MyCarListActivity screen = nextForResult(preserve, MyCarListActivity.class);
        assertEquals("preserve", screen.getIntent().getStringExtra("state"));
        waitFor("my cars", () -> count(cars(screen)) == 2);
        tapRow(cars(screen), 1);
        assertTrue(screen.isFinishing());
        // back hands the picked car to the maintenance screen, whose label then shows the second
        // car's make and model.
        back(preserve, screen);
        assertEquals("本田\n雅阁", text(preserve, R.id.preserve_my_car_info));
        assertEquals(0, record("cars", "ID", 2).get("IsDefault").getAsInt()); // picking changes no default
    }

    @Test
    public void addACarWithItsMakeAndModel() {
        MyCarListActivity screen = wangsCars();
        click(screen, R.id.tool_bar_menu);
        AddCarActivity add = nextForResult(screen, AddCarActivity.class);
        assertEquals("我的汽车新增", text(add, R.id.tool_bar_title));
        // An empty form stops at its first missing field; each later submit reveals the next check
        // in order: make, plate, displacement, purchase date.
        click(add, R.id.btn_login_commit);
        expectToast("请选择汽车品牌");

        click(add, R.id.add_car_make_name_lin);
        ChooseCarMakeActivity choose = nextForResult(add, ChooseCarMakeActivity.class);
        ListView makes = (ListView) choose.findViewById(R.id.choose_car_make_list);
        // Seven makes must load before row 5 is tapped; tapping it fills the side drawer with that
        // make's models.
        waitFor("the makes", () -> count(makes) == 7);
        tapRow(makes, 5); // 丰田
        ListView models = (ListView) choose.findViewById(R.id.choose_car_make_drawer_list);
        // The drawer list has no adapter until a make is chosen, so the adapter is checked before
        // its rows are counted.
        waitFor("the models", () -> models.getAdapter() != null && count(models) == 2);
        assertEquals("凯美瑞", rowText(models, 1, R.id.car_model_text));
        tapRow(models, 0);
        // Tapping a model finishes the chooser, and back hands the make and model to the add form.
        back(add, choose);
        assertEquals("丰田", text(add, R.id.add_car_make_name));
        assertEquals("卡罗拉", text(add, R.id.add_car_model_name));

        click(add, R.id.btn_login_commit);
        expectToast("请填写车牌号");
        type(add, R.id.add_car_plate, "渝c88888");
        // The plate field upper-cases what is typed, so lowercase input reads back in capitals.
        assertEquals("渝C88888", text(add, R.id.add_car_plate));
        click(add, R.id.btn_login_commit);
        expectToast("请填写汽车排量");
        type(add, R.id.add_car_displacement, "2");
        click(add, R.id.btn_login_commit);
        expectToast("请选择购车时间");
        click(add, R.id.add_car_buy_time);
        // chooseDate takes a 1-based month and subtracts one, because DatePickerDialog counts
        // months from 0.
        chooseDate(2024, 3, 15);
        type(add, R.id.add_car_total_mileage, "1200.5");
        type(add, R.id.add_car_but_price, "99800");
        click(add, R.id.btn_login_commit);
        // Saving is asynchronous: the form finishes with RESULT_OK, and back hands that to the
        // list, which reloads to three rows with the new car last.
        waitFor("the car saved", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        back(screen, add);
        waitFor("three cars", () -> count(cars(screen)) == 3);
        assertEquals("渝C88888", rowText(cars(screen), 2, R.id.my_car_list_item_plate));

        // The typed 2 is stored as "2.0L", with one decimal place and the unit of the spinner that
        // was left untouched; the buy time gains a midnight time part, and a new car is not the
        // default.
        JsonObject car = record("cars", "PlateNumber", "渝C88888");
        assertEquals(1, car.get("MemberId").getAsInt());
        assertEquals(2, car.get("MakeId").getAsInt());
        assertEquals(201, car.get("CarModelId").getAsInt());
        assertEquals("2.0L", car.get("Displacement").getAsString());
        assertEquals("2024-03-15T00:00:00", car.get("BuyTime").getAsString());
        assertEquals(1200, car.get("TotalMileage").getAsInt());
        assertEquals("http://img.service.example/make/2.png", car.get("MakeLogo").getAsString());
        assertEquals(0, car.get("IsDefault").getAsInt());
    }

    @Test
    public void editACar() {
        MyCarListActivity screen = wangsCars();
        swipeMenu(cars(screen), 0, 0);
        AddCarActivity edit = nextForResult(screen, AddCarActivity.class);
        // Opened from the edit item, the form comes filled from car 1: plate, displacement, buy
        // date and model.
        assertEquals("确定", text(edit, R.id.btn_login_commit));
        assertEquals("渝A12345", text(edit, R.id.add_car_plate));
        assertEquals("1.6", text(edit, R.id.add_car_displacement));
        assertEquals("2019-05-20", text(edit, R.id.add_car_buy_time));
        assertEquals("朗逸", text(edit, R.id.add_car_model_name));

        type(edit, R.id.add_car_plate, "渝B67890"); // his other car's
        click(edit, R.id.btn_login_commit);
        // A plate held by another of the member's cars is refused with a toast, and the button
        // stays enabled so the member can try again.
        expectToast("该车牌号已添加");
        assertTrue(edit.findViewById(R.id.btn_login_commit).isEnabled());

        type(edit, R.id.add_car_plate, "渝A54321");
        Spinner unit = (Spinner) edit.findViewById(R.id.add_car_displacement_spinner);
        // The listener is called directly with position 1 as well as setSelection, so the form
        // switches its unit without relying on the spinner's own callback.
        unit.setSelection(1);
        unit.getOnItemSelectedListener().onItemSelected(unit, null, 1, 1);
        click(edit, R.id.btn_login_commit);
        waitFor("the car saved", edit::isFinishing);
        back(screen, edit);
        waitFor("the new plate", () -> plates(cars(screen)).equals(Arrays.asList("渝A54321", "渝B67890")));
        // Editing keeps car 1 as default and keeps its buy time; the displacement keeps its number
        // and takes the new unit T.
        JsonObject car = record("cars", "ID", 1);
        assertEquals("1.6T", car.get("Displacement").getAsString());
        assertEquals(1, car.get("IsDefault").getAsInt());
        assertEquals("2019-05-20T00:00:00", car.get("BuyTime").getAsString());
    }

    @Test
    public void makesSortByLetterWithASideBarIndex() {
        login();
        AddCarActivity add = start(AddCarActivity.class);
        click(add, R.id.add_car_make_name_lin);
        ChooseCarMakeActivity choose = nextForResult(add, ChooseCarMakeActivity.class);
        ListView makes = (ListView) choose.findViewById(R.id.choose_car_make_list);
        waitFor("the makes", () -> count(makes) == 7);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(makes); i++) {
            // Each make row holds its letter header at child 0 and the make's name at child 1.
            names.add(((android.widget.TextView) ((ViewGroup) row(makes, i)).getChildAt(1)).getText().toString());
        }
        // Makes are grouped by their initial letter, with the other-brands entry last under #.
        assertEquals(Arrays.asList("奥迪", "本田", "宝马", "长安", "大众", "丰田", "其他品牌"), names);
        // Row 2 shares its letter with row 1, so its header is hidden; only the first row of each
        // letter shows one.
        View letterOfBenz = ((ViewGroup) row(makes, 2)).getChildAt(0);
        assertEquals(View.GONE, letterOfBenz.getVisibility());
        assertEquals("#", ((android.widget.TextView) ((ViewGroup) row(makes, 6)).getChildAt(0)).getText().toString());

        SideBar bar = (SideBar) choose.findViewById(R.id.sidebar);
        // A fixed layout height gives each of the 27 entries 10 pixels: y 35 falls in slot 3 (D),
        // y 265 in slot 26 (#) and y 45 in slot 4 (E).
        bar.layout(0, 0, 20, 270); // 27 letters, 10 px each
        touch(bar, 35); // D
        assertEquals("D", text(choose, R.id.pinyin_dialog));
        // Touching D shows the letter in the overlay text and selects row 4, the first make under
        // D.
        assertEquals(4, makes.getSelectedItemPosition());
        touch(bar, 265); // #
        assertEquals(6, makes.getSelectedItemPosition());
        touch(bar, 45); // E: no make, the list stays
        assertEquals(6, makes.getSelectedItemPosition());
    }

    /**
     * Sends a down event and an up event at x 5 and the given y, both stamped with the current
     * uptime.
     */
    static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
    }
}
