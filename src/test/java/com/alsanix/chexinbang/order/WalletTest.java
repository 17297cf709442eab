/*
 * Exercises the wallet screens reached from "我的": the overview, withdrawal, bank cards, the
 * payment password and the history. Each test checks both what the screens show and what lands in
 * the server's "wallets", "bankCards" and "walletRecords" tables. `myWallet()` is the shared entry
 * point: it taps row 0 of the mine list and waits for the 500.00 balance. `cards(n)` builds on it
 * to reach the card list once n rows are present. The assertions lean on the logged-in member's
 * data: 500 balance, 2000 诚信币, three bound cards and payment password 666888. Tests that need a
 * member without data log in as a second account.
 */
package com.alsanix.chexinbang.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.alsanix.chexinbang.ui.activity.wallet.AddBankCardActivity;
import com.alsanix.chexinbang.ui.activity.wallet.FilterActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyBankCardActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.alsanix.chexinbang.ui.activity.wallet.SetPayPwdActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletDepositActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletDepositBankActivity;
import com.alsanix.chexinbang.ui.activity.wallet.WalletUseDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** My wallet, withdraw, my cards, unbind, add a card, the payment password, the history. */
public class WalletTest extends OrderBase {

    /** 王先生's wallet, from row 0 of "我的". */
    static MyWalletActivity myWallet() {
        MineActivity mine = mine();
        ListView list = (ListView) mine.findViewById(R.id.mine_list);
        // `performItemClick` needs a row view, so the adapter builds row 0 itself; this works
        // before the list has laid out.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyWalletActivity wallet = next(mine, MyWalletActivity.class);
        // Waiting for the exact balance means callers can read wallet fields without racing the
        // account request.
        waitFor("the balance", () -> text(wallet, R.id.my_wallet_account).equals("500.00"));
        return wallet;
    }

    static MyBankCardActivity cards(int n) {
        MyWalletActivity wallet = myWallet();
        click(wallet, R.id.my_wallet_see_bank_card_rel);
        MyBankCardActivity cards = next(wallet, MyBankCardActivity.class);
        // `rows` waits until the list holds n rows, so the caller always gets a filled list.
        rows(cards, R.id.my_bank_card_listview, n);
        return cards;
    }

    @Test
    public void walletOverview() {
        // Two coupons are seeded but the counter shows 1, so one of them is left out of the usable
        // count.
        coupon(1, 0);
        coupon(2, 1);
        MyWalletActivity wallet = myWallet();
        assertEquals("2000", text(wallet, R.id.my_wallet_chengxinbi_num));
        waitFor("the coupons", () -> text(wallet, R.id.my_wallet_coupon_num).equals("1"));
        // At first the wallet lists two of the three cards and hides the add button; tapping
        // `see_my_bank_list` expands the list to all three and hides itself.
        ListView banks = rows(wallet, R.id.my_wallet_account_list, 2);
        assertEquals("招商银行", text(row(banks, 0), R.id.bank_list_item_bank));
        assertEquals("尾号8887", text(row(banks, 0), R.id.bank_list_item_weihao));
        // The holder's name is masked down to an asterisk plus its last character.
        assertEquals("*先生", text(row(banks, 0), R.id.bank_list_item_name));
        assertFalse(shown(wallet, R.id.my_bank_add));
        click(wallet, R.id.see_my_bank_list);
        assertEquals("中国工商银行", text(row(rows(wallet, R.id.my_wallet_account_list, 3), 2), R.id.bank_list_item_bank));
        assertFalse(shown(wallet, R.id.see_my_bank_list));
    }

    @Test
    public void withdrawingToACard() {
        MyWalletActivity wallet = myWallet();
        click(wallet, R.id.my_wallet_deposit);
        WalletDepositBankActivity bank = next(wallet, WalletDepositBankActivity.class);
        // Row 0 is the card ending 8887, which the withdrawal screen then echoes.
        tapRow(rows(bank, R.id.wallet_deposit_list, 3), 0);
        WalletDepositActivity deposit = next(bank, WalletDepositActivity.class);
        assertEquals("尾号8887", text(deposit, R.id.bank_list_item_weihao));
        waitFor("the balance", () -> String.valueOf(((EditText) deposit.findViewById(R.id.wallet_deposit_money)).getHint()).equals("可提现金额 500.00"));
        // Submits are checked in order: 600 exceeds the 500 balance, then the password is missing,
        // then 123456 is wrong; only 100 with 666888 goes through.
        type(deposit, R.id.wallet_deposit_money, "600");
        click(deposit, R.id.btn_wallet_deposit_commit);
        toast("提现金额不能大于您的余额");
        type(deposit, R.id.wallet_deposit_money, "100");
        click(deposit, R.id.btn_wallet_deposit_commit);
        toast("请输入您的余额支付密码");
        type(deposit, R.id.wallet_deposit_pwd, "123456");
        click(deposit, R.id.btn_wallet_deposit_commit);
        toast("支付密码错误");
        type(deposit, R.id.wallet_deposit_pwd, "666888");
        click(deposit, R.id.btn_wallet_deposit_commit);
        toast("提现申请已提交，请等待到账");
        // A successful withdrawal returns to the wallet and leaves 400 of 500. It writes a record
        // of -100 with Source 5, whose Explain names the receiving card.
        next(deposit, MyWalletActivity.class);
        assertEquals(400.0, wallet().get("Money").getAsDouble(), 0);
        JsonObject r = record("walletRecords", "Explain", "提现到招商银行(尾号8887)");
        assertEquals(-100.0, r.get("Money").getAsDouble(), 0);
        assertEquals(5, r.get("Source").getAsInt());
    }

