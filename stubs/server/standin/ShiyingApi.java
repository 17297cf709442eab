package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.StandInServer.Call;

/**
 * The stand-in's 实迎 endpoints: exam types and scores, exam applications with their certificate images,
 * remote-education registrations and the orders that pay for them (table "orders", OrderListBean + MemberID;
 * paying one again is OrderApi's SubMitPay).
 */
public class ShiyingApi {
    /** ShiYingScoreQueryActivity encrypts its score requests with this key; its replies are read with KEY. */
    static final String SCORE_KEY = "YOUR_SECRET_KEY";
    static final String TYPES = "shiyingTypes", SCORES = "shiyingScores", APPLICATIONS = "shiyingApplications",
            IMAGES = "shiyingImages", EDUCATIONS = "shiyingEducations", ORDERS = "orders";
    /** What Add/EditSign take from the form, as ShiyingEnterInfoBean names it. */
    static final String[] FORM = {"Name", "Birthday", "IDCard", "Education", "Address", "Telephone", "Img", "Company",
            "TestType", "CompanyTel", "YunGuanSuo", "Type"};
    /** The remote-education fee, fixed like the app's ￥120. */
    static final int EDUCATION_PRICE = 120;

    static void register(StandInServer s) {
        s.on("api/SYRegistration/SYTypeWork/GetTypeList",
                c -> c.ok(Store.page(c.store.where(TYPES, r -> true), c.num("pageIndex"), c.num("pageSize"))));
        // 按身份证号和工种查成绩
        s.on("api/SYRegistration/SYScore/GetIDCard", SCORE_KEY, c -> c.ok(Store.page(c.store.where(SCORES,
                r -> r.get("IDCard").getAsString().equalsIgnoreCase(c.str("idcard"))
                        && r.get("TypeWork").getAsString().equals(c.str("typework"))), c.num("pageIndex"), c.num("pageSize"))));

        s.on("api/SYRegistration/SYSignUp/Add", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject a = new JsonObject();
            a.addProperty("ID", c.store.nextId());
            a.addProperty("OpenCode", c.str("OpenCode"));
            if (!fill(c, a)) {
                return c.fail("报名类型不存在");
            }
            a.addProperty("PayStatus", "0");
            a.addProperty("IsPass", 0);
            a.addProperty("AuditStatus", 0);
            a.addProperty("IsValid", 1);
            a.addProperty("CreationTime", Store.now());
            a.add("MemberID", member.get("ID"));
            c.store.add(APPLICATIONS, a);
            return c.ok(a);
        });
        s.on("api/SYRegistration/SYSignUp/EditSign", c -> {
            JsonObject a = application(c, c.str("ID"));
            if (a == null) {
                return c.fail("报名信息不存在");
            }
            if (!"0".equals(a.get("PayStatus").getAsString())) {
                return c.fail("已缴费的报名不能修改");
            }
            return fill(c, a) ? c.ok(a) : c.fail("报名类型不存在");
        });
        s.on("api/SYRegistration/SYSignUp/GetSigUp", c -> {
            JsonObject member = c.store.memberByOpenCode(c.str("opencode"));
            return member == null ? c.fail("请先登录")
                    : c.ok(Store.page(mine(c, APPLICATIONS, "MemberID", member), c.num("pageIndex"), c.num("pageSize")));
        });
        // 只带ID：未缴费的报名连同证件图片一起删除
        s.on("api/SYRegistration/SYSignUp/DelSigUp", c -> {
            JsonObject a = c.store.find(APPLICATIONS, "ID", c.str("ID"));
            if (a == null || !"0".equals(a.get("PayStatus").getAsString())) {
                return c.fail(a == null ? "报名信息不存在" : "已缴费的报名不能删除");
            }
            c.store.remove(APPLICATIONS, a);
            for (JsonObject img : c.store.where(IMAGES, r -> r.get("SYSignUpID").getAsString().equals(c.str("ID")))) {
                c.store.remove(IMAGES, img);
            }
            return c.ok("");
        });

