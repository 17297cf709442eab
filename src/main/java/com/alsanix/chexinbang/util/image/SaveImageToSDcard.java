package com.alsanix.chexinbang.util.image;

import com.alsanix.chexinbang.helper.http.HttpConst;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片到本地缓存文件夹
 */
public class SaveImageToSDcard {

    /**
     * @return 本地图片路径
     */
    public static String getImageToSDCard(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(10000);
        String path = HttpConst.sy_cachepath + System.currentTimeMillis() + ".jpg";
        try {
            FileUtil.write2file(path, conn.getInputStream());
        } finally {
            conn.disconnect();
        }
        return path;
    }
}
