/*
 * Stand-in for the AMap location SDK 1.x (not served): no positioning. requestLocationData posts one
 * location built from System property "amap.location" = "lat,lng,address,city,district,street";
 * unset or empty gives lat/lng 0 and empty texts. removeUpdates drops a fix not yet delivered to
 * that listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationManagerProxy {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String[] p = System.getProperty("amap.location", "").split(",", -1);
        double lat = p[0].trim().length() > 0 ? Double.parseDouble(p[0].trim()) : 0;
        double lng = p.length > 1 && p[1].trim().length() > 0 ? Double.parseDouble(p[1].trim()) : 0;
        final AMapLocation location = new AMapLocation(provider, lat, lng, part(p, 2), part(p, 3), part(p, 4), part(p, 5));
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(AMapLocationListener listener) {
        MAIN.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
    }

    private static String part(String[] p, int i) {
        return i < p.length ? p[i].trim() : "";
    }
}
