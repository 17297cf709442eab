/*
 * Fakes the coupon endpoints. mine keeps a member's coupons for one tab: expired means unused and
 * past its time by TabsApi.expired, and otherwise IsUse picks used or unused rows; it then
 * reverses the order MemberApi.owned returns. A coupon is usable when it is unused, not expired,
 * already started and its LimitMoney is at most the amount. Its scope must also fit: empty
 * CompanyIds admits any company with IsUnion 1, and empty FunTypes admits any service.
 * ExchangeCoupon marks a code used by setting its MemberID, under the store's lock, then issues a
 * copy of the catalogue coupon. AddShareRecord reuses one share row for each member coupon.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The stand-in's coupon endpoints: my coupons (memberCoupons: the catalogue coupon + ID, CouponsID, CouponsName,
 * CouponsCode, JsonModel, IsUse 0/1, MemberID), exchange codes (couponCodes: Code, CouponsID, MemberID 0 until
 * used), the coupons usable for an order and where a coupon applies (couponScopes: CouponsID, FunTypes and
 * CompanyIds, comma lists, "" = any service / every union garage) and gifts (couponShares).
 */
public class CouponApi {
    static final String MINE = "memberCoupons", CODES = "couponCodes", SCOPES = "couponScopes", SHARES = "couponShares";

