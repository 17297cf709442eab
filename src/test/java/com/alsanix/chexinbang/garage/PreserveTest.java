/*
 * Robolectric tests of the maintenance flow: the start screen with the member's car and package
 * size, the list of garages with their combos and products, buying a combo, and maintenance
 * limited to one garage. Helpers open maintenance from home, wait for the default car label, and
 * open the garage list. They build group and child views straight from the expandable list's
 * adapter, so rows are checked without being laid out. Tests then read the intents the screens
 * start and their extras. They reuse CompanyTest's garage name and services view and MyCarTest's
 * car list.
 */
package com.alsanix.chexinbang.garage;

import static com.alsanix.chexinbang.garage.CompanyTest.YUAN;
import static com.alsanix.chexinbang.garage.CompanyTest.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.companybean.PreserveProductBean;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveDetailsActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;

/** Jobs 46–48: start maintenance, garages and combos near me, buy a package. */
public class PreserveTest extends GarageTest {

    /**
     * Opens maintenance from its home tile; callers log in first when they need a car on it.
     */
    static PreserveActivity preserve() {
        IndexActivity index = home();
        click(index, R.id.index_preserve_lin);
        return next(index, PreserveActivity.class);
    }

    /**
     * Waits until the label shows the default car's make and model joined by a newline, because
     * the car arrives after the screen opens.
     */
    static PreserveActivity preserveWithCar() {
        PreserveActivity preserve = preserve();
        waitFor("my default car", () -> text(preserve, R.id.preserve_my_car_info).equals("大众\n朗逸"));
        return preserve;
    }

    static ExpandableListView list(PreserveDetailsActivity details) {
        // The pull-to-refresh wrapper holds the real ExpandableListView, which getRefreshableView
        // returns.
        return ((PullToRefreshExpandableListView) details.findViewById(R.id.preserve_details_preserve_list)).getRefreshableView();
    }

    static View group(ExpandableListView list, int i) {
        // Builds a fresh group view, marked expanded and with no view to recycle, so each call
        // shows the adapter's current data and clicks go to that new view's listeners.
        return list.getExpandableListAdapter().getGroupView(i, true, null, list);
    }

