// Stand-in for xUtils 2 HttpHandler (not served): one request over HttpURLConnection; callbacks go to the main Looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int connTimeout;
    private final int soTimeout;
    private final String target; // 下载保存路径；为 null 时结果为响应体字符串
    private final RequestCallBack<T> callBack;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int connTimeout, int soTimeout,
                       String target, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
        this.target = target;
        this.callBack = callBack;
    }

    /** 同步执行：2xx 时返回响应体，否则抛出 HttpException */
    public ResponseStream execute() throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params == null ? url : params.buildUrl(url)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            if (params != null && method != HttpRequest.HttpMethod.GET) {
                params.writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String msg = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(code, msg);
            }
            return new ResponseStream(conn);
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            throw new HttpException(e);
        }
    }

    @Override
    public void run() {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            ResponseStream in = execute();
            final Object result;
            try {
                result = target == null ? readString(in) : save(in, main);
            } finally {
                in.close();
            }
            main.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            });
        } catch (IOException e) {
            fail(main, new HttpException(e));
        } catch (HttpException e) {
            fail(main, e);
        }
    }

    private void fail(Handler main, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private static String readString(ResponseStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private File save(ResponseStream in, Handler main) throws IOException {
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        final long total = in.getContentLength();
        long current = 0;
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                final long loaded = current;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, loaded, false);
                    }
                });
            }
        } finally {
            out.close();
        }
        return file;
    }
}
