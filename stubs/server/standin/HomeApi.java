/*
 * Each handler gets the member from the call and changes that member's JSON in place. GetListMain
 * records every promotion ID it returns in ShownPromotions, so a promotion is shown only once.
 * unread() creates the Unread object on first use; GetMsgNum lists its counts and ClearMsgNum sets
 * one FunType's count to zero.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The stand-in's endpoints behind the home screen: update check, promotion popup, unread counts. */
public class HomeApi {

    static void register(StandInServer s) {
        // the newest version in the seed data decides
        s.on("api/Base/AppUpgrade/ChkUpgrade", c -> {
            JsonObject newest = c.store.object("appVersion");
            return c.num("VersionValue") < newest.get("VersionValue").getAsInt() ? c.ok(newest) : c.fail("暂无更新");
        });
        // the newest promotion this member has not been shown yet
        s.on("api/MessagesCenter/MessagesCenter/GetListMain", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            if (!member.has("ShownPromotions")) {
                member.add("ShownPromotions", new JsonArray());
            }
            JsonArray shown = member.getAsJsonArray("ShownPromotions");
            JsonArray promotions = c.store.table("promotions");
            for (int i = promotions.size() - 1; i >= 0; i--) {
                JsonObject p = promotions.get(i).getAsJsonObject();
                if (p.get("IsValid").getAsInt() == 1 && !shown.contains(p.get("ID"))) {
                    shown.add(p.get("ID"));
                    return c.ok(p);
                }
            }
            return c.ok("");
        });
        s.on("api/MessagesCenter/MessagesCenter/GetMsgNum", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : unread(member).entrySet()) {
                JsonObject n = new JsonObject();
                n.addProperty("FunType", Integer.parseInt(e.getKey()));
                n.add("Number", e.getValue());
                list.add(n);
            }
            return c.ok(list);
        });
        s.on("api/MessagesCenter/MessagesCenter/ClearMsgNum", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            unread(member).addProperty(c.str("FunType"), 0);
            return c.ok("");
        });
    }

    /** A member's unread counts by FunType (5210 coupons, 5211 activities, 5212 news, 5213 car friends, 5214 messages). */
    static JsonObject unread(JsonObject member) {
        if (!member.has("Unread")) {
            member.add("Unread", new JsonObject());
        }
        return member.getAsJsonObject("Unread");
    }
}
