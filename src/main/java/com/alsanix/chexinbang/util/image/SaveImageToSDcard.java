package com.alsanix.chexinbang.util.image;

import com.alsanix.chexinbang.helper.http.HttpConst;
import com.oblerio.yugecse.util.io.FileUtil;

import java.io.File;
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
        // Each download gets a file of its own, even when two finish within the same millisecond.
        File folder = new File(HttpConst.sy_cachepath);
        folder.mkdirs();
        String path = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", folder).getPath();
        try {
            FileUtil.write2file(path, conn.getInputStream());
        } finally {
            conn.disconnect();
        }
        return path;
    }
}
