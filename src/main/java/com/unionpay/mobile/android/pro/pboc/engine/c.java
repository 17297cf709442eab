/*
 * Relays the outcome of one step to the engine object it holds, tagged 1: success goes through the
 * engine's static accessor, and failure goes through a message sent via its h field.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;
import com.unionpay.mobile.android.utils.j;

/**
 * SD初始化的回调方法
 */
final class c implements com.unionpay.mobile.android.pboctransaction.b {

    final b a;

    /**
     * 监听SD初始化的结果
     */
    c(b engine) {
        this.a = engine;
    }

    /**
     * 初始化成功，以标志1通知引擎
     */
    @Override
    public final void a() {
        b.access$7000(a, 1);
    }

    /**
     * 初始化错误
     */
    @Override
    public final void b() {
        j.c("UPCardEngine", "mSDInitCallback.initFailed!!!!");
        // 发送不带数据的消息，报告标志1对应的失败
        Message message = a.h.obtainMessage(1, null);
        a.h.sendMessage(message);
    }
}
