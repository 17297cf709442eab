/*
 * Fakes the member endpoints by mapping each request path to a handler that reads fields through
 * Call and answers with c.ok or c.fail. Members are rows of the store's "members" table, looked up
 * by LoginName, and a successful login answers with the INFO and MODEL subsets of that row. Codes
 * are not really sent: sendCode picks a random six-digit code, keeps it and its send time per
 * phone, and prints it to standard output. So a send must come before a code login, a registration
 * or a reset by code. useCode then removes the code before it checks the five-minute life, so a
 * stale code is used up too. Registering with an SN that matches an existing LoginName also
 * records an invite.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/** The stand-in's member endpoints: logins, SMS codes, registering, passwords, the profile. */
public class AccountApi {
    static final String[] INFO = {"HeadImg", "Name", "Age", "Sex", "AreaName", "AreaId", "EMail", "TelPhone"};
    static final String[] MODEL = {"ID", "LoginName", "ShowName", "CardID", "OpenCode", "EMail", "TelPhone"};
    /** How long an SMS code stays good. */
    public static final long CODE_LIFE = TimeUnit.MINUTES.toMillis(5);
    /** When each phone's code in Store.smsCodes was sent (ms). */
    public static final Map<String, Long> codeSentAt = new ConcurrentHashMap<>();
    private static final Random random = new Random();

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
        // Use 1 注册 (the phone must be new), 2 验证码登录 and 3 找回密码 (the phone must be registered)
        s.on("api/Member/LoginAndRegist/SendMsg", c -> sendCode(c, false));
        s.on("api/Member/LoginAndRegist/LoginSendMsg", c -> sendCode(c, true));
        s.on("api/Member/LoginAndRegist/UpdatePwdSendMsg", c -> sendCode(c, true));
        s.on("api/Member/LoginAndRegist/ValidCodeLogin", c -> {
            String phone = loginJson(c).get("LoginName").getAsString();
            JsonObject member = c.store.find("members", "LoginName", phone);
            if (member == null) {
                return c.fail("该手机号未注册");
            }
            String wrong = useCode(c, phone, c.str("authcode"));
            return wrong != null ? c.fail(wrong) : loginReply(c, member);
        });
        s.on("api/Member/LoginAndRegist/strRegist", c -> {
            JsonObject login = loginJson(c);
            String phone = login.get("LoginName").getAsString();
            if (c.store.find("members", "LoginName", phone) != null) {
                return c.fail("该手机号已注册");
            }
            String wrong = useCode(c, phone, c.str("authcode"));
            if (wrong != null) {
                return c.fail(wrong);
            }
            long id = c.store.nextId();
            JsonObject m = new JsonObject();
            m.addProperty("ID", id);
            m.addProperty("LoginName", phone);
            m.addProperty("ShowName", "");
            m.addProperty("PassWord", login.get("PassWord").getAsString());
            m.addProperty("CardID", String.valueOf(id));
            m.addProperty("OpenCode", "OC-" + phone);
            m.addProperty("HeadImg", "");
            m.addProperty("Name", "");
            m.addProperty("Age", 0);
            m.addProperty("Sex", "");
            m.addProperty("AreaName", "");
            m.addProperty("AreaId", 0);
            m.addProperty("EMail", "");
            m.addProperty("TelPhone", phone);
            m.add("Unread", new JsonObject());
            c.store.add("members", m);
            // 邀请码：推荐人的手机号
            String sn = login.get("SN").getAsString();
            JsonObject inviter = sn.isEmpty() ? null : c.store.find("members", "LoginName", sn);
            if (inviter != null) {
                JsonObject invite = new JsonObject();
                invite.add("MemberID", inviter.get("ID"));
                invite.addProperty("InviteeID", id);
                invite.addProperty("Phone", phone);
                invite.addProperty("CreationTime", Store.now());
                c.store.add("invites", invite);
            }
            return c.ok("");
        });
        // 找回密码 (authcode) or 修改密码 (OpenCode and the old password)
        s.on("api/Member/LoginAndRegist/UpdatePwd", c -> {
            JsonObject login = loginJson(c);
            String password = login.get("PassWord").getAsString();
            JsonObject member;
            if (!c.str("authcode").isEmpty()) {
                String phone = login.get("LoginName").getAsString();
                member = c.store.find("members", "LoginName", phone);
                if (member == null) {
                    return c.fail("该手机号未注册");
                }
                String wrong = useCode(c, phone, c.str("authcode"));
                if (wrong != null) {
                    return c.fail(wrong);
                }
            } else {
                member = c.store.memberByOpenCode(login.get("OpenCode").getAsString());
                if (member == null) {
                    return c.fail("请先登录");
                }
                if (!member.get("PassWord").getAsString().equals(login.get("oldPassWord").getAsString())) {
                    return c.fail("原密码错误");
                }
            }
            member.addProperty("PassWord", password);
            return c.ok("");
        });
        s.on("api/Member/LoginAndRegist/editInfo", c -> {
            JsonObject member = c.member();
            if (member == null) {
                return c.fail("请先登录");
            }
            for (String key : new String[]{"HeadImg", "Name", "Sex", "AreaName", "EMail"}) {
                member.addProperty(key, c.str(key));
            }
            member.addProperty("Age", c.num("Age"));
            return c.ok("");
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

    /** "Sends" a 6-digit code to the request's Phone: keeps it per phone and prints it. */
    static Reply sendCode(Call c, boolean registered) {
        String phone = c.str("Phone");
        if ((c.store.find("members", "LoginName", phone) != null) != registered) {
            return c.fail(registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        c.store.smsCodes.put(phone, code);
        codeSentAt.put(phone, System.currentTimeMillis());
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return c.ok("");
    }

    /** Checks the code sent to this phone and uses it up; null when good, else the message. */
    static String useCode(Call c, String phone, String code) {
        if (!code.equals(c.store.smsCodes.get(phone))) {
            return "验证码错误";
        }
        c.store.smsCodes.remove(phone);
        if (System.currentTimeMillis() - codeSentAt.get(phone) > CODE_LIFE) {
            return "验证码已过期，请重新获取";
        }
        return null;
    }
}
