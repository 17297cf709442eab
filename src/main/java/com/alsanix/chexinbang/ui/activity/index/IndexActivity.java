package com.alsanix.chexinbang.ui.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.IndexPushBean;
import com.alsanix.chexinbang.data.NumByFunTypeBean;
import com.alsanix.chexinbang.data.adapter.MyPagerAdapter;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.updatebean.UpdateApkBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.IndexDialog;
import com.alsanix.chexinbang.dialog.UpdateApkDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.fragment.index.ActivityFragment;
import com.alsanix.chexinbang.ui.fragment.index.CarFriendFragment;
import com.alsanix.chexinbang.ui.fragment.index.IndexFragment;
import com.alsanix.chexinbang.ui.fragment.index.InformationFragment;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ApkUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
@ContentView(R.layout.index_layout)
public class IndexActivity extends BasicActivity {

    @ViewInject(R.id.index_activity_num)
    private TextView index_activity_num;
    @ViewInject(R.id.index_carfirend_num)
    private TextView index_carfirend_num;
    @ViewInject(R.id.index_news_num)
    private TextView index_news_num;

    @ViewInject(R.id.index_group)
    private RadioGroup index_group;

    @ViewInject(R.id.index_pager)
    private ViewPager index_pager;

    private List<Fragment> fragmentList;

    /**
     * These hold only the latest values written by getMsgNum. Nothing resets them when a tab is
     * opened.
     */
    private int msgNum = 0;// 消息中心
    private int newsNum = 0;// 新闻资讯
    private int carNum = 0;// 车友圈
    private int activityNum = 0;// 精彩活动
    private int couponNum = 0;// 优惠券

    private String state;

    private long lasttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 初始化Fragment
        addFragmentData();

        // 检查版本
        checkApkGrade();

