/*
 * Fakes the car endpoints on the store's "cars", "carMakes", "carRecords" and "archiveUploads"
 * tables. member accepts either openCode or OpenCode, and cars and car only see rows whose
 * MemberId is the asker's ID. So another member's car ID gives "车辆不存在", the same as an unknown
 * one. A member's first car becomes the default, the default car cannot be deleted, and setting a
 * default clears IsDefault on every other car of that member. Plates are compared
 * case-insensitively, leaving out the car being updated. The archive list filters on member, on
 * car (-1 means any car) and on an inclusive day range taken from FinishTime's first ten
 * characters, newest first, then pages the result.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import standin.StandInServer.Call;

/**
 * The stand-in's car endpoints: the member's cars (table cars, CarInfoListBean + MemberId), the make/model
 * catalogue (carMakes: makes are hierarchy 2 under pId 0, models hierarchy 3 under their make) and the
 * maintenance records (carRecords, PreserveCarRecordBean + MemberID; uploaded archives wait for review in
 * archiveUploads).
 */
public class CarApi {
    static final String[] CAR_TEXT = {"MakeName", "ModelSeries", "ModelName", "TypeSeries", "TypeName", "PlateNumber",
            "CarColor", "MakeLogo", "VehicleClass", "VehicleFrameNum", "EngineNum", "CarOwner", "Displacement", "Remark"};

    static void register(StandInServer s) {
        // flag "one": 默认车辆（没有默认时第一辆）；"list": 全部车辆
        s.on("api/Member/Address/GetCarInfoList", c -> {
            JsonObject member = member(c);
            if (member == null) {
                return c.fail("请先登录");
            }
            List<JsonObject> cars = cars(c, member);
            JsonArray list = new JsonArray();
            if (c.str("flag").equals("one")) {
                cars.sort(Comparator.comparing((JsonObject r) -> -r.get("IsDefault").getAsInt()));
                cars = cars.subList(0, Math.min(1, cars.size()));
            }
            cars.forEach(list::add);
            return c.ok(list);
        });
        s.on("api/Member/Address/SetDefautCarInfo", c -> {
            JsonObject member = member(c);
            JsonObject car = car(c, member, c.num("carInfoId"));
            if (car == null) {
                return c.fail("车辆不存在");
            }
            for (JsonObject r : cars(c, member)) {
                r.addProperty("IsDefault", r == car ? 1 : 0);
            }
            return c.ok("");
        });
        s.on("api/Member/Address/DelCarInfo", c -> {
            JsonObject car = car(c, member(c), c.num("carInfoId"));
            if (car == null) {
                return c.fail("车辆不存在");
            }
            if (car.get("IsDefault").getAsInt() == 1) {
                return c.fail("您不能删除默认车辆");
            }
            c.store.remove("cars", car);
            return c.ok("");
        });
        s.on("api/Member/Address/AddCarInfo", c -> {
            JsonObject member = member(c);
            if (member == null) {
                return c.fail("请先登录");
            }
            if (plateTaken(c, member, 0)) {
                return c.fail("该车牌号已添加");
            }
            JsonObject car = new JsonObject();
            car.addProperty("ID", c.store.nextId());
            car.add("MemberId", member.get("ID"));
            car.add("OpenCode", member.get("OpenCode"));
            // 第一辆车为默认车辆
            car.addProperty("IsDefault", cars(c, member).isEmpty() ? 1 : c.num("IsDefault"));
            car.addProperty("CreationTime", Store.now());
            car.addProperty("IsValid", 1);
            fill(c, car);
            c.store.add("cars", car);
            return c.ok("");
        });
        s.on("api/Member/Address/UpdateCarInfo", c -> {
            JsonObject member = member(c);
            JsonObject car = car(c, member, c.num("ID"));
            if (car == null) {
                return c.fail("车辆不存在");
            }
            if (plateTaken(c, member, c.num("ID"))) {
                return c.fail("该车牌号已添加");
            }
            car.addProperty("ReviseTime", Store.now());
            fill(c, car);
            return c.ok("");
        });
        s.on("api/Member/Address/GetMakeList", c -> {
            JsonArray list = new JsonArray();
            c.store.where("carMakes", r -> r.get("PID").getAsLong() == c.num("pId")
                    && r.get("Hierarchy").getAsInt() == c.num("hierarchy")).forEach(list::add);
            return c.ok(list);
        });
        // 养车档案：按完成时间倒序，StartTime/EndTime（yyyy-MM-dd，含当天）筛选
        s.on("api/Archives/ArchivesManage/GetArchivesList", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            String start = c.str("StartTime");
            String end = c.str("EndTime");
            List<JsonObject> list = c.store.where("carRecords", r -> {
                String day = r.get("FinishTime").getAsString().substring(0, 10);
                return r.get("MemberID").equals(member.get("ID"))
                        && (c.num("MemberCarID") == -1 || r.get("MemberCarID").getAsLong() == c.num("MemberCarID"))
                        && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
            });
            list.sort(Comparator.comparing((JsonObject r) -> r.get("FinishTime").getAsString()).reversed());
            return c.ok(Store.page(list, c.num("pageIndex"), c.num("pageSize")));
        });
        s.on("api/Archives/ArchivesManage/UpArchives", c -> {
            JsonObject member = c.member();
            if (car(c, member, c.num("MemberCarID")) == null) {
                return c.fail("请选择您的车辆信息");
            }
            JsonObject row = c.json.deepCopy();
            row.addProperty("ID", c.store.nextId());
            row.add("MemberID", member.get("ID"));
            row.addProperty("CreationTime", Store.now());
            c.store.add("archiveUploads", row);
            return c.ok("");
        });
        s.on("api/Archives/ArchivesManage/UpArchivesRecord", c -> {
            JsonObject member = c.member();
            JsonObject record = c.store.find("carRecords", "ID", c.num("RecordID"));
            if (member == null || record == null || !record.get("MemberID").equals(member.get("ID"))) {
                return c.fail("档案不存在");
            }
            record.addProperty("ArchivesImg", c.str("ArchivesImg"));
            return c.ok("");
        });
    }

    /** The car requests send openCode, not OpenCode. */
    static JsonObject member(Call c) {
        return c.store.memberByOpenCode(c.json.has("openCode") ? c.str("openCode") : c.str("OpenCode"));
    }

    static List<JsonObject> cars(Call c, JsonObject member) {
        return c.store.where("cars", r -> member != null && r.get("MemberId").equals(member.get("ID")));
    }

    static JsonObject car(Call c, JsonObject member, long id) {
        for (JsonObject r : cars(c, member)) {
            if (r.get("ID").getAsLong() == id) {
                return r;
            }
        }
        return null;
    }

    static boolean plateTaken(Call c, JsonObject member, long exceptId) {
        for (JsonObject r : cars(c, member)) {
            if (r.get("ID").getAsLong() != exceptId && r.get("PlateNumber").getAsString().equalsIgnoreCase(c.str("PlateNumber"))) {
                return true;
            }
        }
        return false;
    }

    /** The form's fields as CarInfoListBean types (mileage an int, price a number, BuyTime a date-time). */
    static void fill(Call c, JsonObject car) {
        for (String key : CAR_TEXT) {
            car.addProperty(key, c.str(key));
        }
        car.addProperty("MakeId", c.num("MakeId"));
        car.addProperty("CarModelId", c.num("CarModelId"));
        car.addProperty("BuyTime", c.str("BuyTime") + "T00:00:00");
        car.addProperty("TotalMileage", c.num("TotalMileage"));
        car.addProperty("BuyCarMoney", c.dbl("BuyCarMoney"));
    }
}
