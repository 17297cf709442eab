/*
 * Drives the points mall from the wallet, through the goods grid, to the exchange screen. It
 * checks both the screens and the records that the app's requests change in the server store.
 * item() always starts from a fresh mall(), and mall() starts from WalletTest.myWallet(), so each
 * test reaches a screen by the same taps a user makes. Member 1's balance reads 2000 coins when
 * the mall opens. Each redeem test reads back the order, wallet, goods and exchange records the
 * redeem touched.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.jifen.JifenExchangeActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Browse the 诚信 mall, redeem an item (auto-issued, or mailed with postage). */
public class MallTest extends OrderBase {

    /**
     * Opens the mall from the wallet's 诚信币 entry. It waits until the grid's adapter holds three
     * goods, so callers can use positions 0 to 2 without racing the network load.
     */
    static JifenStoreActivity mall() {
        MyWalletActivity wallet = WalletTest.myWallet();
        click(wallet, R.id.my_wallet_chengxinbi_lin);
        JifenStoreActivity mall = next(wallet, JifenStoreActivity.class);
        waitFor("the goods", () -> goods(mall).getAdapter().getCount() == 3);
        return mall;
    }

    static GridView goods(JifenStoreActivity mall) {
        return (GridView) mall.findViewById(R.id.jifen_store_grid);
    }

    /**
     * Taps grid position i, passing i as both position and id, then waits for the exchange button
     * to read the given label. That label is how a test expects "立即兑换" or "诚信币不足" for the current
     * balance. The row comes from the adapter with a null convertView only so that
     * performItemClick has a view to pass.
     */
    static JifenExchangeActivity item(int i, String button) {
        JifenStoreActivity mall = mall();
        GridView grid = goods(mall);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        JifenExchangeActivity item = next(mall, JifenExchangeActivity.class);
        waitFor("my 诚信币", () -> text(item, R.id.btn_jifen_exchange).equals(button));
        return item;
    }

    @Test
    public void browsingTheMall() {
        JifenStoreActivity mall = mall();
        assertEquals("诚信商城", text(mall, R.id.tool_bar_title));
        // The balance arrives asynchronously, so the test waits for it rather than asserting it.
        // Only after it arrives is the login prompt expected to be hidden.
        waitFor("my 诚信币", () -> text(mall, R.id.jifen_store_chengxinbi).equals("2000"));
        assertFalse(shown(mall, R.id.jifen_store_chengxinbi_login));
        // Rows are built straight from the adapter, so their texts can be read without the grid
        // being laid out or scrolled.
        View first = goods(mall).getAdapter().getView(0, null, goods(mall));
        assertEquals("车载手机支架", text(first, R.id.jifen_store_item_name));
        assertEquals("800", text(first, R.id.jifen_store_item_num));
        assertEquals("洗车券", text(goods(mall).getAdapter().getView(2, null, goods(mall)), R.id.jifen_store_item_name));
    }

    // Logged out: the entry shows its word and opens the login; back logged in, it shows the balance
    @Test
    public void theLoggedOutEntryOpensTheLogin() {
        // The screen is started directly, without the login that mall() performs through the
        // wallet, so it comes up logged out.
        JifenStoreActivity out = start(JifenStoreActivity.class);
        assertEquals("登录查看我的诚信币", text(out, R.id.jifen_store_chengxinbi_login));
        assertTrue(shown(out, R.id.jifen_store_chengxinbi_login));
        // A positive height shows that the entry is laid out and can take the click below.
        assertTrue(out.findViewById(R.id.jifen_store_lin).getHeight() > 0);
        click(out, R.id.jifen_store_lin);
        // The login opens for a result with request code 0. giveBack hands that result to the
        // mall, which then shows the balance in place of the prompt.
        LoginActivity login = nextForResult(out, LoginActivity.class, 0);
        loginOn(login, "13800138000", "123456");
        giveBack(out, login);
        waitFor("my 诚信币", () -> text(out, R.id.jifen_store_chengxinbi).equals("2000"));
        assertFalse(shown(out, R.id.jifen_store_chengxinbi_login));
    }

