/*
 * Base activity that prepares each screen: it hides the title bar, registers with the event bus,
 * runs xUtils injection and keeps a self reference in me. A back key press on a class annotated
 * with BackActionEvent whose isAllowDeal is true finishes the activity with the annotation's
 * animations. Other keys and unannotated classes get the normal handling. Baidu statistics are
 * reported in onResume and onPause, and the bus registration made in onCreate is removed in
 * onDestroy. The network callbacks are empty, so subclasses override only those they need.
 */
package com.oblerio.yugecse.ext.uibasic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.oblerio.yugecse.data.event.ActivityFinishEvent;
import com.oblerio.yugecse.ext.annotation.event.BackActionEvent;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.util.generic.ActivityUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Activity基类：
 * 1.请求框架注解
 * 2.数据交互接口实现
 * 3.全局事件监听
 * 4.返回按键监听
 * 5.百度统计
 */
public class BasicActivity extends AppCompatActivity implements NetHttpInterface{

    protected Activity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and before any subclass sets its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        me = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕获back事件
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //获取返回按键触发动作设置
                BackActionEvent annotation = this.getClass().getAnnotation(BackActionEvent.class);
                //判断是否允许返回按键的一些个性化动作
                if(annotation != null && annotation.isAllowDeal()){
                    me.finish();
                    // Called right after finish so the annotation's animations replace the default
                    // close transition.
                    overridePendingTransition(annotation.enterAnimId(), annotation.exitAnimId());
                    // Returning true consumes the key, so the default back handling does not also
                    // run.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscriber(mode = ThreadMode.MAIN)
    public void onFinishActivity(ActivityFinishEvent event){
        ActivityUtil.goBack(this);
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String title, Object... other){

    }

    @Override
    public void onConnectFailed(HttpException error, String msg, Object... other) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册百度数据统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消百度数据统计注册
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so a destroyed activity gets no further events.
        EventBus.getDefault().unregister(this);//取消事件
        super.onDestroy();
    }
}
