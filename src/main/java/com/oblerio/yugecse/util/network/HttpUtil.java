/*
 * Sends one GET or POST through HttpUtils.send with timeouts chosen by the caller, and passes the
 * outcome to a NetHttpInterface listener. The tag and extra infos are handed back in both the
 * success and the failure callback, so one shared listener can tell its requests apart.
 */
package com.oblerio.yugecse.util.network;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;

/**
 * Get请求和Post请求 并且有超时时间
 */
public class HttpUtil {

    /**
     *
     * @param httpmethod      请求方式 get or post
     * @param url       请求的地址
     * @param params    请求的参数
     * @param connTimeout  http连接超时
     * @param soTimeout    socket(so)连接超时
     * @param tag    请求标签
     * @param notifier   当请求得到返回后回调
     * @param infos      可以从照上携带的信息
     */
    public static void applyConnect(final HttpRequest.HttpMethod httpmethod, final String url, final RequestParams params, final String tag,
                                    final int connTimeout, final int soTimeout, final NetHttpInterface notifier, final Object... infos) {
        // Each call builds its own HttpUtils, so the timeouts of one request never carry over to
        // another; connTimeout goes to the constructor.
        HttpUtils httpUtils = new HttpUtils(connTimeout);
        httpUtils.configSoTimeout(soTimeout);
        httpUtils.send(httpmethod, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // With a null notifier the request is still sent, but its result is dropped
                // without notice.
                if (notifier != null) {
                    notifier.onConnectResult(result, tag, infos);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (notifier != null) {
                    // Only the HttpException reaches the listener; the msg text given to onFailure
                    // is not forwarded.
                    notifier.onConnectFailed(error, tag, infos);
                }
            }
        });
    }

}
