package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/** The stand-in's member endpoints: logins and what the login reply carries. */
public class AccountApi {
    static final String[] INFO = {"HeadImg", "Name", "Age", "Sex", "AreaName", "AreaId", "EMail", "TelPhone"};
    static final String[] MODEL = {"ID", "LoginName", "ShowName", "CardID", "OpenCode", "EMail", "TelPhone"};

    static void register(StandInServer s) {
        s.on("api/Member/LoginAndRegist/OpenCodeLogin", c -> {
            JsonObject member = c.member();
            return member == null ? c.fail("登录已失效，请重新登录") : loginReply(c, member);
        });
        s.on("api/Member/LoginAndRegist/login", c -> {
            JsonObject login = loginJson(c);
            JsonObject member = c.store.find("members", "LoginName", login.get("LoginName").getAsString());
            if (member == null || !member.get("PassWord").getAsString().equals(login.get("PassWord").getAsString())) {
                return c.fail("用户名或密码错误");
            }
            return loginReply(c, member);
        });
    }

    /** The loginJson field of a login request: a JSON text inside the JSON. */
    static JsonObject loginJson(Call c) {
        return new JsonParser().parse(c.str("loginJson")).getAsJsonObject();
    }

    /** What PraseUtil.praseLogin reads: {info: UserInfoBean, model: UserRegistBean}. */
    static Reply loginReply(Call c, JsonObject member) {
        JsonObject result = new JsonObject();
        result.add("info", pick(member, INFO));
        result.add("model", pick(member, MODEL));
        return c.ok(result);
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }
}
