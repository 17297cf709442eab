// Stand-in for xUtils 2 ResponseStream (not served): the response body of a 2xx reply; close() ends the connection.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream extends InputStream {

    private final HttpURLConnection conn;
    private final InputStream in;

    ResponseStream(HttpURLConnection conn) throws IOException {
        this.conn = conn;
        this.in = conn.getInputStream();
    }

    long getContentLength() {
        return conn.getContentLengthLong();
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
        conn.disconnect();
    }
}
