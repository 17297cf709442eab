/* Stand-in for the AMap search SDK (old rCode 0 = success API): the checked search error. */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
