/*
 * Logs in and opens the about screen from row 8 of the 我的 list. It checks that the hotline button
 * opens the dialer with the number rather than calling directly. It also checks that the address
 * button opens the route screen with the company's name and address, no distance, and a working
 * back button.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.AboutUsActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;

import org.junit.Test;

/** Call the hotline, the company address on the route screen: 关于我们, from "我的". */
public class AboutUsTest extends AccountBase {

    @Test
    public void callTheHotlineAndShowTheAddress() {
        login();
        MineActivity mine = mine();
        mineRow(mine, 8);
        AboutUsActivity about = next(mine, AboutUsActivity.class);
        click(about, R.id.about_us_phone);
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL, not ACTION_CALL: the user still confirms the call in the dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(about, R.id.about_us_address);
        RouteActivity route = next(about, RouteActivity.class);
        assertEquals("公司地址", text(route, R.id.route_name));
        assertEquals("示例市示例区示例路1号", text(route, R.id.route_address));
        // No distance text is shown for the company address.
        assertEquals("", text(route, R.id.route_distance));
        click(route, R.id.route_back);
        // The route screen's own back button must close it.
        assertTrue(route.isFinishing());
    }
}
