// Stand-in for xUtils 2 HttpUtils (not served): requests over HttpURLConnection (so the JVM proxy settings apply).
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15000;

    private final int connTimeout;
    private int soTimeout = DEFAULT_TIMEOUT;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    /** 异步请求：先 onStart()，结果（响应体字符串）在主线程回调 */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, connTimeout, soTimeout, null, callBack), callBack);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return new HttpHandler<Object>(method, url, params, connTimeout, soTimeout, null, null).execute();
    }

    /** 下载到 target（每次重新写入整个文件），进度经 onLoading 回调 */
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        // autoResume is never passed on, so a partial file is always overwritten; in xUtils 2,
        // true resumes the download from the existing file's length.
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, connTimeout, soTimeout, target, callBack), callBack);
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler, RequestCallBack<T> callBack) {
        callBack.onStart();
        Thread thread = new Thread(handler, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