        // 证件图片：请求体是数组 [{SYSignUpID, Certificate, Imgs}]
        s.on("api/SYRegistration/SYSignUpImg/AddImg", c -> {
            JsonArray in = new JsonParser().parse(c.data).getAsJsonArray();
            for (JsonElement e : in) {
                if (c.store.find(APPLICATIONS, "ID", e.getAsJsonObject().get("SYSignUpID").getAsString()) == null) {
                    return c.fail("报名信息不存在");
                }
            }
            for (JsonElement e : in) {
                JsonObject img = e.getAsJsonObject();
                img.addProperty("ID", c.store.nextId());
                img.addProperty("SYSignUpID", img.get("SYSignUpID").getAsInt());
                img.addProperty("IsValid", 1);
                img.addProperty("AuditStatus", 0);
                c.store.add(IMAGES, img);
            }
            return c.ok("");
        });
        s.on("api/SYRegistration/SYSignUpImg/GetSigImg", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject img : c.store.where(IMAGES, r -> r.get("SYSignUpID").getAsString().equals(c.str("SYSignUpID")))) {
                list.add(img);
            }
            return c.ok(list);
        });
        // 数组 [{ID, Imgs}]：按图片记录ID改
        s.on("api/SYRegistration/SYSignUpImg/EditSigImg", c -> {
            JsonArray in = new JsonParser().parse(c.data).getAsJsonArray();
            for (JsonElement e : in) {
                if (c.store.find(IMAGES, "ID", e.getAsJsonObject().get("ID").getAsString()) == null) {
                    return c.fail("图片信息不存在");
                }
            }
            for (JsonElement e : in) {
                JsonObject edit = e.getAsJsonObject();
                c.store.find(IMAGES, "ID", edit.get("ID").getAsString()).add("Imgs", edit.get("Imgs"));
            }
            return c.ok("");
        });

        // 报名费订单：金额取报名记录的价格
        s.on("api/SYRegistration/SYOrder/AddSyOrder", c -> {
            JsonObject a = application(c, c.str("TargetID"));
            if (a == null) {
                return c.fail("报名信息不存在");
            }
            if (!"0".equals(a.get("PayStatus").getAsString())) {
                return c.fail("该报名已缴费");
            }
            return payOrder(c, a, Double.parseDouble(a.get("Price").getAsString()), a.get("TestType").getAsString());
        });

        s.on("api/SYEducotion/SYEducotion/AddSYEducotion", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject r = new JsonObject();
            r.addProperty("ID", c.store.nextId());
            for (String key : new String[]{"OpenCode", "Name", "Sex", "IDCard", "Address", "Telephone", "Remark", "YunGuanSuo"}) {
                r.addProperty(key, c.str(key));
            }
            r.addProperty("PayStatus", "0");
            r.addProperty("IsSendCard", 0);
            r.addProperty("IsPass", 0);
            r.addProperty("Price", EDUCATION_PRICE);
            r.addProperty("IsValid", 1);
            r.addProperty("CreationTime", Store.now());
            r.add("MemberID", member.get("ID"));
            c.store.add(EDUCATIONS, r);
            return c.ok(r);
        });
        s.on("api/SYEducotion/SYEducotionPay/AddEducotionPay", c -> {
            JsonObject member = c.member();
            JsonObject r = c.store.find(EDUCATIONS, "ID", c.str("TargetID"));
            if (member == null || r == null || !r.get("MemberID").equals(member.get("ID"))) {
                return c.fail("报名信息不存在");
            }
            if (!"0".equals(r.get("PayStatus").getAsString())) {
                return c.fail("该报名已缴费");
            }
            return payOrder(c, r, EDUCATION_PRICE, "网络远程继续教育");
        });
        s.on("api/SYEducotion/SYEducotion/GetOpenCode", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录")
                    : c.ok(Store.page(mine(c, EDUCATIONS, "MemberID", member), c.num("pageIndex"), c.num("pageSize")));
        });
    }

    /** Copies the form into an application; the price comes from the type catalogue by TestType. */
    static boolean fill(Call c, JsonObject a) {
        JsonObject type = c.store.find(TYPES, "Name", c.str("TestType"));
        if (type == null) {
            return false;
        }
        for (String key : FORM) {
            a.addProperty(key, c.str(key));
        }
        a.add("Price", type.get("Price"));
        return true;
    }

    /** The application with this ID that belongs to the request's member, or null. */
    static JsonObject application(Call c, String id) {
        JsonObject member = c.member();
        JsonObject a = c.store.find(APPLICATIONS, "ID", id);
        return member == null || a == null || !a.get("MemberID").equals(member.get("ID")) ? null : a;
    }

    /** An unpaid order (FunType 5290) for an application or registration; replies "payInfo∮§OrderNO". */
    static StandInServer.Reply payOrder(Call c, JsonObject target, double money, String subject) {
        long id = c.store.nextId();
        String no = "SY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        String payInfo = payInfo(c, c.str("PayType"), no, money, subject);
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("CompanyID", 0);
        o.addProperty("CompanyName", "");
        o.addProperty("CRNO", "");
        o.addProperty("OrderNO", no);
        o.addProperty("FunType", c.str("FunType"));
        o.addProperty("Platform", c.num("Platform"));
        o.addProperty("PayParam", payInfo);
        o.addProperty("OrderMoney", money);
        o.addProperty("PayMoney", money);
        o.addProperty("PayType", c.num("PayType"));
        o.addProperty("PayStatus", 0);
        // 订单列表读 JsonModel 的第一项
        o.addProperty("JsonModel", "[{\"Name\":\"" + subject + "\",\"Price\":" + money + "}]");
        o.addProperty("OpenCode", c.str("OpenCode"));
        o.addProperty("LoginName", c.str("LoginName"));
        o.addProperty("Phone", c.str("Phone"));
        o.addProperty("CreationTime", Store.now());
        o.add("MemberID", target.get("MemberID"));
        o.add("TargetID", target.get("ID"));
        c.store.add(ORDERS, o);
        target.addProperty("OrderNO", no);
        return c.ok(payInfo + "∮§" + no);
    }

    /** What the pay SDK is started with: Alipay order text, WeChat PayReq JSON, UnionPay "tn=...&..."; else none. */
    static String payInfo(Call c, String payType, String no, double money, String subject) {
        String fee = String.format("%.2f", money);
        switch (payType) {
            case "1":
                return "out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
            case "4":
                // The appid, partnerid and sign below are fixed values, and prepayid is built from
                // the order number; in WeChat Pay, the prepay id comes from WeChat's unified order
                // and the sign is computed over the parameters.
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx0000000000000000");
                wx.addProperty("partnerid", "1000000001");
                wx.addProperty("prepayid", "wx" + no);
                wx.addProperty("noncestr", Long.toHexString(c.store.nextId()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("sign", "STANDIN");
                return wx.toString();
            case "5":
                return "tn=" + System.currentTimeMillis() + c.store.nextId() + "&orderId=" + no + "&txnAmt=" + fee;
            default:
                return "";
        }
    }

    /** A member's records, newest first. */
    static List<JsonObject> mine(Call c, String table, String memberKey, JsonObject member) {
        List<JsonObject> rows = c.store.where(table, r -> r.get(memberKey).equals(member.get("ID")));
        Collections.reverse(rows);
        return rows;
    }

}
