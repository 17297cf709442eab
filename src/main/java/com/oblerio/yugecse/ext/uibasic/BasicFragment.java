/*
 * Base Fragment that inflates the layout named by the subclass's FragmentInject annotation,
 * injects annotated views, then calls initView. It also implements NetHttpInterface so subclasses
 * can serve as request callbacks.
 */
package com.oblerio.yugecse.ext.uibasic;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;

/**
 * Fragment基类：
 * 1.布局注解（FragmentInject）
 * 2.请求框架注解
 * 3.数据交互接口实现
 */
public class BasicFragment extends Fragment implements NetHttpInterface {

    protected Activity context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局注解
        FragmentInject annotation = this.getClass().getAnnotation(FragmentInject.class);
        // Every subclass must carry FragmentInject; without it the annotation is null and this
        // line throws.
        View view = inflater.inflate(annotation.value(), container, false);
        // Set before injection and initView so subclasses can use context in initView.
        context = getActivity();
        // Injection runs before initView, so subclasses find their @ViewInject fields set.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    /**
     * 初始化视图，子类覆盖时先调用super.initView()
     */
    public void initView() {

    }

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String title, Object... other) {

    }

    @Override
    public void onConnectFailed(HttpException error, String msg, Object... other) {

    }
}
