/*
 * Gives the current Unix time in whole seconds, dropping the milliseconds.
 */
package com.alsanix.chexinbang.helper.http;

/**
 * 请求时间戳
 */
public class TimeTampUtils {

    /**
     * 当前Unix时间戳（秒）
     */
    public static long timeTamp() {
        return System.currentTimeMillis() / 1000;
    }
}
