/*
 * Contract for supplying the connect and read timeout values to network code.
 */
package com.oblerio.yugecse.data.network;

public interface NetworkInterface {

    //连接超时
    int getConnectTimeout();
    //读取超时
    int getReadTimeout();
}