        UserInfo userInfo = new UserInfo(me);
        // Counts and the push dialog need a login. The version check above runs for everyone.
        if(userInfo.getIsLogin()) {
            // 获取消息数量
            getMsgNum();
            // 获取推送广告
            getPush();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                state = bundle.getString("state");
                if(!TextUtils.isEmpty(state)){
                    // Only these three values switch pages, and any other value is ignored.
                    // onCreate does not read this extra.
                    switch (state){
                        case "activity":
                            index_pager.setCurrentItem(1);
                            break;
                        case "carfriend":
                            index_pager.setCurrentItem(2);
                            break;
                        case "news":
                            index_pager.setCurrentItem(3);
                            break;
                    }
                }
            }
        }

    }

    /**
     * The positions here must match the fragment order in addFragmentData. Each tab's fun type
     * matches a getMsgNum case, but not in page order: page 2 clears 5213 and page 3 clears 5212.
     */
    @OnRadioGroupCheckedChange(R.id.index_group)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id falls back to page 0.
        int currentPosition = 0;
        switch (checkedId){
            case R.id.index_group_item_1:
                // 推荐
                currentPosition  =  0;
                break;
            case R.id.index_group_item_2:
                // 活动
                index_activity_num.setVisibility(View.GONE);
                UserInfo u = new UserInfo(me);
                // Hides the badge and clears the server count at once, without waiting for the
                // request to finish.
                RequestConfigs.clearMsgNum(u.getOpenCode(),5211);
                currentPosition  =  1;
                break;
            case R.id.index_group_item_3:
                // 车友圈
                index_carfirend_num.setVisibility(View.GONE);
                UserInfo u2 = new UserInfo(me);
                RequestConfigs.clearMsgNum(u2.getOpenCode(),5213);
                currentPosition  =  2;
                break;
            case R.id.index_group_item_4:
                // 新闻资讯
                index_news_num.setVisibility(View.GONE);
                UserInfo u3 = new UserInfo(me);
                RequestConfigs.clearMsgNum(u3.getOpenCode(),5212);
                currentPosition  =  3;
                break;
        }
        // false switches the page without a smooth scroll.
        index_pager.setCurrentItem(currentPosition,false);
    }

    private void getPush() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device IMEI is sent as MisiToken.
            jsonObject.put("MisiToken",DeviceUtil.getPhoneIMEI(me));
            jsonObject.put("OpenCode",new UserInfo(me).getOpenCode());

            LogUtil.i("getPush jsonObject = "+jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/MessagesCenter/MessagesCenter/GetListMain", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String tag, Object... params) {
                    LogUtil.i("getPush result = "+PraseUtil.decryptResult(result.result));

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        // 广告判定
                        if(!TextUtils.isEmpty(basicRequestBean.ResultJson)){
                            IndexPushBean indexPushBean = new Gson().fromJson(basicRequestBean.ResultJson,IndexPushBean.class);
                            IndexDialog indexDialog = new IndexDialog(me,R.style.dialog,indexPushBean);
                            indexDialog.show();
                        }
                    }
                }

                // A failure is ignored, and no dialog is shown.
                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getMsgNum(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode",new UserInfo(me).getOpenCode());

            HttpHelper.request(jsonObject.toString(), "api/MessagesCenter/MessagesCenter/GetMsgNum", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String tag, Object... params) {
                    LogUtil.i("getMsgNum result = "+PraseUtil.decryptResult(result.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        // 成功
                        List<NumByFunTypeBean> list = new Gson().fromJson(basicRequestBean.ResultJson,new TypeToken<List<NumByFunTypeBean>>(){}.getType());
                        if(list!=null) {
                            for (int i = 0; i < list.size(); i++) {
                                // Coupon (5210) and message center (5214) counts are broadcast
                                // with action and extra key of the same name. Activity, news and
                                // car-friend counts drive the tab badges instead. Zero counts are
                                // neither broadcast nor used to hide a badge already shown.
                                switch (list.get(i).getFunType()) {
                                    case 5210:
                                        // 优惠券
                                        couponNum = list.get(i).getNumber();
                                        if(couponNum!=0){
                                            Intent intent = new Intent();
                                            intent.putExtra("couponNum",couponNum);
                                            intent.setAction("couponNum");
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 5211:
                                        // 精彩活动
                                        activityNum = list.get(i).getNumber();
                                        if(activityNum!=0){
                                            // Only the activity badge gets a number. The news and
                                            // car-friend badges only change visibility.
                                            index_activity_num.setText(""+activityNum);
                                            index_activity_num.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 5212:
                                        // 新闻资讯
                                        newsNum = list.get(i).getNumber();
                                        if(newsNum!=0){
                                            index_news_num.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 5213:
                                        // 车友圈
                                        carNum = list.get(i).getNumber();
                                        if(carNum!=0){
                                            index_carfirend_num.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case 5214:
                                        // 消息中心
                                        msgNum = list.get(i).getNumber();
                                        if(msgNum!=0){
                                            Intent intent = new Intent();
                                            intent.putExtra("msgNum",msgNum);
                                            intent.setAction("msgNum");
                                            sendBroadcast(intent);
                                        }
                                        break;
                                }
                            }

                        }

                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addFragmentData(){
        fragmentList = new ArrayList<>();

        // 推荐
        IndexFragment indexFragment = new IndexFragment();
        fragmentList.add(indexFragment);

        // 活动
        ActivityFragment activityFragment = new ActivityFragment();
        fragmentList.add(activityFragment);

        // 车友圈
        CarFriendFragment carFriendFragment = new CarFriendFragment();
        fragmentList.add(carFriendFragment);

        // 新闻资讯
        InformationFragment informationFragment = new InformationFragment();
        fragmentList.add(informationFragment);


        // With four pages a limit of 4 keeps every fragment alive, so switching tabs never
        // rebuilds one.
        index_pager.setOffscreenPageLimit(4);
        index_pager.setOnPageChangeListener(changeListener);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),fragmentList);
        index_pager.setAdapter(myPagerAdapter);

    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // The page index is used as the RadioGroup child index, so the group's children must be
        // RadioButtons in page order. Checking one fires onCheckedChanged, which sets the same
        // page again and clears that tab's badge.
        @Override
        public void onPageSelected(int position) {

            (((RadioButton)(index_group.getChildAt(position)))).setChecked(true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Both overrides only delegate to BasicActivity. These requests use their own callbacks.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> result, String tag, Object... params) {
        super.onConnectResult(result, tag, params);
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed, so the default finish never runs here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void exit(){
        // Two presses within 2000 ms exit. With presses at t and t+1500 the page finishes; at
        // t+2500 the toast shows again and the window restarts. lasttime starts at 0, so the first
        // press always shows the toast.
        if ((System.currentTimeMillis() - lasttime) > 2000) {
            ToastUtil.showGenericToast(me,"再按一次退出应用");
            lasttime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void checkApkGrade() {
        JSONObject object = new JSONObject();
        try {
            object.put("ApkType", "1");
            // Sends the installed version code. The update dialog is shown whenever the reply
            // succeeds and parses to a non-null bean.
            object.put("VersionValue", ApkUtil.getVersionCode(me));
            object.put("OpenCode",new UserInfo(me).getOpenCode());
            HttpHelper.request(object.toString(), "api/Base/AppUpgrade/ChkUpgrade", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String tag, Object... params) {
                    LogUtil.i("update result = "+PraseUtil.decryptResult(result.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        UpdateApkBean updateApkBean = new Gson().fromJson(basicRequestBean.ResultJson,UpdateApkBean.class);
                        if(updateApkBean!=null) {
                            UpdateApkDialog updateApkDialog = new UpdateApkDialog(me, R.style.dialog, updateApkBean);
                            updateApkDialog.show();
                        }
                    }
                }

                // A failed check is ignored, and startup continues without the dialog.
                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
