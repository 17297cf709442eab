/*
 * Sends requests to the app's server through xUtils. request puts appkey and timestamp in the
 * query string and the XXTEA.Encrypt output of the JSON in the data body field. connect then maps
 * the tag to a URL through HttpConst and hands off to HttpUtil.applyConnect, whose asynchronous
 * reply reaches the listener along with that tag. syncUploadImage instead posts image files in one
 * blocking call and returns the reply text.
 */
package com.alsanix.chexinbang.helper.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class HttpHelper {

    public static void connect(HttpRequest.HttpMethod method, RequestParams params, String tag, NetHttpInterface netHttpInterface, Object... object) {
        // Uses a 6000 ms connect timeout and a 10000 ms read timeout; the tag is handed back in
        // either callback.
        HttpUtil.applyConnect(method, HttpConst.GetUrlByTag(tag), params, tag, 6000, 10000, netHttpInterface, object);
    }

    /**
     * 上传至服务器; object comes back unchanged with the reply
     */
    public static void request(String jsonObject, String tag, NetHttpInterface netHttpInterface, Object... object) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appkey", "YOUR_APP_KEY");
        params.addQueryStringParameter("timestamp", TimeTampUtils.timeTamp() + "");
        params.addBodyParameter("data", XXTEA.Encrypt(jsonObject, "YOUR_XXTEA_KEY"));
        connect(HttpRequest.HttpMethod.POST, params, tag, netHttpInterface, object);
    }

    public static String syncUploadImage(String openCode, List<String> list) throws Exception {
        String url = String.format("http://cloud.appserver.example/api/Doc/Upload/UserPost/%s/0", openCode);

        RequestParams params = new RequestParams("utf-8");

        for (int i = 0; i < list.size(); i++) {
            // Parts are named by list position, img0, img1 and so on; an empty list sends no file
            // parts.
            params.addBodyParameter("img" + i, new File(list.get(i)));
        }
        HttpUtils http = new HttpUtils();
        // Blocks until the reply arrives, so it must run off the Android main thread; failures
        // surface as exceptions.
        InputStream inputStream = http.sendSync(HttpRequest.HttpMethod.POST,url, params);
        String jsonData = FileUtil.stream2string(inputStream);
        return jsonData;
    }

}
