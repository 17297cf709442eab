package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's endpoints behind the home tabs: banners, recommended garages, mall goods, activities,
 * claimable coupons and the claim (into memberCoupons), news and the car encyclopedia.
 */
public class TabsApi {
    /** How many garages the home page recommends. */
    static final int RECOMMENDED = 5;

    static void register(StandInServer s) {
        // location: 1 home, 2 maintenance, 3 mall
        s.on("api/Base/SysBanner/GetBannerList", c ->
                c.ok(Store.page(c.store.where("banners", b -> b.get("Location").getAsString().equals(c.str("location"))),
                        c.num("pageIndex"), c.num("pageSize"))));
        // the garages nearest to the request's Lng/Lat, each with its Range in metres
        s.on("api/Company/Manage/GetFirstCompanyInfo", c -> {
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject company : c.store.where("companies", r -> true)) {
                JsonObject row = company.deepCopy();
                row.addProperty("Range", distance(c.dbl("Lat"), c.dbl("Lng"),
                        company.get("Lat").getAsDouble(), company.get("Lng").getAsDouble()));
                near.add(row);
            }
            near.sort(Comparator.comparingDouble(r -> r.get("Range").getAsDouble()));
            JsonArray list = new JsonArray();
            for (JsonObject row : near.subList(0, Math.min(RECOMMENDED, near.size()))) {
                list.add(row);
            }
            return c.ok(list);
        });
        // flag "top": the goods on the home page; "pagelist": the whole mall
        s.on("api/IntegralGoods/IntegralGoods/GetGoodsList", c ->
                c.ok(Store.page(c.store.where("goods", g -> g.get("IsShow").getAsInt() == 1
                        && (!c.str("flag").equals("top") || g.get("IsTop").getAsInt() == 1)), c.num("pageIndex"), c.num("pageSize"))));
        // isCompany "0": platform activities, "1": company activities
        s.on("api/Activity/Activity/GetActivity", c ->
                c.ok(Store.page(c.store.where("activities", a -> a.get("IsCompany").getAsString().equals(c.str("isCompany"))),
                        c.num("pageIndex"), c.num("pageSize"))));
        // coupons still to be had
        s.on("api/Coupons/CouponsRecord/RecordCouponsList", c ->
                c.ok(Store.page(c.store.where("coupons", k -> !expired(k)), c.num("PageIndex"), c.num("PageSize"))));
        s.on("api/Coupons/CouponsRecord/GoAndGet", TabsApi::claim);
        // type "1" industry news, "2" union news
        s.on("api/Feedback/NewsCentent/GetListNews", c ->
                c.ok(Store.page(c.store.where("news", n -> n.get("Type").getAsString().equals(c.str("type"))),
                        c.num("pageIndex"), c.num("pageSize"))));
        // the encyclopedia: type 3-6 one category, 0 all of them; categories = the searched words
        s.on("api/Feedback/NewsCarEncyclopedia/GetListType", c -> {
            String words = c.str("categories");
            return c.ok(Store.page(c.store.where("news", n -> {
                int type = n.get("Type").getAsInt();
                return (c.num("type") == 0 ? type >= 3 : type == c.num("type"))
                        && (n.get("Title").getAsString().contains(words) || n.get("Summery").getAsString().contains(words));
            }), c.num("pageIndex"), c.num("pageSize")));
        });
    }

    /**
     * A claim puts a copy of the catalogue coupon into memberCoupons (unused: IsUse 0). Answers the codes the
     * app knows: 失败-1 already claimed, 失败-2 expired, 失败-3 none left, 失败-4 no such coupon.
     */
    static StandInServer.Reply claim(StandInServer.Call c) {
        JsonObject member = c.member();
        if (member == null) {
            return c.fail("请先登录");
        }
        synchronized (c.store) {
            JsonObject coupon = c.store.find("coupons", "ID", c.str("CouponsID"));
            if (coupon == null) {
                return c.fail("失败-4");
            }
            String memberId = member.get("ID").getAsString();
            if (!c.store.where("memberCoupons", m -> m.get("MemberID").getAsString().equals(memberId)
                    && m.get("CouponsID").getAsString().equals(c.str("CouponsID"))).isEmpty()) {
                return c.fail("失败-1");
            }
            if (expired(coupon)) {
                return c.fail("失败-2");
            }
            int left = coupon.get("ToBeReceiveNum").getAsInt();
            if (left <= 0) {
                return c.fail("失败-3");
            }
            coupon.addProperty("ToBeReceiveNum", left - 1);
            CouponApi.issue(c, coupon, member);
        }
        return c.ok("");
    }

    static boolean expired(JsonObject coupon) {
        return coupon.get("EndTime").getAsString().compareTo(Store.now()) < 0;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
