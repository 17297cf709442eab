/*
 * Relays one step's outcome to the held engine tagged 2, the same way c does with 1: success
 * through the static accessor, failure as a message without an object via h.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

/**
 * 标志2对应操作的回调方法
 */
final class d implements com.unionpay.mobile.android.pboctransaction.b {

    final b a;

    /**
     * 监听标志2对应操作的结果
     */
    d(b engine) {
        this.a = engine;
    }

    /**
     * 成功，以标志2通知引擎
     */
    @Override
    public final void a() {
        b.access$7000(a, 2);
    }

    /**
     * 失败
     */
    @Override
    public final void b() {
        // 发送不带数据的消息，报告标志2对应的失败
        Message message = a.h.obtainMessage(2, null);
        a.h.sendMessage(message);
    }
}