    static void register(StandInServer s) {
        s.on("api/Coupons/CouponsRecord/MyCouponsNum", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录") : c.ok(String.valueOf(mine(c, member, 0, 0).size()));
        });
        // 全部(-1,0) 未使用(0,0) 已使用(1,0) 已过期(-1,1)
        s.on("api/Coupons/CouponsRecord/MyCoupons", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录")
                    : c.ok(Store.page(mine(c, member, c.num("IsUse"), c.num("Expired")), c.num("PageIndex"), c.num("PageSize")));
        });
        s.on("api/Coupons/CouponsRecord/ExchangeCoupon", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            synchronized (c.store) {
                JsonObject code = c.store.find(CODES, "Code", c.str("CouponsCode").trim());
                if (code == null || code.get("MemberID").getAsLong() != 0) {
                    return c.fail(code == null ? "兑换码无效" : "该兑换码已被使用");
                }
                JsonObject coupon = c.store.find("coupons", "ID", code.get("CouponsID").getAsString());
                if (TabsApi.expired(coupon)) {
                    return c.fail("该优惠劵已过期");
                }
                code.add("MemberID", member.get("ID"));
                return c.ok(issue(c, coupon, member));
            }
        });
        s.on("api/Coupons/CouponsRecord/UsableCoupons", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录") : c.ok(Store.page(usable(c, member), c.num("PageIndex"), c.num("PageSize")));
        });
        // 数量在 Message 里
        s.on("api/Coupons/CouponsRecord/UsableCouponsNum", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录") : new Reply(true, String.valueOf(usable(c, member).size()), "");
        });
        // 限定门店的券列出门店；所有联盟企业适用的券答失败，由 app 显示“适用于所有联盟企业”
        s.on("api/Coupons/CouponsRecord/CouponsCompany", c -> {
            String ids = scope(c, c.num("CouponsID"), "CompanyIds");
            if (ids.isEmpty()) {
                return c.fail("适用于所有联盟企业");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids.split(",")) {
                JsonObject company = c.store.find("companies", "ID", id);
                JsonObject row = new JsonObject();
                row.add("CompanyName", company.get("Name"));
                rows.add(row);
            }
            return c.ok(Store.page(rows, c.num("PageIndex"), c.num("PageSize")));
        });
        // 赠送：未使用、未过期的本人优惠券，得到领取链接（同一张券同一链接）
        s.on("api/Coupons/CouponsShareRecord/AddShareRecord", c -> {
            JsonObject member = c.member();
            JsonObject m = c.store.find(MINE, "ID", c.str("CreatorId"));
            if (member == null || m == null || !m.get("MemberID").equals(member.get("ID"))
                    || !m.get("CouponsCode").getAsString().equals(c.str("SysCode")) || m.get("IsUse").getAsInt() != 0 || TabsApi.expired(m)) {
                return c.fail("该优惠劵不能赠送");
            }
            JsonObject share = c.store.find(SHARES, "CreatorId", m.get("ID").getAsString());
            if (share == null) {
                share = new JsonObject();
                long id = c.store.nextId();
                share.addProperty("ID", id);
                share.add("CouponsId", m.get("CouponsID"));
                share.add("SysCode", m.get("CouponsCode"));
                share.add("CreatorId", m.get("ID"));
                share.addProperty("CType", c.num("CType"));
                share.add("MemberID", member.get("ID"));
                share.addProperty("Url", "http://hd.carservice.example/coupon/give/" + id + "?code={OpenCode}");
                share.addProperty("CreationTime", Store.now());
                c.store.add(SHARES, share);
            }
            return c.ok(share.get("Url").getAsString());
        });
    }

    /** The member's coupons of a tab, newest first: expired 1 = unused past EndTime; else isUse -1 all others, 0 unused, 1 used. */
    static List<JsonObject> mine(Call c, JsonObject member, int isUse, int expired) {
        List<JsonObject> rows = MemberApi.owned(c, MINE, member);
        rows.removeIf(m -> {
            boolean used = m.get("IsUse").getAsInt() == 1;
            boolean over = !used && TabsApi.expired(m);
            return expired == 1 ? !over : over || isUse == 0 && used || isUse == 1 && !used;
        });
        Collections.reverse(rows);
        return rows;
    }

    /** The request's member coupons usable for its FunType, CompanyID and limitMoney. */
    static List<JsonObject> usable(Call c, JsonObject member) {
        List<JsonObject> rows = mine(c, member, 0, 0);
        rows.removeIf(m -> usable(c, member, m.get("ID").getAsLong(), c.str("FunType"), c.num("CompanyID"), c.dbl("limitMoney")) == null);
        return rows;
    }

    /** The member's coupon with this ID if it is unused, valid now and applies to the service, garage and amount; else null. */
    static JsonObject usable(Call c, JsonObject member, long id, String funType, long companyId, double money) {
        JsonObject m = c.store.find(MINE, "ID", id);
        if (m == null || !m.get("MemberID").equals(member.get("ID")) || m.get("IsUse").getAsInt() != 0 || TabsApi.expired(m)
                || m.get("StartTime").getAsString().compareTo(Store.now()) > 0 || m.get("LimitMoney").getAsDouble() > money) {
            return null;
        }
        String funTypes = scope(c, m.get("CouponsID").getAsLong(), "FunTypes");
        String companies = scope(c, m.get("CouponsID").getAsLong(), "CompanyIds");
        JsonObject company = c.store.find("companies", "ID", companyId);
        boolean here = companies.isEmpty() ? company != null && company.get("IsUnion").getAsInt() == 1
                : Arrays.asList(companies.split(",")).contains(String.valueOf(companyId));
        return here && (funTypes.isEmpty() || Arrays.asList(funTypes.split(",")).contains(funType)) ? m : null;
    }

    /** A key of the coupon's scope ("" when it has none). */
    static String scope(Call c, long couponsId, String key) {
        JsonObject scope = c.store.find(SCOPES, "CouponsID", couponsId);
        return scope == null ? "" : scope.get(key).getAsString();
    }

    /** Gives the member a copy of the catalogue coupon, unused, as a claim does. */
    static JsonObject issue(Call c, JsonObject coupon, JsonObject member) {
        JsonObject m = coupon.deepCopy();
        m.remove("TotalNum");
        m.remove("ToBeReceiveNum");
        long id = c.store.nextId();
        m.addProperty("ID", id);
        m.add("CouponsID", coupon.get("ID"));
        m.add("CouponsName", coupon.get("Name"));
        m.addProperty("CouponsCode", "YHQ" + id);
        JsonObject model = new JsonObject();
        for (String key : new String[]{"Type", "MoneySummay", "CompanyScopeSummary", "CompanySummary", "RuleDeclare"}) {
            model.add(key, coupon.get(key));
        }
        JsonArray models = new JsonArray();
        models.add(model);
        m.addProperty("JsonModel", models.toString());
        m.addProperty("IsUse", 0);
        m.add("MemberID", member.get("ID"));
        c.store.add(MINE, m);
        return m;
    }
}
