/*
 * Turns a message function code into the activity class to open and leaves the extras that class
 * needs in the static bundle field. Each call replaces bundle, so a caller must read it right
 * after getClass and before the next call.
 */
package com.alsanix.chexinbang.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.order.PreserveOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.order.RepairOrderDetailsActivity;
import com.alsanix.chexinbang.ui.activity.shiying.MyShiYingEnterInfoAcyivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShiYingYCListActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletUseDetailsActivity;

public class IntentUtils {
    /** The extras (OrderNO, state) for the class getClass returned last. */
    public static Bundle bundle;

    /**
     * Returns null with an empty bundle for any code not listed. A null funType throws
     * NullPointerException from the String switch.
     */
    public static Class getClass(String funType, String orderNo) {
        Class aClass = null;
        bundle = new Bundle();
        switch (funType) {
            // The order codes open a detail screen only when an order number is given. For
            // example, ("5202", "A1") puts OrderNO=A1 and returns PreserveOrderDetailsActivity,
            // while an empty or null number falls back to OrderListActivity with no extras.
            case "5202": //定期保养
                if (!TextUtils.isEmpty(orderNo)) {
                    bundle.putString("OrderNO", orderNo);
                    aClass = PreserveOrderDetailsActivity.class;
                } else {
                    aClass = OrderListActivity.class;
                }
                break;
            case "5204": //维修养护
                if (!TextUtils.isEmpty(orderNo)) {
                    bundle.putString("OrderNO", orderNo);
                    aClass = RepairOrderDetailsActivity.class;
                } else {
                    aClass = OrderListActivity.class;
                }
                break;
            case "5205": //积分中奖

                aClass = JifenStoreActivity.class;
                break;
            // Both wallet codes open the same screen without extras.
            case "5208": //提现入账
                aClass = WalletUseDetailsActivity.class;
                break;
            case "5209": //提现失败
                aClass = WalletUseDetailsActivity.class;
                break;
            case "5210": //优惠券过期

                aClass = MyCouponListActivity.class;
                break;
            case "5290": //实迎用户实名验证

                aClass = MyShiYingEnterInfoAcyivity.class;
                break;
            case "5291": //实迎用户验车信息
                aClass = ShiYingYCListActivity.class;
                break;



            // These three codes all return IndexActivity and differ only in the state extra.
            case "5211": //活动资讯
                bundle.putString("state", "activity");
                aClass = IndexActivity.class;
                break;
            case "5212": //车讯频道
                bundle.putString("state", "news");
                aClass = IndexActivity.class;
                break;
            case "5213": //车友圈
                bundle.putString("state", "carfriend");
                aClass = IndexActivity.class;
                break;
        }
        return aClass;
    }

}
