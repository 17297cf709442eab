/*
 * Stand-in for the AMap search SDK (old rCode 0 = success API; no network): input tips from the place
 * table of core.Places, posted with rCode 0 to the main thread.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.length() == 0) {
            throw new AMapException("无效的参数");
        }
        final List<Tip> tips = new ArrayList<Tip>();
        for (String[] p : Places.load()) {
            if (p[0].contains(keyword) || p[1].contains(keyword)) {
                tips.add(new Tip(p[0], p[1], p[2]));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
