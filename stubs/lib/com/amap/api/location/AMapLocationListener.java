/* Stand-in for the AMap location SDK 1.x (not served): the listener the app implements. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