    static View child(ExpandableListView list, int group, int i) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // isLastChild is true only for the final child, and only that child shows the buy row, as
        // child 0 of garage 0 shows it hidden.
        return adapter.getChildView(group, i, i == adapter.getChildrenCount(group) - 1, null, list);
    }

    /** 王先生's small maintenance: the garages for his 大众. */
    static PreserveDetailsActivity garages(PreserveActivity preserve, int count) {
        // Starts the search with the car and package size the screen holds, then waits until
        // exactly count garages are grouped.
        click(preserve, R.id.btn_go_preserve);
        PreserveDetailsActivity details = next(preserve, PreserveDetailsActivity.class);
        waitFor("the garages", () -> list(details).getExpandableListAdapter().getGroupCount() == count);
        return details;
    }

    @Test
    public void startMaintenanceWithCarAndPackageSize() {
        login();
        PreserveActivity preserve = preserveWithCar();
        assertEquals("我要保养", text(preserve, R.id.tool_bar_title));
        // Choosing the big package sends type "2" in the details intent; from the home route
        // companyId is 0, and the default car travels as a serializable bean.
        click(preserve, R.id.big_preserve_lin);
        click(preserve, R.id.btn_go_preserve);
        Intent details = shadowOf(preserve).getNextStartedActivity();
        assertEquals(PreserveDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("type"));
        assertEquals(0L, details.getLongExtra("companyId", -1));
        assertEquals("渝A12345", ((CarInfoListBean) details.getSerializableExtra("carInfoListBean")).getPlateNumber());
    }

    @Test
    public void withoutACarMaintenanceCannotStart() {
        PreserveActivity preserve = preserve();
        // Without a login no car is set, so going on is refused; tapping the car label then opens
        // login for a result, and after back the default car loads.
        click(preserve, R.id.btn_go_preserve);
        expectToast("请先选择车辆");
        click(preserve, R.id.preserve_my_car_info);
        LoginActivity login = nextForResult(preserve, LoginActivity.class);
        loginOn(login, "13800138000", "123456");
        back(preserve, login);
        waitFor("my default car", () -> text(preserve, R.id.preserve_my_car_info).equals("大众\n朗逸"));
    }

    @Test
    public void garagesAndCombosNearMe() {
        login();
        // The default car yields three garages, with CompanyTest.YUAN first.
        PreserveDetailsActivity details = garages(preserveWithCar(), 3);
        ExpandableListView list = list(details);
        assertEquals(YUAN, text(group(list, 0), R.id.company_list_item_name));
        assertEquals("江北捷途汽修厂", text(group(list, 1), R.id.company_list_item_name));
        assertEquals("大坪车之家养护店", text(group(list, 2), R.id.company_list_item_name));
        View yuan = group(list, 0);
        assertEquals("经济型", text(yuan, R.id.preserve_detials_classfy1));
        assertEquals("￥398.0", text(yuan, R.id.preserve_detials_classfy3_price));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("矿物机油 10W-40", text(child(list, 0, 0), R.id.preserve_details_goods_title));
        assertEquals("4L", text(child(list, 0, 0), R.id.preserve_details_goods_type));
        assertEquals(View.GONE, child(list, 0, 0).findViewById(R.id.preserve_details_account_rel).getVisibility());
        View buy = child(list, 0, 1);
        // The buy row's button carries the selected combo's price, while the total shows the
        // higher price struck through.
        assertEquals("购买保养(198.0)", text(buy, R.id.preserve_details_account));
        assertEquals("￥258.0", text(buy, R.id.preserve_details_total));
        assertTrue((((TextView) buy.findViewById(R.id.preserve_details_total)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // one combo, at its full price
        assertEquals(View.INVISIBLE, group(list, 2).findViewById(R.id.preserve_detials_classfy_lin2).getVisibility());
        // The strike flag is masked out of the paint flags; 0 means the total of garage 2 is drawn
        // plain.
        assertEquals(0, ((TextView) child(list, 2, 1).findViewById(R.id.preserve_details_total)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // Clicking a combo slot on the built group view swaps that garage's products, so the
        // children are rebuilt to read the new title and price.
        yuan.findViewById(R.id.preserve_detials_classfy_lin2).performClick(); // 标准型
        waitFor("its products", () -> text(child(list, 0, 0), R.id.preserve_details_goods_title).equals("半合成机油 5W-40"));
        assertEquals("购买保养(268.0)", text(child(list, 0, 1), R.id.preserve_details_account));

        // Tapping a garage header opens its details with the garage's bean as the companyListBean
        // extra.
        group(list, 1).performClick();
        CompanyDetailsActivity company = next(details, CompanyDetailsActivity.class);
        assertEquals("江北捷途汽修厂", ((CompanyListBean) company.getIntent().getSerializableExtra("companyListBean")).getName());
    }

    @Test
    public void buyAPackageHandsTheChosenComboToOrdering() {
        login();
        PreserveDetailsActivity details = garages(preserveWithCar(), 3);
        ExpandableListView list = list(details);
        // Choosing the third slot makes the order carry position 2 in the bean's combo list.
        group(list, 0).findViewById(R.id.preserve_detials_classfy_lin3).performClick(); // 豪华型
        waitFor("its products", () -> text(child(list, 0, 0), R.id.preserve_details_goods_title).equals("全合成机油 0W-20"));
        child(list, 0, 1).findViewById(R.id.preserve_details_account).performClick();

        // Buying passes everything to ordering through extras: order type, type, service type, the
        // car, the garage bean with its chosen combo and price, and the product bean.
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("preserve", order.getStringExtra("ordertype"));
        assertEquals("1", order.getStringExtra("type"));
        assertEquals("保养", order.getStringExtra("serviceType"));
        assertEquals("渝A12345", ((CarInfoListBean) order.getSerializableExtra("carInfoListBean")).getPlateNumber());
        CompanyListBean company = (CompanyListBean) order.getSerializableExtra("companyListBean");
        assertEquals(YUAN, company.getName());
        assertEquals(2, company.getPosition());
        assertEquals(398.0, company.getPrice(), 0);
        // getPosition indexes the bean's own combo list, so the chosen combo's name and ID are
        // read back through it.
        assertEquals("豪华型", company.getList().get(company.getPosition()).getMaintainTypeName());
        assertEquals(13, company.getList().get(company.getPosition()).getID());
        assertEquals("原厂机油滤清器", ((PreserveProductBean) order.getSerializableExtra("preserveProductBean")).getProTitle());
    }

    /** From a garage's 养护保养: only that garage, and none for a car it does not serve. */
    @Test
    public void maintenanceAtOneGarageNeedsACarItServes() {
        login();
        PreserveDetailsActivity all = garages(preserveWithCar(), 3);
        group(list(all), 1).performClick();
        CompanyDetailsActivity jietu = next(all, CompanyDetailsActivity.class);
        // Service 0 on the garage's details opens a maintenance screen tied to that garage, so its
        // search returns one group.
        waitFor("the services", () -> services(jietu).getChildCount() == 3);
        services(jietu).getChildAt(0).performClick();
        PreserveActivity preserve = next(jietu, PreserveActivity.class);
        waitFor("my default car", () -> text(preserve, R.id.preserve_my_car_info).equals("大众\n朗逸"));
        PreserveDetailsActivity one = garages(preserve, 1);
        assertEquals("江北捷途汽修厂", text(group(list(one), 0), R.id.company_list_item_name));

        // Switching to the second car, which this garage does not serve, yields a toast and an
        // empty list instead of garages.
        click(preserve, R.id.preserve_my_car_info);
        MyCarListActivity cars = nextForResult(preserve, MyCarListActivity.class);
        waitFor("my cars", () -> count(MyCarTest.cars(cars)) == 2);
        tapRow(MyCarTest.cars(cars), 1); // 本田
        back(preserve, cars);
        click(preserve, R.id.btn_go_preserve);
        PreserveDetailsActivity none = next(preserve, PreserveDetailsActivity.class);
        expectToast("该企业不支持您选择的车型");
        assertEquals(0, list(none).getExpandableListAdapter().getGroupCount());
    }
}