    // My cards; without any, the hint leads to adding one
    @Test
    public void myCards() {
        MyBankCardActivity cards = cards(3);
        assertEquals("我的银行卡", text(cards, R.id.tool_bar_title));
        ListView list = list(cards, R.id.my_bank_card_listview);
        assertEquals("中国建设银行", text(row(list, 1), R.id.bank_list_item_bank));
        assertEquals("尾号0122", text(row(list, 1), R.id.bank_list_item_weihao));
        assertFalse(shown(cards, R.id.my_bank_card_no));

        // Emptying the table and starting a fresh screen, with the request count checked, proves
        // the empty-state hint comes from an empty answer rather than a stale list.
        empty("bankCards");
        long before = answers("api/Member/MemberBankCard/GetList");
        MyBankCardActivity none = start(MyBankCardActivity.class);
        answeredAgain("api/Member/MemberBankCard/GetList", before);
        assertTrue(shown(none, R.id.my_bank_card_no));
        click(none, R.id.my_bank_card_no);
        next(none, AddBankCardActivity.class);
    }

    @Test
    public void unbindingACard() {
        MyBankCardActivity cards = cards(3);
        // The row's second child is its 解绑 button. Clicking it removes card ID 2, the list shrinks
        // to two, and the card formerly in row 2 moves up.
        ViewGroup swiped = (ViewGroup) row(list(cards, R.id.my_bank_card_listview), 1);
        assertEquals("解绑", ((TextView) swiped.getChildAt(1)).getText().toString());
        swiped.getChildAt(1).performClick();
        rows(cards, R.id.my_bank_card_listview, 2);
        assertNull(record("bankCards", "ID", 2));
        assertEquals("中国工商银行", text(row(list(cards, R.id.my_bank_card_listview), 1), R.id.bank_list_item_bank));
    }