    // An auto-issued item is done at once
    @Test
    public void redeemingAnAutoIssuedItem() {
        JifenExchangeActivity item = item(0, "立即兑换");
        assertEquals("800", text(item, R.id.jifen_exchange_chengxinbi_num));
        // Redeeming costs 800 coins. IntegralMoney 8.0 gives a rate of 100 coins per yuan, and the
        // wallet drops from 2000 to 1200.
        click(item, R.id.btn_jifen_exchange);
        toast("兑换成功");
        JsonObject order = server.store.find("orders", "FunType", "5209");
        assertEquals(6, order.get("PayStatus").getAsInt());
        assertEquals(8.0, order.get("IntegralMoney").getAsDouble(), 0);
        assertTrue(order.get("JsonModel").getAsString().contains("\"Integral\":800"));
        assertEquals(1200, wallet().get("Integral").getAsInt());
        // The goods 1 stock and used counts, and the exchange record that ties goods code G001 to
        // the same OrderNO, are the server-side trace of this one redeem.
        JsonObject goods = server.store.find("goods", "ID", 1);
        assertEquals(49, goods.get("GoodNum").getAsInt());
        assertEquals(13, goods.get("UseNum").getAsInt());
        assertEquals(order.get("OrderNO").getAsString(), server.store.find("mallExchanges", "GoodsCode", "G001").get("OrderNO").getAsString());

        // The stored balance is lowered to 700, below the item's 800. A freshly opened item screen
        // then labels its button "诚信币不足" and refuses with the same toast.
        wallet().addProperty("Integral", 700);
        JifenExchangeActivity poor = item(0, "诚信币不足");
        click(poor, R.id.btn_jifen_exchange);
        toast("诚信币不足");
    }

    // A mailed item asks where to, and its postage goes online (the stand-in answers unpaid)
    @Test
    public void redeemingAMailedItem() {
        JifenExchangeActivity item = item(1, "立即兑换");
        // The coin price and the postage share one text, with the postage written as a double.
        assertEquals("500    （邮费:10.0元）", text(item, R.id.jifen_exchange_chengxinbi_num));
        click(item, R.id.btn_jifen_exchange);
        OnlinePayActivity pay = next(item, OnlinePayActivity.class);
        assertEquals("运费支付", text(pay, R.id.tool_bar_title));
        assertEquals("10.0", text(pay, R.id.online_order_price));
        assertEquals("王先生", text(pay, R.id.jifen_store_pay_info_name));
        // The pay button checks the address before the pay type. The first tap, with neither set,
        // gives the address toast. Only after an address is typed does it ask for a pay type.
        click(pay, R.id.btn_online_go_pay);
        toast("请填写收货地址");
        type(pay, R.id.jifen_store_pay_info_address, "重庆市渝中区解放碑路1号");
        click(pay, R.id.btn_online_go_pay);
        toast("请选择支付方式");
        click(pay, R.id.pay_zhifubao_checkbox);
        click(pay, R.id.btn_online_go_pay);
        // Alipay answers with the status that OrderBase restores after each test. This screen
        // reports that answer as 支付失败 and then returns to the order list.
        toast("支付失败");
        PayTest.backOnTheList(pay);
        // The order stays at PayStatus 0 for the 10.0 postage, yet the 500 coins are already
        // taken: 2000 - 500 = 1500. The typed address is saved on the G002 exchange record.
        JsonObject order = server.store.find("orders", "FunType", "5209");
        assertEquals(0, order.get("PayStatus").getAsInt());
        assertEquals(10.0, order.get("PayMoney").getAsDouble(), 0);
        assertTrue(order.get("PayParam").getAsString().contains("total_fee=\"10.00\""));
        assertEquals("重庆市渝中区解放碑路1号", server.store.find("mallExchanges", "GoodsCode", "G002").get("Address").getAsString());
        assertEquals(1500, wallet().get("Integral").getAsInt());
    }

    // A mailed item without postage hides the payment choice and is ordered at once
    @Test
    public void aMailedItemWithoutPostageNeedsNoPayment() {
        // Postage is set to 0.0 on the stored goods before the item screen loads, so the screen
        // reads the changed value.
        server.store.find("goods", "ID", 2).addProperty("Postage", 0.0);
        JifenExchangeActivity item = item(1, "立即兑换");
        click(item, R.id.btn_jifen_exchange);
        OnlinePayActivity pay = next(item, OnlinePayActivity.class);
        // With no postage, the pay type block is hidden and no pay type is asked for. The address
        // alone lets the order go through.
        assertFalse(shown(pay, R.id.pay_type_lin));
        type(pay, R.id.jifen_store_pay_info_address, "重庆市渝中区解放碑路1号");
        click(pay, R.id.btn_online_go_pay);
        // The pay screen finishes and opens the order list. The new order's PayStatus is 2, rather
        // than the 0 left by the unpaid postage order in the previous test.
        waitFor("the order", pay::isFinishing);
        next(pay, OrderListActivity.class);
        assertEquals(2, server.store.find("orders", "FunType", "5209").get("PayStatus").getAsInt());
    }
}
