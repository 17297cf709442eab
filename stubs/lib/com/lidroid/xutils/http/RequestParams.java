// Stand-in for xUtils 2 RequestParams (not served): query-string parameters, form fields and file parts.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String charset;
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** url 加上编码后的查询参数 */
    String buildUrl(String url) throws IOException {
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        appendEncoded(sb, queryParams);
        return sb.toString();
    }

    private void appendEncoded(StringBuilder sb, List<String[]> params) throws IOException {
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(params.get(i)[0], charset)).append('=')
                    .append(URLEncoder.encode(params.get(i)[1], charset));
        }
    }

    /** 没有文件时为 x-www-form-urlencoded，有文件时为 multipart/form-data */
    void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (fileParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            appendEncoded(sb, bodyParams);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes(charset));
            out.close();
            return;
        }
        String boundary = "----xUtilsBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] param : bodyParams) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                    + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n" + param[1] + "\r\n");
        }
        byte[] buffer = new byte[8192];
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        out.close();
    }

    private void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(charset));
    }
}
