/*
 * Checks the free consultation call-back flow. While logged out, the home screen's 咨询 button
 * starts the login screen. After login, the same button opens the call-back form with the account
 * phone filled in. The form refuses to submit without a car, takes a car back from the car list
 * started for a result, and refuses a short phone. With a valid phone it stores a callBacks record
 * holding the called number and the car's make ID.
 */
package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.zixun.FreeAskActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Free consultation call-back, from the home screen's 咨询. */
public class FreeAskTest extends AccountBase {

    @Test
    public void requestACallBack() {
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.index_zixun);
        // Logged out, the tap only starts login, so the test logs in and taps again.
        assertStarted(index, LoginActivity.class);
        login();
        click(index, R.id.index_zixun);
        FreeAskActivity screen = next(index, FreeAskActivity.class);
        assertEquals("13800138000", text(screen, R.id.zixun_phone));
        click(screen, R.id.zixun_commit);
        toasted("请先选择车辆信息");

        click(screen, R.id.zixun_car_make_name_lin);
        // The car picker is started for a result, and the state extra tells it which flow asked.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MyCarListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("freeask", pick.getStringExtra("state"));
        CarInfoListBean car = new CarInfoListBean();
        car.setID(31);
        car.setMakeId(12);
        car.setMakeName("大众");
        car.setModelName("朗逸 2015款 1.6L 自动舒适版");
        // The result is delivered by hand, as if the car list had returned this bean under the
        // carInfoListBean key.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("carInfoListBean", car));
        assertEquals("大众", text(screen, R.id.zixun_car_make_name));
        assertEquals("朗逸 2015款 1.6L 自动舒适版", text(screen, R.id.zixun_car_model_name));

        // 1380013800 has ten digits, one short of a mobile number, so it is refused and nothing is
        // saved.
        type(screen, R.id.zixun_phone, "1380013800");
        click(screen, R.id.zixun_commit);
        toasted("请输入正确的手机号码");
        assertNull(server.store.find("callBacks", "MemberID", 1));
        type(screen, R.id.zixun_phone, "13800138001");
        click(screen, R.id.zixun_commit);
        toasted("提交成功，客服将尽快给您回电");
        JsonObject call = server.store.find("callBacks", "MemberID", 1);
        assertEquals("13800138001", call.get("Called").getAsString());
        // CarId holds the make ID 12, not the car's own ID 31.
        assertEquals(12, call.get("CarId").getAsInt());
    }
}
