package com.alsanix.chexinbang.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** What the order, wallet, coupon and mall tests share: records of 王先生 (member 1), lists, results, dialogs. */
abstract class OrderBase extends AppTest {
    static final String YUAN = "重庆渝安汽车服务中心";
    static final String PRESERVE = "{'Name':'小保养','Img':'','BespeakTime':'2026-12-20','CompanyPrePhone':'023-63801234','CompanyAddress':'重庆市渝中区民权路28号'}";
    static final String REPAIR = "{'Name':'汽车维修','Img':'','BespeakTime':'2026-12-18','CompanyPrePhone':'023-63801234','CompanyAddress':'重庆市渝中区民权路28号'}";
    static final String RECHARGE = "{'Name':'账户充值','Price':100.0}";
    static final String MALL = "{'Name':'车载手机支架','Img':'http://img.service.example/goods/1_pic.jpg','Number':1,'Integral':800,'Price':39.0}";

    /** The payment stand-ins answer unpaid again after every test. */
    @After
    public void unpaidAgain() {
        PayTask.resultStatus = "6001";
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        PayActivity.payResult = "cancel";
    }

    /** An order of 王先生 at 渝安 (OrderListBean + MemberID), with JsonModel [model]; paid service orders can be refunded. */
    JsonObject order(String funType, int payStatus, double money, String model) {
        long id = server.store.nextId();
        JsonObject o = json("{'CompanyID':1,'CompanyName':'" + YUAN + "','CRNO':'CQ500103001','Platform':1,'PayParam':'',"
                + "'ArrivedMoney':0.0,'TicketMoney':0.0,'IntegralMoney':0.0,'Balance':0.0,'PayType':0,'TicketID':0,'IntegralID':0,"
                + "'OpenCode':'OC-13800138000','LoginName':'王先生','PlateNumber':'渝A12345','Phone':'13800138000','MemberID':1}");
        o.addProperty("ID", id);
        o.addProperty("OrderNO", funType + "2026121509" + id);
        o.addProperty("FunType", funType);
        o.addProperty("OrderMoney", money);
        o.addProperty("PayMoney", money);
        o.addProperty("PayStatus", payStatus);
        o.addProperty("RefundType", payStatus == 1 && !funType.equals("5209") ? 1 : 0);
        o.addProperty("JsonModel", "[" + json(model) + "]");
        o.addProperty("CreationTime", "2026-12-15T09:" + (10 + id % 50) + ":00");
        server.store.add("orders", o);
        return o;
    }

    /** A copy of catalogue coupon couponsId in 王先生's coupons, as a claim makes it. */
    JsonObject coupon(long couponsId, int isUse) {
        JsonObject m = server.store.find("coupons", "ID", couponsId).deepCopy();
        m.remove("TotalNum");
        m.remove("ToBeReceiveNum");
        long id = server.store.nextId();
        m.addProperty("ID", id);
        m.addProperty("CouponsID", couponsId);
        m.add("CouponsName", m.get("Name"));
        m.addProperty("CouponsCode", "YHQ" + id);
        m.addProperty("JsonModel", "[{\"Type\":" + m.get("Type") + ",\"MoneySummay\":" + m.get("MoneySummay") + "}]");
        m.addProperty("IsUse", isUse);
        m.addProperty("MemberID", 1);
        server.store.add("memberCoupons", m);
        return m;
    }

    JsonObject wallet() {
        return server.store.find("wallets", "MemberID", 1);
    }

    JsonObject record(String table, String key, Object value) {
        return server.store.find(table, key, value);
    }

    /** 王先生 logged in, on "我的". */
    static MineActivity mine() {
        login();
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.index_mine);
        return next(index, MineActivity.class);
    }

    /** Waits until the list shows n rows. */
    static ListView rows(Activity screen, int id, int n) {
        waitFor(n + " rows", () -> count(list(screen, id)) == n);
        return list(screen, id);
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for a toast with this text (earlier toasts don't count). */
    static void toast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Confirms the latest alert; returns its message. */
    static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** UnionPay: its pay screen answers, and the answer goes back to the paying screen. */
    static void unionPay(Activity screen) {
        waitFor("the UnionPay screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(PayActivity.class.getName()));
        giveBack(screen, nextForResult(screen, PayActivity.class, 10));
    }

    /** WeChat: the pay answer opens WXPayEntryActivity, which tells the waiting screens. */
    static void weChatPay(Activity screen) {
        waitFor("WeChat's answer", () -> shadowOf(screen).peekNextStartedActivity() != null
                && shadowOf(screen).peekNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        next(screen, com.alsanix.chexinbang.wxapi.WXPayEntryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the stand-in has answered the path once more than before, and the app has handled it. */
    void answeredAgain(String path, long before) {
        waitFor("the reply to " + path, () -> answers(path) > before);
        long end = System.currentTimeMillis() + 150;
        waitFor("the app to handle it", () -> System.currentTimeMillis() > end);
    }

    /** Holds the stand-in's replies on the path while taps runs, then lets them through and waits until two are handled. */
    void heldWhile(String path, Runnable taps) {
        CountDownLatch network = new CountDownLatch(1);
        server.held.put(path, network);
        long before = answers(path);
        taps.run();
        network.countDown();
        answeredAgain(path, before + 1);
    }

    long answers(String path) {
        return server.answered.stream().filter(path::equals).count();
    }

    /** Types the payment password on the keypad dialog the screen opened, then 确定. */
    static void keypad(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (char d : (digits + "确").toCharArray()) {
            key((ViewGroup) dialog.getWindow().getDecorView(), d == '确' ? "确定" : String.valueOf(d)).performClick();
        }
    }

    private static Button key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                return (Button) v;
            }
            Button b = v instanceof ViewGroup ? key((ViewGroup) v, label) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
