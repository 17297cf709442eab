package standin;

import com.google.gson.JsonObject;

/** The stand-in's rights complaints (table "rights", RighsBean; MemberId links the member) about a member's orders. */
public class RightsApi {
    static final String RIGHTS = "rights";

    static void register(StandInServer s) {
        // 只能对自己的订单维权
        s.on("api/Rights/Rights/AddRights", c -> {
            JsonObject member = c.member();
            JsonObject order = c.store.find(ShiyingApi.ORDERS, "OrderNO", c.str("OrderNo"));
            if (member == null || order == null || !order.get("MemberID").equals(member.get("ID"))) {
                return c.fail("订单不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("ID", c.store.nextId());
            r.add("MemberId", member.get("ID"));
            for (String key : new String[]{"OpenCode", "Name", "Phone", "CompanyName", "OrderNo", "Imgs", "Summary", "Title"}) {
                r.addProperty(key, c.str(key));
            }
            r.addProperty("CompanyId", c.num("CompanyId"));
            r.addProperty("RightsType", c.num("RightsType"));
            r.addProperty("FunType", c.num("FunType"));
            r.addProperty("AddTime", Store.now());
            r.addProperty("AuditStatus", 0);
            r.addProperty("IsOtherShow", 0);
            r.addProperty("IsValid", 1);
            c.store.add(RIGHTS, r);
            return c.ok("");
        });
        s.on("api/Rights/Rights/GetRightsInfoList", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("请先登录")
                    : c.ok(Store.page(ShiyingApi.mine(c, RIGHTS, "MemberId", member), c.num("PageIndex"), c.num("PageSize")));
        });
        s.on("api/Rights/Rights/DelRightsInfo", c -> {
            JsonObject member = c.member();
            JsonObject r = c.store.find(RIGHTS, "ID", c.str("ID"));
            if (member == null || r == null || !r.get("MemberId").equals(member.get("ID"))) {
                return c.fail("维权信息不存在");
            }
            c.store.remove(RIGHTS, r);
            return c.ok("");
        });
    }
}
