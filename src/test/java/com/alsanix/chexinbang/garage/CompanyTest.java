/*
 * Exercises garage lists and garage details against the test server's store. It covers the rescue
 * list reached from the home screen with its filters and paging, and the details screen with its
 * reviews, images, collecting and service tiles. It also covers the review screen for a finished
 * order and a garage list started on its own. Static helpers open the rescue list, read its rows,
 * and open the details for a row and wait for them to load. Tests change data through the server
 * store, then reopen screens and compare rows, toasts, icons, records and started intents. Order
 * matters: login comes before a screen is reopened, and a review needs the order that doneOrder
 * seeds.
 */
package com.alsanix.chexinbang.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.company.CompanyListActivity;
import com.alsanix.chexinbang.ui.activity.evaluate.EvaluateActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepqirPointActivity;
import com.alsanix.chexinbang.ui.activity.rescue.RescueActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import com.alsanix.chexinbang.ui.activity.user.MyCollectActivity;
import com.alsanix.chexinbang.data.collect.CollectBean;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 33–37 and 55: garage lists, details, reviews, collecting, services; rescue garages. */
public class CompanyTest extends GarageTest {
    /**
     * These are the names of the three seeded garages as their rows show them; tests compare row
     * order against these constants.
     */
    static final String YUAN = "重庆渝安汽车服务中心";
    static final String SHUNDA = "南坪顺达汽车救援";
    static final String ANTU = "杨家坪安途道路救援站";

    /**
     * Returns only once the list holds a row, so callers can read rows at once.
     */
    static RescueActivity rescue() {
        IndexActivity index = home();
        click(index, R.id.index_rescue_lin);
        RescueActivity rescue = next(index, RescueActivity.class);
        waitFor("the rescue garages", () -> count(list(rescue)) > 0);
        return rescue;
    }

