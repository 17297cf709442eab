/*
 * Stand-in for the AMap search SDK (old rCode 0 = success API; no network): geocodes from the place
 * table of core.Places and posts the result with rCode 0 to the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);

        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.locationName;
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        for (String[] p : Places.load()) {
            // Matches by substring in the local table and ignores the query's city, which AMap's
            // online geocoding uses to narrow the search; rCode here is always 0.
            if (p[0].contains(name) || p[5].contains(name) || name.contains(p[0])) {
                list.add(new GeocodeAddress(p[5], new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4]))));
            }
        }
        final GeocodeResult result = new GeocodeResult(list);
        final OnGeocodeSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGeocodeSearched(result, 0);
            }
        });
    }
}
