/* Stand-in for the UnionPay plug-in's init callback interface (not served), for the in-tree engine callbacks. */
package com.unionpay.mobile.android.pboctransaction;

public interface b {

    /** 成功 */
    void a();

    /** 失败 */
    void b();
}
