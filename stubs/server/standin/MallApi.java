package standin;

import com.alsanix.chexinbang.helper.http.HttpConst;
import com.google.gson.JsonObject;

/**
 * The stand-in's 诚信商城 exchange (the goods list is TabsApi's GetGoodsList): an exchange takes the goods'
 * 诚信币 and one of its stock, and makes a mall order (FunType 5209) with its record in mallExchanges
 * (JifenStoreBean's goods and delivery keys + OrderNO, MemberID). Auto-issued goods are done at once (6);
 * mailed goods wait for the postage (0) and then for shipping (2).
 */
public class MallApi {
    static final String EXCHANGES = "mallExchanges";

    static void register(StandInServer s) {
        // 答复是支付参数本身，OnlinePayActivity 直接交给支付插件
        s.on("api/IntegralGoods/IntegralGoods/AddGoodsOrder", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            synchronized (c.store) {
                JsonObject goods = c.store.find("goods", "ID", c.str("TargetID"));
                if (goods == null || goods.get("IsShow").getAsInt() != 1) {
                    return c.fail("商品不存在");
                }
                if (goods.get("GoodNum").getAsInt() <= 0) {
                    return c.fail("库存不足");
                }
                int integral = goods.get("Integral").getAsInt();
                if (WalletApi.wallet(c, member).get("Integral").getAsInt() < integral) {
                    return c.fail("诚信币不足");
                }
                boolean auto = goods.get("IsAuto").getAsInt() == 1;
                if (!auto && (c.str("LoginName").isEmpty() || c.str("Phone").isEmpty() || c.str("Address").isEmpty())) {
                    return c.fail("请填写收货信息");
                }
                double postage = goods.get("Postage").getAsDouble();
                if (postage > 0 && !OrderApi.online(c.num("PayType"))) {
                    return c.fail("请选择支付方式");
                }
                JsonObject model = new JsonObject();
                model.add("Name", goods.get("GoodsName"));
                model.add("Img", goods.get("GoodsImgs"));
                model.addProperty("Number", 1);
                model.addProperty("Integral", integral);
                model.add("Price", goods.get("Price"));
                JsonObject order = OrderApi.newOrder(c, member, "5209", model, postage);
                String no = order.get("OrderNO").getAsString();
                order.addProperty("IntegralMoney", integral / HttpConst.RATE);
                order.addProperty("ArrivedMoney", integral / HttpConst.RATE);
                order.addProperty("PayType", c.num("PayType"));
                if (!auto) {
                    order.addProperty("LoginName", c.str("LoginName"));
                    order.addProperty("Phone", c.str("Phone"));
                }
                String payInfo = postage > 0 ? ShiyingApi.payInfo(c, c.str("PayType"), no, postage, "邮费 " + no) : "";
                order.addProperty("PayParam", payInfo);
                if (postage == 0) {
                    order.addProperty("PayStatus", auto ? 6 : 2);
                    order.addProperty("PayTime", Store.now());
                }
                c.store.add(OrderApi.ORDERS, order);
                goods.addProperty("GoodNum", goods.get("GoodNum").getAsInt() - 1);
                goods.addProperty("UseNum", goods.get("UseNum").getAsInt() + 1);
                WalletApi.change(c, member, 0, -integral, 3, "兑换 " + goods.get("GoodsName").getAsString());
                JsonObject exchange = new JsonObject();
                exchange.addProperty("ID", c.store.nextId());
                for (String key : new String[]{"GoodsCode", "GoodsName", "GoodsImgs", "Integral", "Postage", "IsAuto"}) {
                    exchange.add(key, goods.get(key));
                }
                exchange.add("OpenCode", member.get("OpenCode"));
                exchange.addProperty("Name", c.str("LoginName"));
                exchange.addProperty("Phone", c.str("Phone"));
                exchange.addProperty("Address", c.str("Address"));
                exchange.addProperty("OrderNO", no);
                exchange.add("MemberID", member.get("ID"));
                exchange.addProperty("CreationTime", Store.now());
                c.store.add(EXCHANGES, exchange);
                return c.ok(payInfo);
            }
        });
    }
}
