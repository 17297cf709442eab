/*
 * Relays one step's outcome to the held engine tagged 8: success goes through the engine's static
 * accessor, and failure calls j.c and then sends a message without an object via h.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;
import com.unionpay.mobile.android.utils.j;

/**
 * SE初始化的回调方法
 */
final class f implements com.unionpay.mobile.android.pboctransaction.b {

    final b a;

    /**
     * 监听SE初始化的结果
     */
    f(b engine) {
        this.a = engine;
    }

    /**
     * 初始化成功，以标志8通知引擎
     */
    @Override
    public final void a() {
        b.access$7000(a, 8);
    }

    /**
     * 初始化错误
     */
    @Override
    public final void b() {
        j.c("UPCardEngine", "mSE init failed");

        // 发送不带数据的消息，报告标志8对应的失败
        Message message = a.h.obtainMessage(8, null);
        a.h.sendMessage(message);
    }
}
