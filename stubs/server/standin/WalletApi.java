package standin;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The stand-in's wallet endpoints: balance and 诚信币 (table wallets: MemberID, Money, Integral, PayPassword),
 * the payment password, recharge orders, bank cards (bankCards: BankInfoBean + MemberID), withdrawals and the
 * history (walletRecords: WalletUseDetailsBean, a balance record has Money, a 诚信币 record Integral).
 * Record Source: 1 充值, 3 消费, 5 提现, 6 退回.
 */
public class WalletApi {
    static final String WALLETS = "wallets", CARDS = "bankCards", RECORDS = "walletRecords";

    static void register(StandInServer s) {
        // "余额∮§诚信币"
        s.on("api/Capital/PwdManage/GetMoney", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject w = wallet(c, member);
            return c.ok(money(w.get("Money").getAsDouble()) + "∮§" + w.get("Integral").getAsInt());
        });
        s.on("api/Capital/PwdManage/GetPayPassword", c -> {
            JsonObject member = c.member();
            return member != null && !wallet(c, member).get("PayPassword").getAsString().isEmpty()
                    ? c.ok("") : c.fail("未设置支付密码");
        });
        // 已有密码时须带原密码，错误答 失败-1
        s.on("api/Capital/PwdManage/PayPassword", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject w = wallet(c, member);
            String old = w.get("PayPassword").getAsString();
            if (!old.isEmpty() && !old.equals(c.str("OldPwd"))) {
                return c.fail("失败-1");
            }
            if (!c.str("NewPwd").matches("\\d{6}")) {
                return c.fail("支付密码须为6位数字");
            }
            w.addProperty("PayPassword", c.str("NewPwd"));
            return c.ok("");
        });
        s.on("api/Capital/PwdManage/GetMoneyRecord", c -> records(c, "Money"));
        s.on("api/Member/LoginAndRegist/GetIntegralRecord", c -> records(c, "Integral"));
        // 充值：OrderInfo 和 Lmemberfunds 都是 JSON 文本；生成未支付的充值订单（5208），到账等支付平台通知
        s.on("api/Capital/PwdManage/SubmitRecharge", c -> {
            Call info = new Call(c.server, c.path, c.str("OrderInfo"));
            JsonObject member = info.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            double amount = info.dbl("PayMoney");
            if (amount <= 0 || !OrderApi.online(info.num("PayType"))) {
                return c.fail(amount <= 0 ? "充值金额有误" : "请选择支付类型");
            }
            JsonObject model = new JsonObject();
            model.addProperty("Name", "账户充值");
            model.addProperty("Price", amount);
            JsonObject order = OrderApi.newOrder(c, member, "5208", model, amount);
            order.addProperty("CompanyID", info.num("CompanyID"));
            order.addProperty("CompanyName", info.str("CompanyName"));
            order.addProperty("CRNO", info.str("CRNO"));
            order.addProperty("PayType", info.num("PayType"));
            String payInfo = ShiyingApi.payInfo(c, info.str("PayType"), order.get("OrderNO").getAsString(), amount, "账户充值");
            order.addProperty("PayParam", payInfo);
            c.store.add(OrderApi.ORDERS, order);
            return c.ok(payInfo + "∮§" + order.get("OrderNO").getAsString());
        });

        s.on("api/Member/MemberBankCard/GetList", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录")
                    : c.ok(Store.page(MemberApi.owned(c, CARDS, member), c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/Member/MemberBankCard/AddFunds", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            for (JsonObject card : MemberApi.owned(c, CARDS, member)) {
                if (card.get("Account").getAsString().equals(c.str("Account"))) {
                    return c.fail("该银行卡已绑定");
                }
            }
            JsonObject card = new JsonObject();
            card.addProperty("ID", c.store.nextId());
            for (String key : new String[]{"Bank", "Account", "Name", "Type"}) {
                card.addProperty(key, c.str(key));
            }
            card.add("MemberID", member.get("ID"));
            card.addProperty("CreationTime", Store.now());
            c.store.add(CARDS, card);
            return c.ok("");
        });
        // 只带 ID
        s.on("api/Member/MemberBankCard/DelFunds", c -> {
            JsonObject card = c.store.find(CARDS, "ID", c.str("ID"));
            return card != null && c.store.remove(CARDS, card) ? c.ok("") : c.fail("银行卡不存在");
        });
        // 提现到已绑定的卡：核对支付密码和余额，扣款记为提现
        s.on("api/Member/MemberCsdh/AddCsdh", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject card = null;
            for (JsonObject r : MemberApi.owned(c, CARDS, member)) {
                if (r.get("Account").getAsString().equals(c.str("Account"))) {
                    card = r;
                }
            }
            if (card == null) {
                return c.fail("请选择您绑定的银行卡");
            }
            JsonObject w = wallet(c, member);
            String wrong = checkPassword(w, c.str("PassWord"));
            if (wrong != null) {
                return c.fail(wrong);
            }
            double amount = c.dbl("Money");
            if (amount <= 0 || amount > w.get("Money").getAsDouble() + 0.001) {
                return c.fail(amount <= 0 ? "提现金额有误" : "余额不足");
            }
            String account = card.get("Account").getAsString();
            change(c, member, -amount, 0, 5, "提现到" + card.get("Bank").getAsString() + "(尾号" + account.substring(account.length() - 4) + ")");
            return new Reply(true, "提现申请已提交，请等待到账", "");
        });
    }

    /** The member's wallet, made empty (no payment password) on first use. */
    static JsonObject wallet(Call c, JsonObject member) {
        JsonObject w = c.store.find(WALLETS, "MemberID", member.get("ID").getAsString());
        if (w == null) {
            w = new JsonObject();
            w.add("MemberID", member.get("ID"));
            w.addProperty("Money", 0.0);
            w.addProperty("Integral", 0);
            w.addProperty("PayPassword", "");
            c.store.add(WALLETS, w);
        }
        return w;
    }

    /** null when the payment password is right, else why not. */
    static String checkPassword(JsonObject wallet, String password) {
        String pwd = wallet.get("PayPassword").getAsString();
        return pwd.isEmpty() ? "请先设置支付密码" : pwd.equals(password) ? null : "支付密码错误";
    }

    /** Moves the member's balance by money and 诚信币 by points, with one history record for each that changes. */
    static void change(Call c, JsonObject member, double money, long points, int source, String explain) {
        JsonObject w = wallet(c, member);
        double left = cents(w.get("Money").getAsDouble() + money);
        w.addProperty("Money", left);
        w.addProperty("Integral", w.get("Integral").getAsLong() + points);
        if (money != 0) {
            c.store.add(RECORDS, record(c, member, source, explain, cents(money), 0, left));
        }
        if (points != 0) {
            c.store.add(RECORDS, record(c, member, source, explain, 0, points, left));
        }
    }

    static JsonObject record(Call c, JsonObject member, int source, String explain, double money, long points, double funds) {
        JsonObject r = new JsonObject();
        r.addProperty("ID", c.store.nextId());
        r.add("MemberId", member.get("ID"));
        r.add("OpenCode", member.get("OpenCode"));
        r.addProperty("Platform", 1);
        r.addProperty("Type", money > 0 || points > 0 ? 1 : 2);
        r.addProperty("Money", money);
        r.addProperty("Funds", funds);
        r.addProperty("Integral", points);
        r.addProperty("Source", source);
        r.addProperty("Explain", explain);
        r.addProperty("CreationTime", Store.now());
        return r;
    }

    /** One month's balance (key Money) or 诚信币 (key Integral) records, newest first; Source -1 = all. */
    static Reply records(Call c, String key) {
        JsonObject member = c.member();
        if (member == null) {
            return c.fail("请先登录");
        }
        String month = String.format("%s-%02d", c.str("Year"), c.num("Month"));
        List<JsonObject> rows = MemberApi.owned(c, RECORDS, member);
        rows.removeIf(r -> r.get(key).getAsDouble() == 0 || !r.get("CreationTime").getAsString().startsWith(month)
                || c.num("Source") != -1 && r.get("Source").getAsInt() != c.num("Source"));
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("CreationTime").getAsString()).reversed());
        return c.ok(Store.page(rows, c.num("PageIndex"), c.num("PageSize")));
    }

    static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    static String money(double money) {
        return String.format(Locale.ROOT, "%.2f", money);
    }
}
