package standin;

import com.alsanix.chexinbang.helper.http.HttpConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import standin.StandInServer.Call;

/**
 * The stand-in's order endpoints: the member's orders (table orders, OrderListBean + MemberID), details with
 * the maintenance (upkeepOrders, PreserveOrderBean + MemberID) or repair part (repairOrders), deleting, refunds,
 * paying again, the maintenance checkout and the repair payment, and the repair progress.
 * PayStatus: 0 未支付, 1 已支付, 2 待发货, 3 待收货, 4 待评价, 5 已评价, 6 订单完成, 7 退款中, 8 企业确认退款,
 * 9 退款完成, 10 订单关闭. RefundType 1: a paid service order can be refunded, 2: refund asked.
 */
public class OrderApi {
    static final String ORDERS = "orders", UPKEEPS = "upkeepOrders", REPAIRS = "repairOrders";
    /** The repair steps by ProcessID, as RepairProcessActivity shows them. */
    static final int[] STEPS = {1, 4, 5, 6, 8, 9, 12, 999};
    static final String[] STEP_NAMES = {"用户下单", "企业收车", "上传服务清单", "用户已同意", "开始服务", "通知车主", "车主确认收车", "用户评价"};
    /** States in which an order may be deleted: unpaid, and the finished ones. */
    static final List<Integer> DELETABLE = Arrays.asList(0, 5, 6, 9, 10);

