/*
 * Runs one asynchronous xUtils request on a fresh HttpUtils with the given connect and socket read
 * timeouts. The outcome is routed to the NetHttpInterface: onSuccess calls onConnectResult and
 * onFailure calls onConnectFailed, each passing back the caller's tag and extra objects.
 */
package com.alsanix.chexinbang.helper.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;

public class HttpUtil {

    public static void applyConnect(HttpRequest.HttpMethod method, String url, RequestParams params, final String tag, int connect_time, int read_time, final NetHttpInterface netHttpInterface, final Object... object) {
        HttpUtils http = new HttpUtils(connect_time);
        http.configSoTimeout(read_time);
        http.send(method, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null listener is allowed; the request still runs and its outcome is dropped.
                if (netHttpInterface != null)
                    netHttpInterface.onConnectResult(responseInfo, tag, object);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (netHttpInterface != null)
                    netHttpInterface.onConnectFailed(e, tag, object);
            }
        });
    }

}
