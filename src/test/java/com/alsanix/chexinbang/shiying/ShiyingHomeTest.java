/*
 * Tests of the 实迎 service home reached from the index screen: who is let in, where each entry
 * leads, the score query with its work-type picker and result table, and the type declaration list
 * with its prices and requirement dialogs. shiyingHome() walks from home() to the service home, so
 * every test begins there, and nextScreen() reports which screen a tap started. Screens are driven
 * by taps, typed text and list rows, and results are read back from views, toasts and the newest
 * dialog.
 */
package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.dialog.MyTipsDialog;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.MyShiYingEnterInfoAcyivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterChooseTypeActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterTypeDeclareActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingScoreQueryActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The 实迎 service home, the score look-up, the application types. */
public class ShiyingHomeTest extends ShiyingBase {

    /**
     * Taps the index screen's service entry and returns the screen that tap opened, cast by next()
     * to the service home. This works only because home() gives an index screen whose tap is not
     * sent to login; compare the plain start in the first test.
     */
    static ShiYingEnterIndexActivity shiyingHome() {
        IndexActivity index = home();
        click(index, R.id.index_shiying_congye);
        return next(index, ShiYingEnterIndexActivity.class);
    }

    /**
     * Gives the class name of the next activity the screen started, or null if it started none.
     * Robolectric's getNextStartedActivity removes the intent it returns, so the tests read it
     * once per tap and each answer stays tied to the tap before it.
     */
    static String nextScreen(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void serviceHomeOpensItsServicesAndDialsTheHotline() {
        // Started directly, without home(), the index screen sends the same tap to login instead
        // of the service home.
        IndexActivity loggedOut = start(IndexActivity.class);
        click(loggedOut, R.id.index_shiying_congye);
        assertEquals(LoginActivity.class.getName(), nextScreen(loggedOut));

        ShiYingEnterIndexActivity home = shiyingHome();
        click(home, R.id.shiying_index_dial);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());
        // entries and screens are parallel arrays: a tap on entries[i] must start screens[i]. An
        // entry added to one array needs its screen at the same index in the other, or the loop
        // pairs them wrongly or runs past the end.
        int[] entries = {R.id.shiying_index_query_score, R.id.shiying_index_my_enter, R.id.shiying_index_online_enter,
                R.id.shiying_index_grid_item_wenhao};
        Class<?>[] screens = {ShiYingScoreQueryActivity.class, MyShiYingEnterInfoAcyivity.class,
                ShiYingEnterChooseTypeActivity.class, ShiYingEnterTypeDeclareActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            assertEquals(screens[i].getName(), nextScreen(home));
        }
        // 题库 and 补考 have no screen yet
        click(home, R.id.shiying_index_subject_lib);
        click(home, R.id.shiying_index_retest);
        // Every earlier start was consumed inside the loop, so one null read after both taps means
        // neither tap started a screen.
        assertNull(nextScreen(home));
    }

