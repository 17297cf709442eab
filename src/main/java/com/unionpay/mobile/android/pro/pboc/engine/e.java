/*
 * Relays one step's outcome to the held engine tagged 4, the same way d does with 2: success
 * through the static accessor, failure as a message without an object via h.
 */
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

/**
 * 标志4对应操作的回调方法
 */
final class e implements com.unionpay.mobile.android.pboctransaction.b {

    final b a;

    /**
     * 监听标志4对应操作的结果
     */
    e(b engine) {
        this.a = engine;
    }

    /**
     * 成功，以标志4通知引擎
     */
    @Override
    public final void a() {
        b.access$7000(a, 4);
    }

    /**
     * 失败
     */
    @Override
    public final void b() {
        // 发送不带数据的消息，报告标志4对应的失败
        Message message = a.h.obtainMessage(4, null);
        a.h.sendMessage(message);
    }
}
