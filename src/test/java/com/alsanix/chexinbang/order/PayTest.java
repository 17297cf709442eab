/*
 * Pays unpaid orders through the Alipay, UnionPay and WeChat SDKs and recharges the wallet. Each
 * SDK's answer is set in a static field that OrderBase restores after each test. pay() walks the
 * usual path: the row's pay button, a pay type, then the pay button. The answer comes back as a
 * toast, and backOnTheList() checks that the pay screen closes onto the order list. WeChat answers
 * travel through WXPayEntryActivity and an application broadcast, which lastWeChatAnswer() reads.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletRechargeActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Pay an unpaid order online, the payment stand-ins (unpaid unless a test says paid), recharge. */
public class PayTest extends OrderBase {

    /** The order list's pay button of the only order, then the pay type and the pay button. */
    static OnlinePayActivity pay(OrderListActivity list, int payType) {
        row(list(list, R.id.order_list_listview), 0).findViewById(R.id.order_list_item_pay).performClick();
        OnlinePayActivity pay = next(list, OnlinePayActivity.class);
        click(pay, payType);
        click(pay, R.id.btn_online_go_pay);
        return pay;
    }

    /**
     * The pay screen must finish, and the next activity it started must be the order list.
     */
    static void backOnTheList(Activity pay) {
        waitFor("the order list", pay::isFinishing);
        assertEquals(OrderListActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the errCode of the latest broadcast, which must carry the action WXPayEntryActivity.
     * It returns 1 if the extra is missing.
     */
    static int lastWeChatAnswer() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("WXPayEntryActivity", last.getAction());
        return last.getIntExtra("errCode", 1);
    }

    @Test
    public void payingAnUnpaidOrderAgain() {
        JsonObject o = order("5208", 0, 100, RECHARGE);
        OrderListActivity list = OrderListTest.allOrders(1);
        row(list(list, R.id.order_list_listview), 0).findViewById(R.id.order_list_item_pay).performClick();
        OnlinePayActivity pay = next(list, OnlinePayActivity.class);
        assertEquals("订单支付", text(pay, R.id.tool_bar_title));
        assertEquals("100.0", text(pay, R.id.online_order_price));
        // Tapping pay with no type chosen only warns, because the pay type is checked before the
        // order is paid.
        click(pay, R.id.btn_online_go_pay);
        toast("请选择支付方式");
        click(pay, R.id.pay_zhifubao_checkbox);
        click(pay, R.id.btn_online_go_pay);
        toast("支付失败");
        backOnTheList(pay);
        // Choosing Alipay sets PayType 1 on the stored order and writes a PayParam whose
        // out_trade_no is the order number. PayStatus stays 0 after the failed answer.
        assertEquals(1, o.get("PayType").getAsInt());
        assertTrue(o.get("PayParam").getAsString().contains("out_trade_no=\"" + o.get("OrderNO").getAsString() + "\""));
        assertEquals(0, o.get("PayStatus").getAsInt());
    }

    // 10: each stand-in answers unpaid by default and paid only when the test says so
    @Test
    public void paymentStandInsAnswerUnpaidUnlessToldPaid() {
        order("5208", 0, 100, RECHARGE);
        OrderListActivity list = OrderListTest.allOrders(1);
        OnlinePayActivity pay = pay(list, R.id.pay_yinlian_checkbox);
        // With the restored answer, UnionPay yields 您取消了本次支付. After payResult is set to "success",
        // the same order pays.
        unionPay(pay);
        toast("您取消了本次支付");
        backOnTheList(pay);
        PayActivity.payResult = "success";
        pay = pay(list, R.id.pay_yinlian_checkbox);
        unionPay(pay);
        toast("支付成功");

        // The Alipay attempts start again from the list. With resultStatus "9000", the same flow
        // toasts 支付成功.
        pay = pay(list, R.id.pay_zhifubao_checkbox);
        toast("支付失败");
        PayTask.resultStatus = "9000";
        pay = pay(list, R.id.pay_zhifubao_checkbox);
        toast("支付成功");
        backOnTheList(pay);

        pay = pay(list, R.id.pay_weixin_checkbox);
        weChatPay(pay);
        // With the restored WeChat code the broadcast carries -2, and after payErrCode is set to 0
        // it carries 0. In both cases the pay screen closes onto the list.
        assertEquals(-2, lastWeChatAnswer());
        backOnTheList(pay);
        WXAPIFactory.payErrCode = 0;
        pay = pay(list, R.id.pay_weixin_checkbox);
        weChatPay(pay);
        assertEquals(0, lastWeChatAnswer());
        backOnTheList(pay);
    }

    @Test
    public void rechargingTheWallet() {
        MyWalletActivity wallet = WalletTest.myWallet();
        click(wallet, R.id.my_wallet_go_charge);
        WalletRechargeActivity recharge = next(wallet, WalletRechargeActivity.class);
        // The recharge screen checks three things in turn: that an amount is given, that it is at
        // least 50 yuan (30 is refused), and that a pay type is chosen.
        click(recharge, R.id.wallet_recharge_commit);
        toast("请输入或选择充值金额");
        click(recharge, R.id.et_my_wallet_recharge5);
        type(recharge, R.id.et_my_wallet_recharge5, "30");
        click(recharge, R.id.wallet_recharge_commit);
        toast("充值金额不能小于50元");
        // The second preset button selects 100.0, as the stored order's PayMoney shows.
        click(recharge, R.id.btn_my_wallet_recharge2);
        click(recharge, R.id.wallet_recharge_commit);
        toast("请选择支付类型");
        click(recharge, R.id.pay_zhifubao_checkbox);
        click(recharge, R.id.wallet_recharge_commit);
        toast("支付失败");
        // The failed Alipay answer still leaves a 5208 order for 100.0, with PayType 1 and
        // PayStatus 0.
        JsonObject o = server.store.find("orders", "FunType", "5208");
        assertEquals(100.0, o.get("PayMoney").getAsDouble(), 0);
        assertEquals(1, o.get("PayType").getAsInt());
        assertEquals(0, o.get("PayStatus").getAsInt());
        assertTrue(o.get("JsonModel").getAsString().contains("\"Price\":100.0"));

        PayTask.resultStatus = "9000";
        // Tapping again after the success status is set stores a second 5208 order rather than
        // reusing the first, so two such records exist. The screen then finishes with RESULT_OK
        // for the wallet.
        click(recharge, R.id.wallet_recharge_commit);
        toast("支付成功");
        waitFor("back on the wallet", recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals(2, server.store.where("orders", r -> r.get("FunType").getAsString().equals("5208")).size());
    }
}
