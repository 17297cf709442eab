package com.alsanix.chexinbang.shiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterChooseTypeActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterIndexActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingEnterInfoActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingOnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import standin.StandInServer;

/** Apply online (the form's checks and photo rules), the photo viewer with delete. */
public class ShiyingEnterTest extends ShiyingBase {

    /** 在线报名: the type chooser of the 实迎 home. */
    static ShiYingEnterChooseTypeActivity chooser() {
        // Opens the 实迎 home of ShiyingHomeTest and taps its online application entry.
        ShiYingEnterIndexActivity home = ShiyingHomeTest.shiyingHome();
        click(home, R.id.shiying_index_online_enter);
        ShiYingEnterChooseTypeActivity choose = next(home, ShiYingEnterChooseTypeActivity.class);
        GridView grid = (GridView) choose.findViewById(R.id.shiying_enter_choose_type_grid);
        // The types arrive asynchronously; the adapter is null or empty until they do, and form
        // below needs laid-out grid cells.
        waitFor("the types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return choose;
    }

    /** Taps type i of the shown tab and goes on to the form. */
    static ShiYingEnterInfoActivity form(ShiYingEnterChooseTypeActivity choose, int i) {
        GridView grid = (GridView) choose.findViewById(R.id.shiying_enter_choose_type_grid);
        // The tapped cell is the grid's child at i, so i must be a cell that is laid out on the
        // shown tab.
        grid.performItemClick(grid.getChildAt(i), i, i);
        click(choose, R.id.shiying_enter_choose_type_next);
        return next(choose, ShiYingEnterInfoActivity.class);
    }

    /** Fills every text field with good values and picks 南岸区. */
    static void fill(ShiYingEnterInfoActivity form) {
        type(form, R.id.shiying_enter_info_name, "李明");
        type(form, R.id.shiying_enter_info_age, "1990-07-16");
        type(form, R.id.shiying_enter_info_education, "高中");
        type(form, R.id.shiying_enter_info_address, "重庆市南岸区南坪路8号");
        type(form, R.id.shiying_enter_info_phone, "13700137000");
        type(form, R.id.shiying_enter_info_id_number, "500108199007160038");
        type(form, R.id.shiying_enter_info_company_name, "重庆示例汽修厂");
        type(form, R.id.shiying_enter_info_company_phone, "023-62000000");
        // Item 1 of the county list is the one shown as 南岸区, as the first test asserts.
        click(form, R.id.shiying_enter_info_company_county);
        choose(1);
    }

    /**
     * Reads a view inside grid cell i; only laid-out cells can be read this way.
     */
    static String cell(GridView grid, int i, int id) {
        return text(grid.getChildAt(i), id);
    }

    @Test
    public void applyOnlineUploadsTheCertificatesAndOpensThePayment() {
        ShiYingEnterChooseTypeActivity choose = chooser();
        GridView grid = (GridView) choose.findViewById(R.id.shiying_enter_choose_type_grid);
        // Next with no type chosen only toasts and stays on the chooser.
        click(choose, R.id.shiying_enter_choose_type_next);
        assertEquals("请选择报名类型", toast());
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("机修", cell(grid, 2, R.id.tv_grid_inpuy_text));
        assertEquals("￥830", cell(grid, 2, R.id.tv_grid_inpuy_price));
        // the second tab lists the 等级证 types; a type of any other kind is not offered
        ((RadioButton) choose.findViewById(R.id.shiying_enter_choose_type_group_item2)).setChecked(true);
        // Switching tabs swaps the adapter; frame lets the grid lay out its new cells before they
        // are counted or read.
        frame();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("发动机维修师", cell(grid, 0, R.id.tv_grid_inpuy_text));
        ((RadioButton) choose.findViewById(R.id.shiying_enter_choose_type_group_item1)).setChecked(true);
        // Back on the first tab, the grid is laid out again before form taps cell 2.
        frame();

        ShiYingEnterInfoActivity form = form(choose, 2);
        assertEquals("机修", text(form, R.id.shiying_enter_info_test_type));
        assertTrue(shown(form, R.id.shiying_enter_info_jsz_lin_o));
        fill(form);
        assertEquals("南岸区", text(form, R.id.shiying_enter_info_company_county));
        // Each pick of the ID-card add button adds another picture to sfz_lin, which holds two
        // after these calls.
        pick(form, R.id.shiying_enter_info_sfz_add, "sfz1.png");
        pick(form, R.id.shiying_enter_info_sfz_add, "sfz2.png");
        int[] adds = {R.id.shiying_enter_info_jsz_add, R.id.shiying_enter_info_gzzm_add, R.id.shiying_enter_info_jszc_add,
                R.id.shiying_enter_info_xlzm_add, R.id.shiying_enter_info_zp_add};
        // picture rewrites the same DCIM file each time, so one file name serves every other
        // certificate.
        for (int add : adds) {
            pick(form, add, "photo.png");
        }
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.shiying_enter_info_sfz_lin)).getChildCount());
        click(form, R.id.tool_bar_menu);
        // Submitting uploads the pictures and saves the application, and only then finishes the
        // form.
        waitFor("the application", form::isFinishing);

        ShiYingOnlinePayActivity pay = next(form, ShiYingOnlinePayActivity.class);
        assertEquals("李明", text(pay, R.id.shiying_online_pay_name));
        assertEquals("机修", text(pay, R.id.shiying_online_pay_type));
        assertEquals("13700137000", text(pay, R.id.shiying_online_pay_phone));
        assertEquals("￥830", text(pay, R.id.shiying_online_pay_money));

        // The stored Type is the kind of certificate, not the chosen type's label, and Price is
        // kept as the string "830" matching ￥830.
        JsonObject a = rows("shiyingApplications", "Name", "李明").get(0);
        assertEquals(1, a.get("MemberID").getAsInt());
        assertEquals("维修从业资格证", a.get("Type").getAsString());
        assertEquals("830", a.get("Price").getAsString());
        assertEquals("0", a.get("PayStatus").getAsString());
        assertEquals("南岸区", a.get("YunGuanSuo").getAsString());
        assertEquals("1990-07-16", a.get("Birthday").getAsString());
        List<JsonObject> images = rows("shiyingImages", "SYSignUpID", a.get("ID"));
        // Six image rows: the ID-card row lists its two pictures and each of the five others one,
        // seven uploads in all.
        assertEquals(6, images.size());
        for (JsonObject image : images) {
            String[] urls = image.get("Imgs").getAsString().split(",");
            assertEquals(image.get("Certificate").getAsString().equals("身份证") ? 2 : 1, urls.length);
            for (String url : urls) {
                // Each picture link, with the IMAGE_HOST prefix cut off, must be a key of the
                // server's stored files, so every listed picture was really uploaded.
                assertTrue(url, server.store.files.containsKey(url.substring(StandInServer.IMAGE_HOST.length())));
            }
        }
    }

    @Test
    public void formChecksFieldsPhoneIdCardAndPhotoCounts() {
        ShiYingEnterChooseTypeActivity choose = chooser();
        ((RadioButton) choose.findViewById(R.id.shiying_enter_choose_type_group_item2)).setChecked(true);
        frame();
        ShiYingEnterInfoActivity form = form(choose, 0);
        // a 等级证 asks for 身份证, 免冠照 and 学历证 only
        assertEquals("发动机维修师", text(form, R.id.shiying_enter_info_test_type));
        // This type's form hides the three certificate sections below, so only the others count
        // for completeness.
        assertEquals(View.GONE, form.findViewById(R.id.shiying_enter_info_jsz_lin_o).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.shiying_enter_info_gzzm_lin_o).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.shiying_enter_info_jszc_lin_o).getVisibility());

        // The form checks in the order empty fields, phone number, ID card, pictures; the phone
        // typed at 501 is ten digits, and each step fixes one field and expects the next message.
        click(form, R.id.tool_bar_menu);
        assertEquals("请完善所有报名信息！", toast());
        fill(form);
        type(form, R.id.shiying_enter_info_phone, "1370013700");
        click(form, R.id.tool_bar_menu);
        assertEquals("请输入正确的手机号码！", toast());
        type(form, R.id.shiying_enter_info_phone, "13700137000");
        type(form, R.id.shiying_enter_info_id_number, "500108199007160039");
        click(form, R.id.tool_bar_menu);
        assertEquals("请输入正确的身份证号码！", toast());
        type(form, R.id.shiying_enter_info_id_number, "500108199007160038");
        click(form, R.id.tool_bar_menu);
        assertEquals("图片信息不完整,请先完善图片信息！", toast());

        // Four ID-card pictures is the limit, so the fifth tap only toasts, and the peeked request
        // code is -1 instead of a picker request.
        for (int i = 1; i <= 4; i++) {
            pick(form, R.id.shiying_enter_info_sfz_add, "sfz" + i + ".png");
        }
        click(form, R.id.shiying_enter_info_sfz_add);
        assertEquals("已达到最大选取图片数", toast());
        assertEquals(-1, shadowOf(form).peekNextStartedActivityForResult().requestCode);
        // With the zp picture added, the pictures are still incomplete; after xlzm the submit goes
        // through.
        pick(form, R.id.shiying_enter_info_zp_add, "zp.png");
        click(form, R.id.tool_bar_menu);
        assertEquals("图片信息不完整,请先完善图片信息！", toast());
        pick(form, R.id.shiying_enter_info_xlzm_add, "xlzm.png");
        click(form, R.id.tool_bar_menu);
        waitFor("the application", form::isFinishing);

        JsonObject a = rows("shiyingApplications", "Name", "李明").get(0);
        assertEquals("汽车维修等级证", a.get("Type").getAsString());
        // This type's price is 2480, and the three image rows hold four ID-card links and one each
        // for the others.
        assertEquals("2480", a.get("Price").getAsString());
        List<JsonObject> images = rows("shiyingImages", "SYSignUpID", a.get("ID"));
        assertEquals(3, images.size());
        for (JsonObject image : images) {
            assertEquals(image.get("Certificate").getAsString().equals("身份证") ? 4 : 1,
                    image.get("Imgs").getAsString().split(",").length);
        }
    }

    @Test
    public void photoViewerPagesAndDeletesAPickedPhoto() {
        // Cell 0 of the first tab is used here, so the chooser needs no tab switch.
        ShiYingEnterInfoActivity form = form(chooser(), 0);
        pick(form, R.id.shiying_enter_info_sfz_add, "sfz1.png");
        pick(form, R.id.shiying_enter_info_sfz_add, "sfz2.png");
        // Tapping the ID-card pictures opens the viewer for a result, under request code 6.
        click(form, R.id.shiying_enter_info_sfz_lin);
        ShowImageActivity viewer = nextForResult(form, ShowImageActivity.class, 6);
        assertEquals("1/2", text(viewer, R.id.dialog_show_image_num));
        assertTrue(shown(viewer, R.id.dialog_show_image_delete));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.dialog_view_pager);
        assertTrue(pager.getChildAt(0) instanceof uk.co.senab.photoview.PhotoView);
        // Paging updates the counter to 2/2.
        pager.setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.dialog_show_image_num));

        click(viewer, R.id.dialog_show_image_delete);
        assertEquals("确定删除？", dialogText(R.id.dialog_title));
        // Confirming the delete removes the current picture, which leaves 1/1.
        confirm(dialog());
        assertEquals("1/1", text(viewer, R.id.dialog_show_image_num));
        click(viewer, R.id.dialog_show_image_back);
        assertTrue(viewer.isFinishing());
        // The viewer's result is handed back to the form, which then shows only one ID-card
        // picture.
        giveBack(form, viewer);
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.shiying_enter_info_sfz_lin)).getChildCount());
    }
}