    /**
     * Unwraps the pull-to-refresh view at R.id.repqir_list to its inner ListView, where the rows
     * and the adapter live.
     */
    static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.repqir_list)).getRefreshableView();
    }

    /**
     * Reads each row's name in list order, so equality checks on the result cover both order and
     * count; an empty list gives an empty result.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            names.add(rowText(list, i, R.id.company_list_item_name));
        }
        return names;
    }

    /** Opens the details of row i, as a tap on the row does, and waits for them. */
    static CompanyDetailsActivity details(Activity from, ListView list, int i) {
        // Tapping the row starts the details screen. Its name text stays empty until the garage
        // loads, hence the wait.
        tapRow(list, i);
        CompanyDetailsActivity details = next(from, CompanyDetailsActivity.class);
        waitFor("the details", () -> text(details, R.id.company_details_name).length() > 0);
        return details;
    }

    static LinearLayout services(CompanyDetailsActivity details) {
        return (LinearLayout) details.findViewById(R.id.company_details_services_container);
    }

    /**
     * Returns the resource id the ImageView's drawable was made from, so icons can be compared
     * against R.mipmap ids.
     */
    static int icon(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rescueGaragesNearMeAndCallOne() {
        RescueActivity rescue = rescue();
        ListView list = list(rescue);
        // The rows keep the server's order; row 0 is YUAN, with its distance split over two lines.
        assertEquals(Arrays.asList(YUAN, SHUNDA, ANTU), names(list));
        assertEquals("1.36\nKM", rowText(list, 0, R.id.company_list_item_distance));
        assertEquals("完成326单", rowText(list, 0, R.id.company_list_item_order_num));
        assertEquals("重庆市南岸区南坪东路12号", rowText(list, 1, R.id.company_list_item_address));

        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        row(list, 1).findViewById(R.id.rescue_call_lin).performClick();
        Intent dial = shadowOf(rescue).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:023-62809876", dial.getDataString());

        row(list, 2).findViewById(R.id.company_list_item_location).performClick();
        RouteActivity route = next(rescue, RouteActivity.class);
        assertEquals(ANTU, text(route, R.id.route_name));
        assertEquals("重庆市九龙坡区杨家坪步行街9号", text(route, R.id.route_address));
    }

    @Test
    public void filtersSortAndPagesTheGarageList() {
        RescueActivity rescue = rescue();
        ListView list = list(rescue);
        filter(rescue, 2, 2); // 成交量
        // Sorting by orders puts ANTU first, then YUAN, then SHUNDA. Each step waits because the
        // list reloads from the server.
        waitFor("sorted by orders", () -> names(list).equals(Arrays.asList(ANTU, YUAN, SHUNDA)));
        filter(rescue, 0, 1); // 消费保障企业
        waitFor("credit filter", () -> names(list).equals(Arrays.asList(YUAN, SHUNDA)));
        filter(rescue, 1, 0); // 金牌
        // The grade filter leaves only YUAN.
        waitFor("grade filter", () -> names(list).equals(Arrays.asList(YUAN)));

        // Calls the pull-up handler directly, which asks for the next page; with a single garage
        // there is none, so the count stays at 1.
        rescue.onPullUpToRefresh(null);
        expectToast("没有更多了");
        assertEquals(1, count(list));

        // When nothing matches, the no-data view shows and the list has zero rows.
        filter(rescue, 1, 1); // 银牌: none
        waitFor("no garage", () -> shown(rescue, R.id.company_list_no_data));
        assertEquals(0, count(list));
    }

    @Test
    public void garageDetailsAndReviews() {
        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        assertEquals(YUAN, text(details, R.id.company_details_name));
        assertEquals("重庆市渝中区民权路28号", text(details, R.id.company_details_address));
        assertEquals("3张", text(details, R.id.company_details_image_num));
        assertEquals("一类汽车维修企业，提供保养、维修和24小时道路救援。", text(details, R.id.company_details_desc_text));
        // The rating is checked within 0.5 of 4.8, since a RatingBar snaps its value to its step
        // size.
        assertEquals(4.8f, ((RatingBar) details.findViewById(R.id.company_details_envir_score)).getRating(), 0.5f);
        // The garage is not collected yet, so the plain collect icon shows.
        assertEquals(R.mipmap.collect_icon, icon(details, R.id.company_details_collect));

        ListView comments = (ListView) details.findViewById(R.id.company_details_comments_list);
        waitFor("the reviews", () -> count(comments) == 2);
        // Row 0 carries a shop reply; row 1 has none, so its reply view is GONE.
        assertEquals("139****9000", rowText(comments, 0, R.id.comment_item_name));
        assertEquals("2024-10-12", rowText(comments, 0, R.id.comment_item_time));
        assertEquals("环境：5分", rowText(comments, 0, R.id.comment_item_envi_score));
        assertEquals("[店家回复]：感谢您的支持，欢迎再来！", rowText(comments, 0, R.id.company_reply_content));
        assertEquals("环境不错，就是等的时间有点长。", rowText(comments, 1, R.id.comment_item_content));
        assertEquals(View.GONE, row(comments, 1).findViewById(R.id.company_reply_content).getVisibility());
        assertFalse(shown(details, R.id.company_details_comments_no));

        // 公司介绍
        ((RadioButton) ((SyncHorizontalScrollView) details.findViewById(R.id.company_details_tab)).rg_nav_content.getChildAt(1)).performClick();
        // Tab 1 of the tab strip's radio group shows the description and hides the reviews block.
        assertTrue(shown(details, R.id.company_details_desc_text));
        assertFalse(shown(details, R.id.company_details_comments_rel));

        // The image row starts ShowImageActivity with all three images in the list extra.
        click(details, R.id.company_details_image);
        Intent images = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("1", images.getStringExtra("state"));
        assertEquals(3, ((List<?>) images.getSerializableExtra("list")).size());

        click(details, R.id.company_details_location);
        assertEquals(YUAN, text(next(details, RouteActivity.class), R.id.route_name));
    }

    @Test
    public void reviewPagingAndAGarageWithoutReviews() {
        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        ListView comments = (ListView) details.findViewById(R.id.company_details_comments_list);
        waitFor("the reviews", () -> count(comments) == 2);
        // onRefresh on the scroll view asks for the next page of reviews; there is none, so the
        // list keeps two.
        details.onRefresh((PullToRefreshScrollView) details.findViewById(R.id.company_details_scroll));
        expectToast("没有更多了");
        assertEquals(2, count(comments));

        // Row 2 is ANTU, which has no description text and no reviews.
        CompanyDetailsActivity none = details(rescue, list(rescue), 2);
        assertEquals(ANTU, text(none, R.id.company_details_name));
        assertEquals("暂无介绍", text(none, R.id.company_details_desc_text));
        waitFor("no reviews", () -> shown(none, R.id.company_details_comments_no));
        assertEquals(0, count((ListView) none.findViewById(R.id.company_details_comments_list)));
    }

    @Test
    public void collectAndUncollectAGarage() {
        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        // Without a login the collect tap fails, and the collects table keeps its single seeded
        // row.
        click(details, R.id.company_details_collect);
        expectToast("操作失败"); // not logged in
        assertEquals(1, rows("collects").size());

        login();
        details = details(rescue, list(rescue), 0);
        // The earlier failure toast is cleared so the check below can only match the new one.
        clearToast();
        click(details, R.id.company_details_collect);
        expectToast("已收藏");
        assertEquals(R.mipmap.collect_y, icon(details, R.id.company_details_collect));
        // The collect record ties member 1 to garage 1, with UseType 2 and the garage itself
        // stored as JSON.
        JsonObject collect = record("collects", "CompanyId", 1);
        assertEquals(1, collect.get("MemberID").getAsInt());
        assertEquals(2, collect.get("UseType").getAsInt());
        // Decoding GoodsInfoJson back into CompanyListBean checks that the stored JSON holds the
        // garage's name.
        assertEquals(YUAN, new Gson().fromJson(collect.get("GoodsInfoJson").getAsString(), CompanyListBean.class).getName());
        // it shows first among my favourite shops
        ListView shops = ((PullToRefreshListView) start(MyCollectActivity.class).findViewById(R.id.collect_listview)).getRefreshableView();
        // Waits until the collect list has filled before reading its item at position 1.
        waitFor("my favourite shops", () -> shops.getAdapter().getCount() > 2);
        assertTrue(((CollectBean) shops.getAdapter().getItem(1)).getGoodsInfoJson().contains(YUAN));

        // 再次打开：已收藏
        CompanyDetailsActivity again = details(rescue, list(rescue), 0);
        // A fresh details screen reads the collected state from the server and shows the filled
        // icon.
        assertEquals(R.mipmap.collect_y, icon(again, R.id.company_details_collect));
        clearToast();
        click(again, R.id.company_details_collect);
        // A second tap deletes the record and brings back the plain icon.
        expectToast("已取消收藏");
        assertNull(record("collects", "CompanyId", 1));
        assertEquals(R.mipmap.collect_icon, icon(again, R.id.company_details_collect));
    }

    @Test
    public void garageServicesMaintainRepairCall() throws Exception {
        login();
        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        LinearLayout tiles = services(details);
        // Garage 1 offers three tiles; below, positions 0, 1 and 2 act as maintenance, repair and
        // phone.
        assertEquals(3, tiles.getChildCount());
        assertEquals("养护保养", ((TextView) tiles.getChildAt(0).findViewById(R.id.company_details_option_item_type)).getText());
        assertEquals("电话预约", ((TextView) tiles.getChildAt(2).findViewById(R.id.company_details_option_item_type)).getText());

        tiles.getChildAt(0).performClick();
        Intent maintain = shadowOf(details).getNextStartedActivity();
        assertEquals(PreserveActivity.class.getName(), maintain.getComponent().getClassName());
        // getLongExtra returns the default 0 when the extra is missing, so a result of 1 shows the
        // garage id was passed as a long.
        assertEquals(1L, maintain.getLongExtra("companyId", 0));

        tiles.getChildAt(2).performClick();
        assertEquals("tel:023-63801234", shadowOf(details).getNextStartedActivity().getDataString());

        // The repair tile needs the default car, which the screen keeps in its private
        // carInfoListBean field; the test reads that field by reflection until it is set.
        waitFor("the default car", () -> field(details, "carInfoListBean") != null);
        tiles.getChildAt(1).performClick();
        // The booking screen is not started at once, so the test waits for a started activity
        // before taking it.
        waitFor("the repair booking", () -> shadowOf(details).peekNextStartedActivity() != null);
        RepqirPointActivity booking = next(details, RepqirPointActivity.class);
        // The booking screen receives the car's make and model, along with both beans, through its
        // intent.
        assertEquals("大众", text(booking, R.id.repair_point_make_name));
        assertEquals("朗逸", text(booking, R.id.repair_point_model_name));
        assertEquals(YUAN, ((CompanyListBean) booking.getIntent().getSerializableExtra("companyListBean")).getName());
        assertEquals("渝A12345", ((CarInfoListBean) booking.getIntent().getSerializableExtra("carInfoListBean")).getPlateNumber());
    }

    @Test
    public void bookingRepairNeedsLoginACarAndASupportedMake() throws Exception {
        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        // Without a login, the repair tile leads to LoginActivity.
        services(details).getChildAt(1).performClick();
        next(details, LoginActivity.class);

        login("13900139000", "654321"); // no car
        details = details(rescue, list(rescue), 0);
        services(details).getChildAt(1).performClick();
        // An account with no car is sent to the car list instead.
        next(details, MyCarListActivity.class);

        // 王先生's default car is a 本田, which 南坪顺达 does not repair
        record("cars", "ID", 1).addProperty("IsDefault", 0);
        // Swapping IsDefault between cars 1 and 2 makes car 2 member 1's default; the login comes
        // after the swap, so the screen loads the new default.
        record("cars", "ID", 2).addProperty("IsDefault", 1);
        login();
        CompanyDetailsActivity shunda = details(rescue, list(rescue), 1);
        assertEquals(SHUNDA, text(shunda, R.id.company_details_name));
        waitFor("the default car", () -> field(shunda, "carInfoListBean") != null);
        clearToast();
        services(shunda).getChildAt(0).performClick(); // 发起报修 (no maintenance here)
        expectToast("该企业暂不支持您的车型维修");
        // getNextStartedActivity returns null, so the refusal starts no screen.
        assertNull(shadowOf(shunda).getNextStartedActivity());
    }

    /** An order of 王先生's at 渝安, done and waiting for his review (OrderListBean + MemberID). */
    OrderListBean doneOrder() {
        // The order is seeded with PayStatus 4, which the review screen accepts; a successful
        // review moves it to 5.
        JsonObject order = json("{ID: 900, CompanyID: 1, CompanyName: '重庆渝安汽车服务中心', CRNO: 'CQ500103001', OrderNO: '520220261210900',"
                + " FunType: '5202', Platform: 1, OrderMoney: 268.0, PayMoney: 268.0, PayType: 1, PayStatus: 4,"
                + " JsonModel: '[{\"Name\":\"小保养\"}]', OpenCode: 'OC-13800138000', LoginName: '王先生',"
                + " PlateNumber: '渝A12345', Phone: '13800138000', CreationTime: '2026-12-10T10:00:00', MemberID: 1}");
        server.store.add("orders", order);
        // The same JSON becomes the bean passed to the review screen, so the bean and the stored
        // row agree.
        return new Gson().fromJson(order, OrderListBean.class);
    }

    /** The order list's 评价 button opens this screen for a result with the order. */
    static EvaluateActivity evaluate(OrderListBean order) {
        return start(EvaluateActivity.class, new Intent(app(), EvaluateActivity.class).putExtra("orderListBean", order));
    }

    @Test
    public void evaluateAnOrderAndSeeTheReviewOnTheGarage() throws Exception {
        login();
        OrderListBean order = doneOrder();
        // The picture is prepared before the screen opens; after eval_add, pick chooses entry 0,
        // and the grid then holds one image.
        picture("eval1.jpg");
        EvaluateActivity eval = evaluate(order);
        type(eval, R.id.eval_content, "换油很快，师傅耐心。");
        ((RatingBar) eval.findViewById(R.id.envir_eval_ratingbar)).setRating(5);
        ((RatingBar) eval.findViewById(R.id.atti_eval_ratingbar)).setRating(4);
        ((RatingBar) eval.findViewById(R.id.tech_eval_ratingbar)).setRating(3);
        click(eval, R.id.eval_add);
        pick(eval, 0);
        assertEquals(1, ((GridView) eval.findViewById(R.id.eval_grid)).getAdapter().getCount());
        click(eval, R.id.eval_commit);
        expectToast("评价成功");
        // The screen finishes on success; waiting on isFinishing keeps the result code from being
        // read too early.
        waitFor("the screen to close", eval::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(eval).getResultCode());

        JsonObject review = record("companyComments", "OrderNO", order.getOrderNO());
        assertEquals("换油很快，师傅耐心。", review.get("EvaluateContent").getAsString());
        // Attitude holds the second RatingBar's value of 4, and ShowName matches the logged-in
        // account.
        assertEquals(4, review.get("Attitude").getAsInt());
        assertEquals("13800138000", review.get("ShowName").getAsString());
        // The image is uploaded first: the review's URL points into the upload folder, and the
        // part after the host is the key of the stored file.
        String url = review.get("EvaluateImg").getAsString();
        assertTrue(url, url.startsWith("http://img.service.example/upload/"));
        assertNotNull(server.store.files.get(url.substring("http://img.service.example/".length())));
        assertEquals(5, record("orders", "ID", 900).get("PayStatus").getAsInt()); // 已评价
        assertEquals("4.7", record("companies", "ID", 1).get("Environment").getAsString());

        RescueActivity rescue = rescue();
        CompanyDetailsActivity details = details(rescue, list(rescue), 0);
        ListView comments = (ListView) details.findViewById(R.id.company_details_comments_list);
        // The new review appears first in the list, with a tech score of 3 and its single image.
        waitFor("the reviews", () -> count(comments) == 3);
        assertEquals("换油很快，师傅耐心。", rowText(comments, 0, R.id.comment_item_content));
        assertEquals("技术：3分", rowText(comments, 0, R.id.comment_item_tech_score));
        assertEquals(1, ((GridView) row(comments, 0).findViewById(R.id.comment_item_grid)).getAdapter().getCount());
    }

    @Test
    public void anEvaluationNeedsTextAndAnOrderWaitingForIt() {
        login();
        OrderListBean order = doneOrder();
        EvaluateActivity eval = evaluate(order);
        // An empty review text is refused with a toast.
        click(eval, R.id.eval_commit);
        expectToast("请输入评价内容哦！");
        type(eval, R.id.eval_content, "不错");
        click(eval, R.id.eval_commit);
        expectToast("评价成功");

        EvaluateActivity again = evaluate(order); // already reviewed
        type(again, R.id.eval_content, "再评一次");
        click(again, R.id.eval_commit);
        // The bean still says PayStatus 4, but the stored order no longer waits for a review, so
        // the submit fails and the screen stays open.
        expectToast("提交失败");
        assertFalse(again.isFinishing());
        // Only the first review exists for this order.
        assertEquals(1, server.store.where("companyComments", r -> r.get("OrderNO").getAsString().equals(order.getOrderNO())).size());
    }

    /** Nothing in the app opens this screen: started directly, it lists and filters the garages. */
    @Test
    public void companyListFiltersByGrade() {
        // The screen is started directly; all five garages load, with YUAN first.
        CompanyListActivity screen = start(CompanyListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.company_list_listview)).getRefreshableView();
        waitFor("the garages", () -> count(list) == 5);
        assertEquals(YUAN, rowText(list, 0, R.id.company_list_item_name));
        filter(screen, 1, 2); // 铜牌
        waitFor("bronze garages", () -> names(list).equals(Arrays.asList(SHUNDA)));
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, so the field
     * must be declared there; setAccessible lets private fields be read.
     */
    static Object field(Object object, String name) {
        try {
            java.lang.reflect.Field f = object.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so a missing field fails the test and
            // callers need no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
