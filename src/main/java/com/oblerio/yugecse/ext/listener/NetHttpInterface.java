/*
 * Callback pair for an HTTP request: one receives the xUtils string response and a title, the
 * other the failure exception and message, each with extra arguments.
 */
package com.oblerio.yugecse.ext.listener;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 网络请求交互接口
 *
 */
public interface NetHttpInterface {

    void onConnectResult(ResponseInfo<String> responseInfo, String title, Object... other);

    void onConnectFailed(HttpException error, String msg, Object... other);
}
