/*
 * Acts as the launch screen. It asks for a location fix, registers an app id through IWXAPI and
 * sends an active-user report, then branches on a saved first-run flag. On the first run it starts
 * the push service, stores the flag as false and shows a five-image guide pager whose last page
 * offers an enter button. On later runs it shows the splash layout. It then either logs in again
 * with the stored open code or clears the saved account, and afterwards opens IndexActivity.
 * onLocationChanged writes coordinates into UserInfo, and autoLogin reads them from there.
 */
package com.alsanix.chexinbang.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.mobile.appmon.ActiveManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.service.MyService;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页，引导专用
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BasicActivity implements AMapLocationListener {
    //是否第一次使用
    @ViewInject(R.id.first_rel)
    private RelativeLayout first_rel;
    //不是第一次
    @ViewInject(R.id.not_first_rel)
    private RelativeLayout not_first_rel;

    /**
     * Page-indicator dots. onPageScrolled checks the child at each page index, so the group needs
     * at least as many RadioButton children as there are guide pages.
     */
    @ViewInject(R.id.main_group)
    private RadioGroup main_group;
    /**
     * Enter button, shown only on the last guide page.
     */
    @ViewInject(R.id.main_go)
    private ImageView main_go;

    @ViewInject(R.id.main_pager)
    private ViewPager main_pager;
    /**
     * Guide image resource ids; assigned only in the first-run branch, together with the pager's
     * adapter.
     */
    private List<Integer> listImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定位
        location();

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        //百度开发者平台活跃信息
        ActiveManager.sendActive(getApplicationContext());
        //取出保存的数据
        SharedPreferences preferences = getSharedPreferences("isFirst", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install takes the first-run branch.
        boolean isFirst = preferences.getBoolean("isFirst", true);
        //保存取出来的数据
        final SharedPreferences.Editor editor = preferences.edit();
        //如果是第一次使用软件
        if (isFirst) {

            //开启服务
            startService(new Intent(me, MyService.class));

            //预设新值，为第二次使用软件做处理，不会显示引导页面
            editor.putBoolean("isFirst", false);
            // commit writes synchronously, so the flag is stored before the guide shows and the
            // next launch skips it.
            editor.commit();

            //显示引导页
            first_rel.setVisibility(View.VISIBLE);
            //隐藏开机画面界面
            not_first_rel.setVisibility(View.GONE);


            //轮播图赋值
            listImage = new ArrayList<Integer>();
            // Five images give pages 0 to 4; the enter button appears when the position reaches 4,
            // which is listImage.size() - 1.
            listImage.add(R.mipmap.guidance1);
            listImage.add(R.mipmap.guidance2);
            listImage.add(R.mipmap.guidance3);
            listImage.add(R.mipmap.guidance4);
            listImage.add(R.mipmap.guidance5);

            //适配viewPage
            main_pager.setAdapter(new MainPagerAdapter());

        } else {
            //隐藏引导页
            first_rel.setVisibility(View.GONE);

            //显示开机画面界面
            not_first_rel.setVisibility(View.VISIBLE);

            LogUtil.i("OpenCode set = " + !TextUtils.isEmpty(new UserInfo(me).getOpenCode()));
            //openCode是否为空，不为空自动登陆
            if (!TextUtils.isEmpty(new UserInfo(me).getOpenCode())) {
                // autoLogin navigates to IndexActivity itself when its request finishes, so this
                // branch does not.
                autoLogin();
            } else {
                //清除账号信息
                UserInfo userInfo = new UserInfo(me);
                // Resets the stored login state and profile fields. onConnectFailed in autoLogin
                // clears the same set, so keep the two lists in step.
                userInfo.setIsLogin(false);//是否是登录状态
                userInfo.setOpenCode("");

                userInfo.setAvatar("");
                userInfo.setName("");

                userInfo.setMakeName("");
                userInfo.setMakeLogo("");
                userInfo.setModelName("");

                //重新启动服务
                startService(new Intent(me, MyService.class));

                //跳转指定界面
                ActivityUtil.goForward(me, IndexActivity.class, true);
            }
        }

        //轮播图切换监听
        main_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Fires repeatedly during a swipe with the position of the leftmost visible page, so
            // the dot and button update while dragging, not only when the page settles.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //修改点的选中
                ((RadioButton) main_group.getChildAt(position)).setChecked(true);

                //判断是否是最后一页，做显示和隐藏
                if (position == listImage.size() - 1) {
                    //最后一页显示进入按钮
                    main_group.setVisibility(View.GONE);
                    main_go.setVisibility(View.VISIBLE);
                } else {
                    main_group.setVisibility(View.VISIBLE);
                    main_go.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(
            {
                    R.id.main_go,
            }
    )
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Uses the same goForward call as the other paths to IndexActivity.
            case R.id.main_go://进入首页
                //跳转指定界面
                ActivityUtil.goForward(me, IndexActivity.class, true);
                break;
        }
    }

    /**
     * Pager adapter over listImage; each page is a newly created full-size ImageView.
     */
    class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listImage.size();
        }

        /**确认页面是否需要重新显示*/
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        /**初始化页面*/
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(me);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(listImage.get(position));

            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages scrolled out of range do not
            // stay in the container.
            container.removeView((View) object);
        }
    }

    /**
     * 自动登陆一次
     */
    private void autoLogin() {
        // Builds the open-code login request. Lng and Lat come from whatever onLocationChanged
        // last stored, so a fix that arrives after this call is not included.
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            jsonObject.put("ID", "0");
            jsonObject.put("DeviceToken", "");
            jsonObject.put("Platform", 1);//1=android
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("Lng", userInfo.getLon());
            jsonObject.put("Lat", userInfo.getLat());
            jsonObject.put("EMSI", DeviceUtil.getPhoneIMSI(me));
            jsonObject.put("EMEI", DeviceUtil.getPhoneIMEI(me));
            jsonObject.put("TBrand", DeviceUtil.getPhoneBRAND());
            jsonObject.put("TModel", DeviceUtil.getPhoneMODEL());
            jsonObject.put("TVersion", DeviceUtil.getPhoneVERSION());

            jsonObject.put("Remark", "");

            LogUtil.i("autoLogin");


            // Both callbacks end by opening IndexActivity, so the splash moves on whether the
            // request succeeds or fails.
            HttpHelper.request(jsonObject.toString(), "api/Member/LoginAndRegist/OpenCodeLogin", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... objects) {
                    //解析并保存数据
                    PraseUtil.praseLogin(responseInfo, me);
                    // The push service is restarted only when the parsed result exists and its
                    // code flag is false; a null parse skips the restart but still navigates.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean != null && !basicRequestBean.code) {
                        //重新启动服务
                        startService(new Intent(me, MyService.class));
                    }
                    //跳转指定界面
                    ActivityUtil.goForward(me, IndexActivity.class, true);
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    // On a request failure the stored account is dropped. The service is started
                    // and the same profile fields as in onCreate are cleared.
                    LogUtil.i("e = " + e.toString());

                    //重新启动服务
                    startService(new Intent(me, MyService.class));

                    //清除账号信息
                    UserInfo userInfo = new UserInfo(me);
                    userInfo.setIsLogin(false);//是否是登录状态
                    userInfo.setOpenCode("");

                    userInfo.setAvatar("");
                    userInfo.setName("");

                    userInfo.setMakeName("");
                    userInfo.setMakeLogo("");
                    userInfo.setModelName("");
                    //跳转指定界面
                    ActivityUtil.goForward(me, IndexActivity.class, true);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 定位
     */
    private void location() {
        // GPS is disabled, and this activity receives the fixes through onLocationChanged.
        LocationManagerProxy mAMapLocationManager = LocationManagerProxy.getInstance(me);
        mAMapLocationManager.setGpsEnable(false);
        mAMapLocationManager.requestLocationData(
                "lbs", -1, 10, this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        UserInfo userInfo = new UserInfo(me);
        // A fix with no address gets fixed fallback coordinates. Address and location text are
        // still written from the fix.
        if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
            userInfo.setLon(aMapLocation.getLongitude() + "");
            userInfo.setLat(aMapLocation.getLatitude() + "");
        } else {
            userInfo.setLon("106.561581");
            userInfo.setLat("29.564743");
        }
        userInfo.setAddress(aMapLocation.getAddress());
        userInfo.setLocation(aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet());

        LogUtil.i("location = " + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet());
    }

    /**
     * Declared by the listener interface; only the AMapLocation overload above stores anything.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
