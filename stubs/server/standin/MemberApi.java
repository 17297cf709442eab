package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/**
 * The stand-in's endpoints of "我的": counts, sign-in and its prizes, favourites, the message centre, feedback,
 * invites, call-backs and the redirect link.
 */
public class MemberApi {

    static void register(StandInServer s) {
        // the body is the bare OpenCode; PayStatus 0 未支付, 1 已支付 (待服务)
        s.on("api/GetOrder/ManageOrder/GetOrderNum", c -> {
            JsonObject member = c.store.memberByOpenCode(c.data);
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> orders = owned(c, "orders", member);
            JsonObject n = new JsonObject();
            n.addProperty("SumNumber", orders.size());
            n.addProperty("StayPayNumber", orders.stream().filter(o -> o.get("PayStatus").getAsInt() == 0).count());
            n.addProperty("StayService", orders.stream().filter(o -> o.get("PayStatus").getAsInt() == 1).count());
            return c.ok(n);
        });
        s.on("api/Member/LoginAndRegist/GetMemberParamCount", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject n = new JsonObject();
            n.addProperty("CollectionCount", owned(c, "collects", member).size());
            n.addProperty("RightsCount", owned(c, "rights", member).size());
            n.addProperty("CarCont", owned(c, "cars", member).size());
            return c.ok(n);
        });
        s.on("api/Member/LoginAndRegist/RedirectApplicationUrl", c -> c.ok(c.store.object("redirect").get("Url").getAsString()));
        s.on("api/Activity/Sign/GetSignActivity", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject activity = c.store.object("signActivity").deepCopy();
            activity.addProperty("TotalNum", owned(c, "signIns", member).size());
            return c.ok(activity);
        });
        // one sign-in a day; reaching a prize's day (GradeId) wins it, and the wheel stops on its sector
        s.on("api/Activity/Sign/Sign", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<JsonObject> signs = owned(c, "signIns", member);
            for (JsonObject sign : signs) {
                if (sign.get("SignDate").getAsString().equals(today)) {
                    return c.fail("今天已经签到过了");
                }
            }
            JsonObject sign = new JsonObject();
            sign.add("MemberID", member.get("ID"));
            sign.addProperty("SignDate", today);
            c.store.add("signIns", sign);
            int total = signs.size() + 1;
            JsonObject activity = c.store.object("signActivity");
            JsonArray prizes = activity.getAsJsonArray("prizeList");
            JsonObject result = new JsonObject();
            result.addProperty("Message", "签到成功");
            result.addProperty("Num", 0);
            result.addProperty("TotalNum", total);
            result.addProperty("PrizeId", 0);
            result.addProperty("ErrorCode", 0);
            for (int i = 0; i < prizes.size(); i++) {
                JsonObject prize = prizes.get(i).getAsJsonObject();
                if (prize.get("GradeId").getAsInt() == total) {
                    JsonObject won = new JsonObject();
                    won.addProperty("ID", c.store.nextId());
                    won.add("MemberID", member.get("ID"));
                    won.add("ActivityId", activity.get("ID"));
                    for (String key : new String[]{"PrizeName", "PrizeNum", "PrizeImgs", "GradeId", "PrizeType"}) {
                        won.add(key, prize.get(key));
                    }
                    won.addProperty("CreationTime", Store.now());
                    c.store.add("signPrizes", won);
                    result.addProperty("Num", i + 1);
                    result.add("PrizeId", prize.get("ID"));
                    result.add("PrizeName", prize.get("PrizeName"));
                }
            }
            return c.ok(result);
        });
        s.on("api/Activity/Sign/GetPrizeList", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> prizes = owned(c, "signPrizes", member);
            Collections.reverse(prizes);
            return c.ok(array(prizes));
        });
        // UseType 2: the shops a member keeps
        s.on("api/Mall/Goods/GetCollectList", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : owned(c, "collects", member)) {
                if (r.get("UseType").getAsString().equals(c.str("UseType"))) {
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return c.ok(Store.page(rows, c.num("PageIndex"), c.num("PageSize")));
        });
        s.on("api/Member/MessageConter/GetListContent", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> rows = owned(c, "messages", member);
            rows.sort((a, b) -> b.get("PushTime").getAsString().compareTo(a.get("PushTime").getAsString()));
            return c.ok(Store.page(rows, c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/Feedback/NewsFeedback/AddFeedback", c -> {
            JsonObject member = c.member();
            JsonObject f = new JsonObject();
            f.addProperty("ID", c.store.nextId());
            f.addProperty("MemberID", member == null ? 0 : member.get("ID").getAsLong());
            for (String key : new String[]{"Img", "Content", "Contact", "Email", "QQ"}) {
                f.addProperty(key, c.str(key));
            }
            f.addProperty("CreationTime", Store.now());
            c.store.add("feedback", f);
            return c.ok("");
        });
        // SuggestListActivity sends only pageIndex and pageSize: the feedback stored, newest first
        s.on("api/Feedback/Feedback/GetFeedbackAll", c -> {
            List<JsonObject> rows = c.store.where("feedback", r -> true);
            Collections.reverse(rows);
            return c.ok(Store.page(rows, c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/Activity/Invite/GetInviteActivity", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject activity = c.store.object("inviteActivity").deepCopy();
            activity.addProperty("TotalNum", owned(c, "invites", member).size());
            return c.ok(activity);
        });
        s.on("api/CallBack/CallBack/CallBack", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject call = new JsonObject();
            call.addProperty("ID", c.store.nextId());
            call.add("MemberID", member.get("ID"));
            call.addProperty("CarId", c.num("CarId"));
            call.addProperty("Called", c.str("Called"));
            call.addProperty("Lng", c.str("lng"));
            call.addProperty("Lat", c.str("lat"));
            call.addProperty("State", 0);
            call.addProperty("CreationTime", Store.now());
            c.store.add("callBacks", call);
            return new Reply(true, "提交成功，客服将尽快给您回电", "");
        });
    }

    /** A table's records of this member (by "MemberID", or the bean's own "MemberId"), oldest first. */
    static List<JsonObject> owned(Call c, String table, JsonObject member) {
        String id = member.get("ID").getAsString();
        return c.store.where(table, r -> id.equals(text(r, "MemberID")) || id.equals(text(r, "MemberId")));
    }

    private static String text(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

}