    @Test
    public void addingACard() {
        MyBankCardActivity cards = cards(3);
        click(cards, R.id.tool_bar_menu);
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        // The form rejects fields in order: missing bank, missing holder name, malformed number,
        // then a card already bound.
        click(add, R.id.btn_my_bank_card_commit);
        toast("请选择开户行");
        click(add, R.id.add_car_make_name_lin);
        Dialog banks = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) banks.findViewById(R.id.bank_card_type_grid);
        // Position 4 of the bank picker dialog's grid is the bank that then shows as chosen on the
        // form.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertEquals("中国建设银行", text(add, R.id.add_bank_card_type));
        click(add, R.id.btn_my_bank_card_commit);
        toast("请输入开户人姓名");
        type(add, R.id.add_bank_card_name, "王先生");
        // This number is refused as malformed, while one of the same length ending 0018 is
        // accepted, so length alone does not decide.
        type(add, R.id.add_bank_card_number, "6228480402564890019");
        click(add, R.id.btn_my_bank_card_commit);
        toast("请输入正确的开户账号");
        // The number ending 0122 belongs to a card already listed, which triggers the duplicate
        // message.
        type(add, R.id.add_bank_card_number, "6217001234567890122");
        click(add, R.id.btn_my_bank_card_commit);
        toast("该银行卡已绑定");
        type(add, R.id.add_bank_card_number, "6228480402564890018");
        click(add, R.id.btn_my_bank_card_commit);
        waitFor("back on my cards", add::isFinishing);
        // The saved card gets Type "银行卡" and the current member's id, neither of which the user
        // typed.
        JsonObject card = record("bankCards", "Account", "6228480402564890018");
        assertEquals("中国建设银行", card.get("Bank").getAsString());
        assertEquals("银行卡", card.get("Type").getAsString());
        assertEquals(1, card.get("MemberID").getAsInt());
    }

    // Changing needs the old password; a member without one sets it
    @Test
    public void settingAndChangingThePaymentPassword() {
        MyWalletActivity wallet = myWallet();
        click(wallet, R.id.my_wallet_menu);
        SetPayPwdActivity set = next(wallet, SetPayPwdActivity.class);
        // The old-password row appears only for a member who already has a password, so the test
        // waits for that check before typing.
        waitFor("the old password row", () -> shown(set, R.id.set_pay_pwd_original_lin));
        type(set, R.id.set_pay_pwd_original, "111111");
        // Validation order: five digits fail the format check, then the two entries differ, then
        // the old password is wrong; only 666888 as the old password succeeds.
        type(set, R.id.set_pay_pwd_now, "12312");
        type(set, R.id.set_pay_pwd_ensure, "123123");
        click(set, R.id.btn_set_pay_pwd_commit);
        toast("请输入正确的密码格式");
        type(set, R.id.set_pay_pwd_now, "123124");
        click(set, R.id.btn_set_pay_pwd_commit);
        toast("两次输入的密码不一致");
        type(set, R.id.set_pay_pwd_now, "123123");
        click(set, R.id.btn_set_pay_pwd_commit);
        toast("原密码错误");
        type(set, R.id.set_pay_pwd_original, "666888");
        click(set, R.id.btn_set_pay_pwd_commit);
        toast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("123123", wallet().get("PayPassword").getAsString());

        // The second member has no payment password. The wait for the second GetPayPassword
        // answer, plus idling the looper, ensures the old-password row is already hidden before
        // typing.
        login("13900139000", "654321");
        SetPayPwdActivity first = start(SetPayPwdActivity.class);
        waitFor("the check", () -> server.answered.stream().filter("api/Capital/PwdManage/GetPayPassword"::equals).count() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(first, R.id.set_pay_pwd_original_lin));
        type(first, R.id.set_pay_pwd_now, "654321");
        type(first, R.id.set_pay_pwd_ensure, "654321");
        click(first, R.id.btn_set_pay_pwd_commit);
        toast("设置成功");
        // The new password lands in the wallet row of MemberID 2, leaving the first member's
        // unchanged.
        assertEquals("654321", server.store.find("wallets", "MemberID", 2).get("PayPassword").getAsString());
    }

    // This month's balance and 诚信币 records, then the filter
    @Test
    public void historyWithItsFilter() {
        empty("walletRecords");
        // Records are stamped with the current time so they fall in the month the history shows by
        // default; the older record added after the loop must stay hidden.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        for (String r : new String[]{"'Type':1,'Money':200.0,'Integral':0,'Source':1,'Explain':'账户充值'",
                "'Type':2,'Money':-50.0,'Integral':0,'Source':5,'Explain':'提现到招商银行(尾号8887)'",
                "'Type':1,'Money':0.0,'Integral':100,'Source':3,'Explain':'签到奖励'"}) {
            JsonObject record = json("{'MemberId':1," + r + ",'CreationTime':'" + now + "'}");
            server.store.add("walletRecords", record);
        }
        server.store.add("walletRecords", json("{'MemberId':1,'Type':2,'Money':-9.0,'Integral':0,'Source':5,'Explain':'旧','CreationTime':'2020-01-05T10:00:00'}"));
        MyWalletActivity wallet = myWallet();
        click(wallet, R.id.my_wallet_see_details);
        WalletUseDetailsActivity details = next(wallet, WalletUseDetailsActivity.class);
        // The balance tab lists only the two records with nonzero Money, the withdrawal above the
        // top-up, with a sign added to each amount.
        ListView list = rows(details, R.id.wallet_use_details_list, 2);
        assertEquals("提现到招商银行(尾号8887)", text(row(list, 0), R.id.wallet_use_details_item_title));
        assertEquals("-50.0", text(row(list, 0), R.id.wallet_use_details_item_money));
        assertEquals("+200.0", text(row(list, 1), R.id.wallet_use_details_item_money));
        assertEquals(now.substring(0, 10), text(row(list, 1), R.id.wallet_use_details_item_time));
        // Group item 2 switches to the 诚信币 records, where the 100 shows as "+100" without
        // decimals; item 1 switches back to two rows.
        click(details, R.id.wallet_use_details_group_item2);
        assertEquals("+100", text(row(rows(details, R.id.wallet_use_details_list, 1), 0), R.id.wallet_use_details_item_money));
        click(details, R.id.wallet_use_details_group_item1);
        rows(details, R.id.wallet_use_details_list, 2);

        click(details, R.id.wallet_use_details_menu);
        // Commit is refused until a month and then a type are chosen. Months are zero-based in the
        // grid, so the current month's number minus one picks its cell.
        FilterActivity filter = nextForResult(details, FilterActivity.class, 0);
        ((Spinner) filter.findViewById(R.id.wallet_use_details_filter_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(filter, R.id.wallet_use_details_filter_commit);
        toast("请选择月份");
        GridView months = (GridView) filter.findViewById(R.id.wallet_use_details_filter_grid);
        int month = Integer.parseInt(now.substring(5, 7)) - 1;
        months.performItemClick(months.getAdapter().getView(month, null, months), month, month);
        click(filter, R.id.wallet_use_details_filter_commit);
        toast("请选择类型");
        click(filter, R.id.wallet_use_details_filter_group_item_1);
        click(filter, R.id.wallet_use_details_filter_commit);
        // Handing the result back makes the history reload with the chosen month and the first
        // type, which leaves only the -50 withdrawal.
        giveBack(details, filter);
        waitFor("only withdrawals", () -> count(list(details, R.id.wallet_use_details_list)) == 1
                && text(row(list(details, R.id.wallet_use_details_list), 0), R.id.wallet_use_details_item_money).equals("-50.0"));
    }
}
