/*
 * Stand-in for the UnionPay plug-in's card engine (not served): only what the in-tree callbacks
 * c, d, e, f use. Success posts the flag with the engine as payload, failure (in the callbacks) with null.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Handler;
import android.os.Looper;

public class b {

    Handler h = new Handler(Looper.getMainLooper());

    static void access$7000(b engine, int flag) {
        engine.h.sendMessage(engine.h.obtainMessage(flag, engine));
    }
}
