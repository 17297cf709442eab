/*
 * Exercises the daily sign-in screen: its 30-cell prize grid laid out as a snake, the rules popup,
 * the spinning wheel that signs in, the prize dialog shown after the wheel turns, and the prize
 * record screen. Tests seed sign-in rows or prize images into the test server's store, log in,
 * open the screen from MineActivity, and wait for the prizes before reading any cells. The signIns
 * table has one row per day signed, so most checks compare its size before and after a tap. The
 * private helpers find the prize dialog by its class name and build grid cells straight from the
 * adapter.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.user.PrizeBean;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.user.SignInActivity;
import com.alsanix.chexinbang.ui.activity.user.SignInSuccessListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Daily sign-in with its wheel and rules, the prize record. */
public class SignInTest extends AccountBase {

    /**
     * Opens sign-in from the mine screen's R.id.mine_sign_in and returns the SignInActivity that
     * was started.
     */
    private SignInActivity signIn() {
        MineActivity mine = mine();
        click(mine, R.id.mine_sign_in);
        return next(mine, SignInActivity.class);
    }

    /** 王先生 signed in on the two days before today, so today is day 3, a prize day. */
    private void signedInTheTwoDaysBefore() {
        // The loop runs with daysAgo 2 and then 1. One day is 86400000 ms, so daysAgo 2 gives now
        // minus 172800000 ms, formatted as a yyyy-MM-dd date. The long literal keeps the product
        // from overflowing int for counts of 25 days and more.
        for (int daysAgo = 2; daysAgo >= 1; daysAgo--) {
            JsonObject sign = new JsonObject();
            sign.addProperty("MemberID", 1);
            sign.addProperty("SignDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
            server.store.add("signIns", sign);
        }
    }

    @Test
    public void signInOnThePrizeDayWinsIt() {
        signedInTheTwoDaysBefore();
        login();
        SignInActivity screen = signIn();
        GridView grid = screen.findViewById(R.id.sign_in_grid);
        // Position 2 is day 3. Its prize name stays null until the prize list arrives, so cells
        // read any earlier would lack the prize data.
        waitFor("the prizes", () -> ((PrizeBean) grid.getAdapter().getItem(2)).getPrizeName() != null);
        assertEquals(30, grid.getAdapter().getCount());
        // Before signing, the car marks day 2, the last day signed, at position 1; day 3 at
        // position 2 carries the prize icon.
        assertTrue(shown(cell(grid, 1), R.id.sign_in_car));
        assertEquals("3", text(cell(grid, 2), R.id.sign_in_text));
        assertTrue(shown(cell(grid, 2), R.id.sign_in_prize));
        assertFalse(shown(cell(grid, 1), R.id.sign_in_prize));
        // the snake's second row runs backwards: day 7 sits in the fourth cell
        assertEquals("7", text(cell(grid, 8), R.id.sign_in_text));

        click(screen, R.id.sign_in_rules);
        // A PopupWindow is not a Dialog, so it is fetched from the application shadow's latest
        // popup window.
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        assertTrue(text(rules.getContentView(), R.id.sign_in_popu_content).startsWith("每天可签到一次"));
        rules.getContentView().findViewById(R.id.sign_in_popu_close).performClick();
        assertFalse(rules.isShowing());

        click(screen, R.id.sign_in_icon);
        // The two seeded rows plus today's make three, which shows the tap reached the server
        // before the wheel is checked.
        waitFor("the sign-in", () -> server.store.table("signIns").size() == 3);
        waitFor("the wheel turning", () -> screen.findViewById(R.id.sign_in_icon).getAnimation() instanceof RotateAnimation);
        // Advances the main looper's clock by three seconds so that work posted to run after the
        // wheel turns gets its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Matching on the class name keeps any other latest dialog from passing as the prize
        // dialog.
        waitFor("the prize dialog", () -> prizeDialog() && ShadowDialog.getLatestDialog().isShowing());
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您获得：5元洗车券", ((TextView) won.findViewById(R.id.sign_in_success_dialog_content)).getText());
        // Once the prize is won, the car moves on to day 3 at position 2.
        waitFor("the car on day 3", () -> shown(cell(grid, 2), R.id.sign_in_car));
        assertEquals("5元洗车券", server.store.find("signPrizes", "MemberID", 1).get("PrizeName").getAsString());

        // The see button closes the dialog and opens the prize record screen.
        won.findViewById(R.id.sign_in_success_dialog_see).performClick();
        assertFalse(won.isShowing());
        SignInSuccessListActivity record = next(screen, SignInSuccessListActivity.class);
        ListView list = record.findViewById(R.id.sign_in_success_record_list);
        waitFor("the prize record", () -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5元洗车券", text(row, R.id.sign_in_success_list_item_content));
        assertEquals("1", text(row, R.id.sign_in_success_list_item_desc));
        // The record's time is today's date in the same yyyy-MM-dd format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.sign_in_success_list_item_time));

        // once a day
        click(screen, R.id.sign_in_icon);
        // A second tap on the same day is refused with a toast, and no fourth row is added.
        toasted("今天已经签到过了");
        assertEquals(3, server.store.table("signIns").size());
    }

    // the prize dialog waits for the wheel; a screen closed before then shows none
    @Test
    public void leavingWhileTheWheelTurnsShowsNoPrizeLater() throws InterruptedException {
        signedInTheTwoDaysBefore();
        login();
        MineActivity mine = mine();
        click(mine, R.id.mine_sign_in);
        // Builds the activity from the started intent through a controller, instead of using next,
        // so the test can later drive its lifecycle all the way to destroyed.
        ActivityController<SignInActivity> opened = Robolectric.buildActivity(SignInActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        GridView grid = opened.get().findViewById(R.id.sign_in_grid);
        waitFor("the prizes", () -> ((PrizeBean) grid.getAdapter().getItem(2)).getPrizeName() != null);
        // the looper's clock and the wheel's frames stay put until the wheel turns, so the prize is not yet due
        ShadowChoreographer.setPaused(true);
        click(opened.get(), R.id.sign_in_icon);
        View wheel = opened.get().findViewById(R.id.sign_in_icon);
        // Polls by hand for up to ten seconds, idling the main looper and sleeping 10 ms each
        // round, until the wheel's RotateAnimation is set; the assert below fails if time ran out.
        for (long end = System.currentTimeMillis() + 10000; !(wheel.getAnimation() instanceof RotateAnimation) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(wheel.getAnimation() instanceof RotateAnimation);
        // Pausing, stopping and destroying the screen before the clock moves means the prize work
        // finds a destroyed screen when its time comes.
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(prizeDialog());
    }

    @Test
    public void signInWithoutAPrizeAndAnEmptyRecord() {
        // This account has no seeded sign-ins, so the tap below makes the first row and lands on
        // day 1 at position 0, where the test expects no prize dialog.
        login("13900139000", "654321");
        SignInActivity screen = signIn();
        GridView grid = screen.findViewById(R.id.sign_in_grid);
        waitFor("the prizes", () -> ((PrizeBean) grid.getAdapter().getItem(2)).getPrizeName() != null);
        assertFalse(shown(cell(grid, 0), R.id.sign_in_car));
        click(screen, R.id.sign_in_icon);
        waitFor("the sign-in", () -> server.store.table("signIns").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the car on day 1", () -> shown(cell(grid, 0), R.id.sign_in_car));
        assertFalse(prizeDialog());

        click(screen, R.id.tool_bar_menu);
        SignInSuccessListActivity record = next(screen, SignInSuccessListActivity.class);
        assertEquals("我的中奖纪录", text(record, R.id.tool_bar_title));
        ListView list = record.findViewById(R.id.sign_in_success_record_list);
        // The record counts as empty when the list's empty view is the company_list_no_data view,
        // which is set once loading finishes.
        waitFor("the empty record", () -> list.getEmptyView() == record.findViewById(R.id.company_list_no_data));
    }

    @Test
    public void prizeImagesShowOnTheirDaysOnBackwardRows() {
        // An 8 by 8 PNG is stored as the server file prize/2.png, so a prize image can be fetched
        // and decoded.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.store.files.put("prize/2.png", png.toByteArray());
        login();
        GridView grid = signIn().findViewById(R.id.sign_in_grid);
        waitFor("the prizes", () -> ((PrizeBean) grid.getAdapter().getItem(2)).getPrizeName() != null);
        // getChildAt(8) is the grid's laid-out view, and it is held once and polled for its image.
        // With the second row running backwards, day 7 at cell 8 fits five columns: cells 5 to 9
        // hold days 10 down to 6.
        assertEquals("7", text(grid.getChildAt(8), R.id.sign_in_text));
        ImageView day7 = grid.getChildAt(8).findViewById(R.id.sign_in_prize);
        waitFor("day 7's prize image", () -> day7.getDrawable() != null);
    }

    /**
     * Identifies the prize dialog by the simple class name SuccessDialog; a null latest dialog, or
     * any other one, yields false.
     */
    private static boolean prizeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.getClass().getSimpleName().equals("SuccessDialog");
    }

    /**
     * Inflates a fresh view for the position with no view to reuse, so each call shows the
     * adapter's current data rather than a laid-out child.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Returns true only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

}