    static void register(StandInServer s) {
        // paystatus -1 = all; newest first
        s.on("api/GetOrder/ManageOrder/GetOrderList", c -> {
            JsonObject member = c.store.memberByOpenCode(c.str("opencode"));
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> rows = MemberApi.owned(c, ORDERS, member);
            rows.removeIf(o -> c.num("paystatus") != -1 && o.get("PayStatus").getAsInt() != c.num("paystatus")
                    || !c.str("funtype").isEmpty() && !text(o, "FunType").equals(c.str("funtype"))
                    || !text(o, "CompanyName").contains(c.str("title")));
            rows.sort(Comparator.comparing((JsonObject o) -> text(o, "CreationTime")).thenComparing(o -> o.get("ID").getAsLong()).reversed());
            return c.ok(Store.page(rows, c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/GetOrder/ManageOrder/GetOrderInfo", c -> {
            JsonObject order = mine(c, c.str("OrderNo"));
            if (order == null) {
                return c.fail("订单不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("orderinfo", order);
            String no = order.get("OrderNO").getAsString();
            if (c.store.find(UPKEEPS, "OrderNO", no) != null) {
                detail.add("orderupkeep", c.store.find(UPKEEPS, "OrderNO", no));
            }
            if (c.store.find(REPAIRS, "OrderNO", no) != null) {
                detail.add("orderrepair", c.store.find(REPAIRS, "OrderNO", no));
            }
            return c.ok(detail);
        });
        // 未支付的订单删除时退回已抵扣的优惠券、诚信币和余额
        s.on("api/GetOrder/ManageOrder/DelOrder", c -> {
            JsonObject order = mine(c, c.str("OrderNo"));
            if (order == null || !DELETABLE.contains(order.get("PayStatus").getAsInt())) {
                return c.fail(order == null ? "订单不存在" : "该订单不能删除");
            }
            if (order.get("PayStatus").getAsInt() == 0) {
                release(c, c.member(), order);
            }
            c.store.remove(ORDERS, order);
            return c.ok("");
        });
        s.on("api/GetOrder/ManageOrder/ApplyFunds", c -> {
            JsonObject order = mine(c, c.str("OrderNo"));
            if (order == null || order.get("RefundType").getAsInt() != 1 || order.get("PayStatus").getAsInt() != 1) {
                return c.fail("该订单不能退款");
            }
            order.addProperty("PayStatus", 7);
            order.addProperty("RefundType", 2);
            return c.ok("");
        });
        // 未支付订单重新发起支付（ShiYingOnlinePayActivity 传 OrderNO，OnlinePayActivity 传 OrderNo）
        s.on("api/GetOrder/ManageOrder/SubMitPay", c -> {
            JsonObject member = c.member();
            String no = c.json.has("OrderNo") ? c.str("OrderNo") : c.str("OrderNO");
            JsonObject order = c.store.find(ORDERS, "OrderNO", no);
            if (member == null || order == null || !order.get("MemberID").equals(member.get("ID"))) {
                return c.fail("订单不存在");
            }
            if (order.get("PayStatus").getAsInt() != 0) {
                return c.fail("订单已支付");
            }
            String payInfo = ShiyingApi.payInfo(c, c.str("PayType"), no, order.get("PayMoney").getAsDouble(), "订单" + no);
            order.addProperty("PayType", c.num("PayType"));
            order.addProperty("PayParam", payInfo);
            return c.ok(payInfo);
        });
        // 保养结算：OrderInfo、KeepOrder 为对象；套餐按企业、保养类型(UpKeepID)和套餐名找，价格须相符
        s.on("api/UpKeep/SettleOrder/SettleOrder", c -> {
            Call info = new Call(c.server, c.path, c.json.get("OrderInfo").toString());
            Call keep = new Call(c.server, c.path, c.json.get("KeepOrder").toString());
            JsonObject member = keep.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject company = c.store.find("companies", "ID", info.num("CompanyID"));
            JsonObject car = CarApi.car(c, member, info.num("Remark"));
            if (car == null) {
                return c.fail("请选择您的车辆");
            }
            if (company == null || !GarageApi.serves(company, "3", car.get("MakeId").getAsLong())) {
                return c.fail("该企业暂不支持您的车型保养");
            }
            JsonObject combo = null;
            for (JsonObject r : GarageApi.combos(c, company.get("ID").getAsLong(), keep.str("UpKeepID"))) {
                if (r.get("MaintainTypeName").getAsString().equals(keep.str("MaintainTypeName"))) {
                    combo = r;
                }
            }
            if (combo == null || combo.get("RepairCost").getAsDouble() != info.dbl("OrderMoney")) {
                return c.fail("套餐信息有误");
            }
            if (keep.str("BespeakTime").isEmpty()) {
                return c.fail("请选择时间");
            }
            JsonObject model = new JsonObject();
            model.addProperty("Name", keep.str("MaintainName"));
            model.add("Img", company.get("Img"));
            model.addProperty("BespeakTime", keep.str("BespeakTime"));
            model.add("CompanyPrePhone", company.get("PrePhone"));
            model.add("CompanyAddress", company.get("Address"));
            JsonObject order = newOrder(c, member, "5202", model, info.dbl("OrderMoney"));
            order.add("CompanyID", company.get("ID"));
            order.add("CompanyName", company.get("Name"));
            order.add("CRNO", company.get("CompanyCode"));
            order.addProperty("LoginName", info.str("LoginName"));
            order.addProperty("Phone", info.str("Phone"));
            order.add("PlateNumber", car.get("PlateNumber"));
            String wrong = settle(c, member, order, info.num("TicketID"), info.dbl("IntegralMoney"), info.dbl("Balance"),
                    info.str("PwdBalance"), info.num("PayType"), info.dbl("PayMoney"));
            if (wrong != null) {
                return c.fail(wrong);
            }
            c.store.add(ORDERS, order);
            JsonObject upkeep = new JsonObject();
            upkeep.addProperty("ID", c.store.nextId());
            upkeep.add("CompanyID", company.get("ID"));
            upkeep.add("OrderID", order.get("ID"));
            upkeep.add("OrderNO", order.get("OrderNO"));
            upkeep.add("UpKeepID", combo.get("ID"));
            for (String key : new String[]{"MaintainName", "MaintainTypeName", "OpenCode", "Name", "Phone", "BespeakTime", "MakeName", "ModelName"}) {
                upkeep.addProperty(key, keep.str(key));
            }
            upkeep.add("MemberID", member.get("ID"));
            upkeep.addProperty("MakeId", keep.num("MakeId"));
            upkeep.addProperty("CarModelID", keep.num("CarModelID"));
            upkeep.addProperty("Finish", 0);
            upkeep.addProperty("JsonModel", GarageApi.products(c, company.get("ID").getAsLong(), combo.get("ID").getAsLong()).toString());
            c.store.add(UPKEEPS, upkeep);
            return c.ok(order.get("PayParam").getAsString() + "∮§" + order.get("OrderNO").getAsString());
        });
        // 维修付款：企业上传了服务清单(5)且报价(OrderMoney)相符时，用户同意(6)并支付
        s.on("api/Repair/RepairManage/ComfirRepair", c -> {
            JsonObject member = c.member();
            JsonObject order = mine(c, c.str("orderNo"));
            JsonObject repair = order == null ? null : c.store.find(REPAIRS, "OrderNO", order.get("OrderNO").getAsString());
            if (repair == null || repair.get("ProcessID").getAsInt() != 5) {
                return c.fail("该订单暂不能支付");
            }
            if (order.get("PayStatus").getAsInt() != 0 || order.get("PayType").getAsInt() != 0) {
                return c.fail("该订单已提交支付");
            }
            if (c.dbl("price") != order.get("OrderMoney").getAsDouble()) {
                return c.fail("订单金额有误");
            }
            String wrong = settle(c, member, order, c.num("TicketID"), c.dbl("IntegralMoney"), c.dbl("Balance"),
                    c.str("PwdBalance"), c.num("payType"), c.dbl("payPrice"));
            if (wrong != null) {
                return c.fail(wrong);
            }
            repair.addProperty("ProcessID", 6);
            return c.ok(order.get("PayParam").getAsString() + "∮§" + order.get("OrderNO").getAsString());
        });
        // 请求体是订单号本身：已到的步骤
        s.on("api/Repair/RepairManage/GetProcessReate", c -> {
            JsonObject repair = c.store.find(REPAIRS, "OrderNO", c.data);
            if (repair == null) {
                return c.fail("订单不存在");
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < STEPS.length && STEPS[i] <= repair.get("ProcessID").getAsInt(); i++) {
                JsonObject step = new JsonObject();
                for (String key : new String[]{"PlateNumber", "MakeName", "ModelName", "OrderNO"}) {
                    step.add(key, repair.get(key));
                }
                step.addProperty("ProcessID", STEPS[i]);
                step.addProperty("ProcessName", STEP_NAMES[i]);
                list.add(step);
            }
            return c.ok(list);
        });
        // 企业上传的维修清单和配件（维修单的 RepairRecord、RepairProduct 文本）
        s.on("api/Repair/RepairManage/GetRepairInfo", c -> {
            JsonObject repair = c.store.find(REPAIRS, "OrderNO", c.data);
            if (repair == null) {
                return c.fail("订单不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"RepairRecord", "RepairProduct"}) {
                JsonElement text = repair.get(key);
                info.add(key, text == null || text.isJsonNull() ? new JsonArray() : new JsonParser().parse(text.getAsString()));
            }
            return c.ok(info);
        });
    }

    /** The request member's order with this number, or null. */
    static JsonObject mine(Call c, String orderNo) {
        JsonObject member = c.member();
        JsonObject order = c.store.find(ORDERS, "OrderNO", orderNo);
        return member == null || order == null || !order.get("MemberID").equals(member.get("ID")) ? null : order;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A new unpaid order (not yet stored) of the member, for money, with JsonModel [model]. */
    static JsonObject newOrder(Call c, JsonObject member, String funType, JsonObject model, double money) {
        long id = c.store.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("CompanyID", 0);
        o.addProperty("CompanyName", "");
        o.addProperty("CRNO", "");
        o.addProperty("OrderNO", funType + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.addProperty("FunType", funType);
        o.addProperty("Platform", 1);
        o.addProperty("PayParam", "");
        o.addProperty("OrderMoney", money);
        o.addProperty("PayMoney", money);
        for (String key : new String[]{"ArrivedMoney", "TicketMoney", "IntegralMoney", "Balance"}) {
            o.addProperty(key, 0.0);
        }
        for (String key : new String[]{"PayType", "PayStatus", "RefundType", "TicketID", "IntegralID"}) {
            o.addProperty(key, 0);
        }
        JsonArray models = new JsonArray();
        models.add(model);
        o.addProperty("JsonModel", models.toString());
        o.add("OpenCode", member.get("OpenCode"));
        o.add("LoginName", member.get("Name"));
        o.addProperty("PlateNumber", "");
        o.add("Phone", member.get("TelPhone"));
        o.addProperty("CreationTime", Store.now());
        o.add("MemberID", member.get("ID"));
        return o;
    }

    static boolean online(int payType) {
        return payType == 1 || payType == 4 || payType == 5;
    }

    /**
     * Pays the order with the member's coupon (member coupon ID), 诚信币 worth integralMoney (HttpConst.RATE
     * a yuan) and balance (payment password); payMoney, what is left, is paid online (payType 1/4/5). Nothing
     * changes unless all of it checks out; then the order holds the payment, paid (1) when nothing is left.
     * Returns the refusal, or null.
     */
    static String settle(Call c, JsonObject member, JsonObject order, long ticketId, double integralMoney, double balance,
                         String pwd, int payType, double payMoney) {
        double orderMoney = order.get("OrderMoney").getAsDouble();
        JsonObject coupon = null;
        double ticketMoney = 0;
        if (ticketId != 0) {
            coupon = CouponApi.usable(c, member, ticketId, order.get("FunType").getAsString(), order.get("CompanyID").getAsLong(), orderMoney);
            if (coupon == null) {
                return "该优惠劵不可用";
            }
            ticketMoney = Math.min(coupon.get("Money").getAsDouble(), orderMoney);
        }
        JsonObject wallet = WalletApi.wallet(c, member);
        long points = Math.round(integralMoney * HttpConst.RATE);
        if (points < 0 || points > wallet.get("Integral").getAsLong()) {
            return "诚信币不足";
        }
        if (balance != 0) {
            String wrong = WalletApi.checkPassword(wallet, pwd);
            if (wrong != null) {
                return wrong;
            }
            if (balance < 0 || balance > wallet.get("Money").getAsDouble() + 0.001) {
                return "余额不足";
            }
        }
        if (payMoney < 0 || Math.abs(orderMoney - ticketMoney - integralMoney - balance - payMoney) > 0.005) {
            return "订单金额有误";
        }
        if (payMoney > 0 && !online(payType)) {
            return "请选择支付方式";
        }
        String no = order.get("OrderNO").getAsString();
        if (coupon != null) {
            coupon.addProperty("IsUse", 1);
        }
        WalletApi.change(c, member, -balance, -points, 3, "订单支付 " + no);
        order.addProperty("PayType", payType);
        order.addProperty("TicketID", ticketId);
        order.addProperty("TicketMoney", ticketMoney);
        order.addProperty("IntegralMoney", integralMoney);
        order.addProperty("Balance", balance);
        order.addProperty("ArrivedMoney", WalletApi.cents(ticketMoney + integralMoney));
        order.addProperty("PayMoney", payMoney);
        order.addProperty("PayParam", payMoney > 0 ? ShiyingApi.payInfo(c, String.valueOf(payType), no, payMoney, "订单" + no) : "");
        if (payMoney == 0) {
            order.addProperty("PayStatus", 1);
            order.addProperty("PayTime", Store.now());
            order.addProperty("RefundType", 1);
        }
        return null;
    }

    /** Gives back what an unpaid order has taken: its coupon, 诚信币 and balance. */
    static void release(Call c, JsonObject member, JsonObject order) {
        JsonObject coupon = c.store.find(CouponApi.MINE, "ID", order.get("TicketID").getAsString());
        if (order.get("TicketID").getAsLong() != 0 && coupon != null) {
            coupon.addProperty("IsUse", 0);
        }
        WalletApi.change(c, member, order.get("Balance").getAsDouble(),
                Math.round(order.get("IntegralMoney").getAsDouble() * HttpConst.RATE), 6, "取消订单 " + order.get("OrderNO").getAsString());
    }
}