    @Test
    public void scoreIsLookedUpByIdCardAndWorkType() {
        ShiYingEnterIndexActivity home = shiyingHome();
        click(home, R.id.shiying_index_query_score);
        ShiYingScoreQueryActivity query = next(home, ShiYingScoreQueryActivity.class);
        // Waits until the work types have loaded and the label shows the first type. That type is
        // the one the first queries use.
        waitFor("the work types", () -> text(query, R.id.tv_shiying_score_query_type).equals("技术负责人"));

        click(query, R.id.btn_shiying_score_query);
        // With the ID card field still empty, the query is refused with a toast.
        assertEquals("请填写正确的身份证号码", toast());

        // 王先生 has a score for 发动机维修师 only
        type(query, R.id.et_shiying_score_query, "500103198503124216");
        click(query, R.id.btn_shiying_score_query);
        // Queried under the preselected type, this ID card has no score, so a tips dialog answers
        // and the table stays hidden.
        waitFor("the reply", () -> dialog() instanceof MyTipsDialog);
        assertEquals("暂未查询到该用户的成绩", ((TextView) dialog().findViewById(R.id.tips_dialog_content)).getText().toString());
        assertFalse(shown(query, R.id.shiying_score_query_table));

        click(query, R.id.shiying_score_query_type_rel);
        // The picker is the newest alert dialog and lists 7 types. Item 4, the fifth, is 发动机维修师,
        // and the label shows it as soon as it is clicked.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(7, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(4);
        assertEquals("发动机维修师", text(query, R.id.tv_shiying_score_query_type));
        click(query, R.id.btn_shiying_score_query);
        waitFor("the scores", () -> shown(query, R.id.shiying_score_query_table));
        assertEquals("王先生", text(query, R.id.shiying_score_query_name));
        assertEquals("500103198503124216", text(query, R.id.shiying_score_query_id_card));
        assertEquals("发动机维修师", text(query, R.id.shiying_score_query_type));
        // scores[i] is the text expected in views[i]: five marks, then the test time. The loop is
        // bounded by views, so both arrays must keep the same length.
        String[] scores = {"92", "85", "88", "90", "87", "2026-09-20"};
        int[] views = {R.id.shiying_score_query_morality_score, R.id.shiying_score_query_type_score,
                R.id.shiying_score_query_technology_score, R.id.shiying_score_query_operate_score1,
                R.id.shiying_score_query_operate_score2, R.id.shiying_score_query_test_time};
        for (int i = 0; i < views.length; i++) {
            assertEquals(scores[i], text(query, views[i]));
        }
    }

    @Test
    public void typeDeclarationShowsPricesAndEntryRequirements() {
        ShiYingEnterIndexActivity home = shiyingHome();
        click(home, R.id.shiying_index_grid_item_wenhao);
        ShiYingEnterTypeDeclareActivity declare = next(home, ShiYingEnterTypeDeclareActivity.class);
        // Under the default radio choice the list has 7 rows. getView with a null convertView
        // builds a fresh row from the adapter for that position alone.
        ListView list = (ListView) declare.findViewById(R.id.shiying_enter_type_declare_list);
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("一、技术负责人", rowText(row, R.id.shiying_enter_type_declare_list_item_type));
        assertEquals("1520", rowText(row, R.id.shiying_enter_type_declare_list_item_price));
        row.findViewById(R.id.shiying_enter_type_declare_list_item_condition).performClick();
        assertTrue(requirement().startsWith("1.具有机动车维修或相关专业大专以上学历"));
        // Row 5, the sixth type, opens different requirements, so the dialog follows the tapped
        // row.
        list.getAdapter().getView(5, null, list).findViewById(R.id.shiying_enter_type_declare_list_item_condition).performClick();
        assertTrue(requirement().startsWith("1.具有初中及以上学历"));

        ((RadioButton) declare.findViewById(R.id.shiying_enter_type_declare_group_item2)).setChecked(true);
        assertEquals(8, list.getAdapter().getCount());
        row = list.getAdapter().getView(7, null, list);
        assertEquals("八、汽车维修企业管理", rowText(row, R.id.shiying_enter_type_declare_list_item_type));
        assertEquals("2800", rowText(row, R.id.shiying_enter_type_declare_list_item_price));
        // This row hides its operate field, and its single condition is compared in full rather
        // than by prefix.
        assertEquals(View.GONE, row.findViewById(R.id.shiying_enter_type_declare_list_item_operate).getVisibility());
        row.findViewById(R.id.shiying_enter_type_declare_list_item_condition).performClick();
        assertEquals("1.取得大专以上学历的人员，并连续从事两年以上汽车维修企业管理工作；", requirement());
    }

    /**
     * The id must name a TextView inside the row, or the cast or lookup fails.
     */
    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the content of dialog(), so it has to be called right after the tap that opened the
     * requirement dialog.
     */
    static String requirement() {
        Dialog d = dialog();
        return ((TextView) d.findViewById(R.id.type_declare_dialog_content)).getText().toString();
    }
}
