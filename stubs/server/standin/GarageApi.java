/*
 * register binds each endpoint path to a handler that reads request fields through Call, queries
 * or edits tables in the shared store, and answers with c.ok or c.fail. The list, rescue and
 * maintenance endpoints all go through companies(). It keeps only the companies that pass
 * serves(), the grade filter and the credit filter. It turns each one into its app form with a
 * haversine Range, then sorts by total score (sort 4), order count (sort 2) or otherwise by
 * distance. Subscribe writes an orders row and a repairOrders row that share one order number.
 * CreateEvaluate stores a review, moves the order's PayStatus from 4 to 5 and has rescore()
 * re-average the company.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import standin.StandInServer.Call;

/**
 * The stand-in's garage endpoints: company lists near a point, details and reviews, collecting, maintenance
 * combos and products, repair booking (an order in table orders), evaluations and the member's saved places.
 * Companies carry the server-side key MakeIds (the car makes a garage serves, "" = all); TypeIds lists its
 * services: 3 maintenance, 4 repair, 5 rescue.
 */
public class GarageApi {
    static final String[] OPTION_NAMES = {"养护保养", "发起报修", "电话预约"};

    static void register(StandInServer s) {
        // 企业列表 {total, data}
        s.on("api/Company/Manage/getinfolist", c -> {
            List<JsonObject> list = companies(c, "0", 0);
            if (c.num("isunion") == 1) {
                list.removeIf(r -> r.get("IsUnion").getAsInt() != 1);
            }
            return c.ok(Store.page(list, c.num("pageIndex"), c.num("pageSize")));
        });
        // 维修、救援企业 {PageCount(页数), Cmodel}
        s.on("api/Company/Manage/getrescue", c -> {
            List<JsonObject> list = companies(c, c.str("typeid"), c.num("carmakeid"));
            JsonObject page = Store.page(list, c.num("pageIndex"), c.num("pageSize"));
            JsonObject result = new JsonObject();
            result.addProperty("PageCount", pages(list.size(), c.num("pageSize")));
            result.add("Cmodel", page.get("data"));
            return c.ok(result);
        });
        // 详情：服务项 3/4 来自 TypeIds，有预约电话时加 5；请求不带位置，Range 为 0
        s.on("api/Company/Manage/GetByOpenCode", c -> {
            JsonObject company = c.store.find("companies", "OpenCode", c.str("CompanyOpenCode"));
            if (company == null) {
                return c.fail("企业不存在");
            }
            JsonObject member = c.store.memberByOpenCode(c.str("UserOpenCode"));
            JsonArray options = new JsonArray();
            List<String> types = Arrays.asList(company.get("TypeIds").getAsString().split(","));
            for (int code = 3; code <= 5; code++) {
                if (code == 5 ? !company.get("PrePhone").getAsString().isEmpty() : types.contains(String.valueOf(code))) {
                    JsonObject option = new JsonObject();
                    option.addProperty("Img", StandInServer.IMAGE_HOST + "option/" + code + ".png");
                    option.addProperty("Name", OPTION_NAMES[code - 3]);
                    option.addProperty("Code", String.valueOf(code));
                    options.add(option);
                }
            }
            JsonObject result = new JsonObject();
            result.add("companyInfo", companyJson(company, 0, 0));
            result.add("optionInfo", options);
            result.addProperty("collection", member != null && collect(c, member, company.get("ID").getAsLong()) != null ? 1 : 0);
            return c.ok(result);
        });
        s.on("api/Company/Manage/GetOrderEvaluate", c -> {
            List<JsonObject> list = c.store.where("companyComments", r -> r.get("CompanyID").getAsLong() == c.num("CompanyID"));
            list.sort(Comparator.comparing((JsonObject r) -> r.get("CreationTime").getAsString()).reversed());
            return c.ok(Store.page(list, c.num("pageIndex"), c.num("pageSize")));
        });
        // 收藏 / 取消收藏企业
        s.on("api/Mall/Goods/EditMemberCollect", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject company = c.store.find("companies", "ID", c.num("CompanyId"));
            if (company == null) {
                return c.fail("企业不存在");
            }
            JsonObject old = collect(c, member, company.get("ID").getAsLong());
            if (c.num("IsAdd") == 1 && old == null) {
                JsonObject row = new JsonObject();
                row.addProperty("ID", c.store.nextId());
                row.add("CompanyId", company.get("ID"));
                row.addProperty("GoodsId", 0);
                row.addProperty("GoodsInfoJson", companyJson(company, 0, 0).toString());
                row.addProperty("GoodsIsValid", "1");
                row.addProperty("OpenCode", member.get("OpenCode").getAsString());
                row.addProperty("UseType", 2);
                row.addProperty("CreationTime", Store.now());
                row.addProperty("IsValid", 1);
                row.addProperty("TypeId", 0);
                row.add("MemberID", member.get("ID"));
                c.store.add("collects", row);
            } else if (c.num("IsAdd") == 0 && old != null) {
                c.store.remove("collects", old);
            }
            return c.ok("");
        });
        // 保养：企业、套餐和套餐内商品
        s.on("api/UpKeep/Maintenance/QueryMaint", c -> {
            String maintain = c.str("maintain");
            List<JsonObject> list = companies(c, "3", c.num("makeId"));
            list.removeIf(r -> c.num("companyId") != 0 && r.get("ID").getAsLong() != c.num("companyId")
                    || combos(c, r.get("ID").getAsLong(), maintain).isEmpty());
            JsonArray companies = Store.page(list, c.num("pageIndex"), c.num("pageSize")).getAsJsonArray("data");
            JsonArray packages = new JsonArray();
            JsonArray products = new JsonArray();
            for (JsonElement e : companies) {
                long id = e.getAsJsonObject().get("ID").getAsLong();
                List<JsonObject> combos = combos(c, id, maintain);
                combos.forEach(packages::add);
                JsonObject entry = new JsonObject();
                entry.add("pro_list", products(c, id, combos.get(0).get("ID").getAsLong()));
                products.add(entry);
            }
            JsonObject result = new JsonObject();
            result.add("CompanyJson", companies);
            result.addProperty("PageCount", pages(list.size(), c.num("pageSize")));
            result.add("PackageJson", packages);
            result.add("ProductJson", products);
            return c.ok(result);
        });
        s.on("api/UpKeep/Maintenance/QueryProduct", c -> c.ok(products(c, c.num("companyid"), c.num("upkeepid"))));
        s.on("api/Repair/RepairManage/ValidMake", c -> {
            JsonObject company = c.store.find("companies", "ID", c.num("companyid"));
            return company != null && serves(company, "4", c.num("makeid")) ? c.ok("") : c.fail("该企业暂不支持您的车型维修");
        });
        // 预约维修：生成维修订单（待维修，未支付）
        s.on("api/Repair/RepairManage/Subscribe", c -> {
            JsonObject info = c.json.getAsJsonObject("OrderInfo");
            JsonObject repair = c.json.getAsJsonObject("RepairOrder");
            JsonObject member = c.store.memberByOpenCode(repair.get("OpenCode").getAsString());
            if (member == null) {
                return c.fail("请先登录");
            }
            JsonObject company = c.store.find("companies", "ID", info.get("CompanyID").getAsLong());
            JsonObject car = c.store.find("cars", "ID", info.get("Remark").getAsString());
            if (car == null || car.get("MemberId").getAsLong() != member.get("ID").getAsLong()) {
                return c.fail("请选择您的车辆");
            }
            if (company == null || !serves(company, "4", car.get("MakeId").getAsLong())) {
                return c.fail("该企业暂不支持您的车型维修");
            }
            long id = c.store.nextId();
            String orderNo = "5204" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
            JsonObject model = new JsonObject();
            model.addProperty("Name", "汽车维修");
            model.add("Img", company.get("Img"));
            model.add("BespeakTime", repair.get("BespeakTime"));
            model.add("CompanyPrePhone", company.get("PrePhone"));
            model.add("CompanyAddress", company.get("Address"));
            JsonArray models = new JsonArray();
            models.add(model);
            JsonObject order = new JsonObject();
            order.addProperty("ID", id);
            order.add("CompanyID", company.get("ID"));
            order.add("CompanyName", company.get("Name"));
            order.add("CRNO", company.get("CompanyCode"));
            order.addProperty("OrderNO", orderNo);
            order.addProperty("FunType", "5204");
            order.addProperty("Platform", info.get("Platform").getAsInt());
            for (String key : new String[]{"OrderMoney", "PayMoney", "ArrivedMoney", "TicketMoney", "IntegralMoney", "Balance"}) {
                order.addProperty(key, 0.0);
            }
            for (String key : new String[]{"PayType", "PayStatus", "RefundType", "TicketID", "IntegralID"}) {
                order.addProperty(key, 0);
            }
            order.addProperty("JsonModel", models.toString());
            order.add("OpenCode", member.get("OpenCode"));
            order.add("LoginName", info.get("LoginName"));
            order.add("PlateNumber", info.get("PlateNumber"));
            order.add("Phone", info.get("Phone"));
            order.addProperty("CreationTime", Store.now());
            order.add("MemberID", member.get("ID"));
            c.store.add("orders", order);
            JsonObject row = repair.deepCopy();
            row.addProperty("ID", c.store.nextId());
            row.addProperty("OrderID", id);
            row.addProperty("OrderNO", orderNo);
            row.add("MemberID", member.get("ID"));
            row.addProperty("Finish", 0);
            row.addProperty("CreationTime", Store.now());
            c.store.add("repairOrders", row);
            return c.ok(orderNo);
        });
        // 订单评价：只有待评价(4)的本人订单，评价后为已评价(5)，并更新企业评分
        s.on("api/Evaluate/EvaluateManage/CreateEvaluate", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> orders = c.store.where("orders", r -> r.get("OrderNO").getAsString().equals(c.str("OrderNO"))
                    && r.get("MemberID").getAsLong() == member.get("ID").getAsLong());
            if (orders.isEmpty() || orders.get(0).get("PayStatus").getAsInt() != 4) {
                return c.fail("该订单不能评价");
            }
            JsonObject order = orders.get(0);
            JsonObject row = new JsonObject();
            row.addProperty("ID", c.store.nextId());
            row.add("CompanyID", order.get("CompanyID"));
            row.add("CRNO", order.get("CRNO"));
            row.add("OrderNO", order.get("OrderNO"));
            row.add("FunType", order.get("FunType"));
            row.add("MemberID", member.get("ID"));
            row.add("OpenCode", member.get("OpenCode"));
            for (String key : new String[]{"HeadImg", "ShowName", "BrandLogo", "PlateNumber", "EvaluateImg", "EvaluateContent"}) {
                row.addProperty(key, c.str(key));
            }
            row.addProperty("Platform", c.num("Platform"));
            for (String key : new String[]{"Environment", "Attitude", "Technology"}) {
                row.addProperty(key, Math.round(c.dbl(key)));
            }
            row.addProperty("IsReply", 0);
            row.addProperty("CreationTime", Store.now());
            row.addProperty("IsValid", 1);
            c.store.add("companyComments", row);
            order.addProperty("PayStatus", 5);
            rescore(c, order.get("CompanyID").getAsLong());
            return c.ok("");
        });
        s.on("api/Feedback/MemberLocate/GetLocate", c -> {
            JsonObject member = c.member();
            // 最近添加的在前
            List<JsonObject> list = c.store.where("memberLocations", r -> member != null && r.get("MemberID").equals(member.get("ID")));
            Collections.reverse(list);
            return c.ok(Store.page(list, 1, list.size()).get("data"));
        });
        s.on("api/Feedback/MemberLocate/AddLocate", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            c.store.where("memberLocations", r -> r.get("MemberID").equals(member.get("ID"))
                    && r.get("Name").getAsString().equals(c.str("Name"))).forEach(r -> c.store.remove("memberLocations", r));
            JsonObject row = new JsonObject();
            row.addProperty("ID", c.store.nextId());
            row.addProperty("EnterName", c.str("EnterName"));
            row.addProperty("Name", c.str("Name"));
            row.add("OpenCode", member.get("OpenCode"));
            row.addProperty("Lng", c.dbl("Lng"));
            row.addProperty("Lat", c.dbl("Lat"));
            row.addProperty("Type", 0);
            row.addProperty("CreationTime", Store.now());
            row.addProperty("IsValid", 1);
            row.add("MemberID", member.get("ID"));
            c.store.add("memberLocations", row);
            return c.ok("");
        });
    }

    /** Companies offering the service type ("0" = any) to the make (0 = any), filtered and sorted as asked, with Range from lng/lat. */
    static List<JsonObject> companies(Call c, String type, long makeId) {
        List<JsonObject> list = new ArrayList<>();
        List<String> credits = c.str("creditids").isEmpty() ? Collections.emptyList() : Arrays.asList(c.str("creditids").split(","));
        for (JsonObject r : c.store.where("companies", r -> type.equals("0") || serves(r, type, makeId))) {
            if ((c.num("gradeid") == -1 || r.get("GradeId").getAsString().equals(c.str("gradeid")))
                    && Arrays.asList(r.get("CreditIds").getAsString().split(",")).containsAll(credits)) {
                list.add(companyJson(r, c.dbl("lng"), c.dbl("lat")));
            }
        }
        switch (c.num("sort")) {
            case 4:
                list.sort(Comparator.comparing((JsonObject r) -> -r.get("TotalScore").getAsDouble()));
                break;
            case 2:
                list.sort(Comparator.comparing((JsonObject r) -> -r.get("OrderNum").getAsInt()));
                break;
            default:
                list.sort(Comparator.comparing((JsonObject r) -> r.get("Range").getAsDouble()));
        }
        return list;
    }

    static boolean serves(JsonObject company, String type, long makeId) {
        String makes = company.get("MakeIds").getAsString();
        return Arrays.asList(company.get("TypeIds").getAsString().split(",")).contains(type)
                && (makeId == 0 || makes.isEmpty() || Arrays.asList(makes.split(",")).contains(String.valueOf(makeId)));
    }

    /** The company as the app reads it (CompanyListBean): without server keys, Range in metres from the point (0 when none). */
    static JsonObject companyJson(JsonObject company, double lng, double lat) {
        JsonObject bean = company.deepCopy();
        bean.remove("MakeIds");
        bean.addProperty("Range", lng == 0 && lat == 0 ? 0 : Math.round(distance(lat, lng, company.get("Lat").getAsDouble(), company.get("Lng").getAsDouble())));
        return bean;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int pages(int count, int pageSize) {
        return pageSize <= 0 ? 0 : (count + pageSize - 1) / pageSize;
    }

    static JsonObject collect(Call c, JsonObject member, long companyId) {
        List<JsonObject> rows = c.store.where("collects", r -> r.get("MemberID").equals(member.get("ID"))
                && r.get("UseType").getAsInt() == 2 && r.get("CompanyId").getAsLong() == companyId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<JsonObject> combos(Call c, long companyId, String maintain) {
        return c.store.where("maintenanceCombos", r -> r.get("CompanyID").getAsLong() == companyId
                && r.get("MaintainType").getAsString().equals(maintain));
    }

    static JsonArray products(Call c, long companyId, long comboId) {
        JsonArray list = new JsonArray();
        c.store.where("maintenanceProducts", r -> r.get("CompanyID").getAsLong() == companyId
                && r.get("UpKeepID").getAsLong() == comboId).forEach(list::add);
        return list;
    }

    /** The company's scores become the averages of its reviews. */
    static void rescore(Call c, long companyId) {
        List<JsonObject> reviews = c.store.where("companyComments", r -> r.get("CompanyID").getAsLong() == companyId);
        JsonObject company = c.store.find("companies", "ID", companyId);
        double total = 0;
        for (String key : new String[]{"Environment", "Attitude", "Technology"}) {
            double sum = 0;
            for (JsonObject r : reviews) {
                sum += r.get(key).getAsInt();
            }
            double average = Math.round(sum / reviews.size() * 10) / 10.0;
            company.addProperty(key, String.valueOf(average));
            total += average;
        }
        company.addProperty("TotalScore", String.valueOf(Math.round(total / 3 * 10) / 10.0));
    }
}
