// Stand-in for the app's backend: accounts: password sign-in (Config.URL_SERVER_LOGIN), the
// caller's own account (GET /account/info, Config.PROBE_LOGIN), SMS codes (it stands in for the
// SMS gateway too: a code it sends is kept in the table sms_codes and printed on the console),
// sign-in and registration by code, passwords, the phone, WeChat sign-in and its binding, account
// deletion requests and feedback.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend b) {
        b.on("POST", "/account/login", req -> {
            JsonObject u = b.state.userByPhone(req.param("phone", ""));
            if (u == null || !u.get("password").getAsString().equals(req.param("password", ""))) {
                return Backend.envelope(0, "账号或密码错误", null);
            }
            return Backend.ok(b.state.signIn(u));
        });
        // The caller's own account; 401 without a known token.
        b.on("GET", "/account/info", req -> Backend.ok(info(b.state, req.login())));

        // Config.URL_SERVER_GET_VERIFY2 (signed) and URL_SERVER_GET_VERIFY: check_mobile sends to
        // any phone, check_mobile_exists only to a phone that has an account.
        Backend.Handler send = req -> {
            String phone = req.path("phone");
            if ("check_mobile_exists".equals(req.path("rule")) && b.state.userByPhone(phone) == null) {
                return Backend.envelope(0, "该手机号未注册", null);
            }
            sendCode(b.state, phone);
            return Backend.envelope(1, "验证码已发送", null);
        };
        b.on("GET", "/sms/verify_code2/{rule}/{phone}", send);
        b.on("GET", "/sms/verify_code/{rule}/{phone}", send);
        // The code signs in its phone's account (code 2, the token), or opens a new one with a
        // random first password (code 1).
        b.on("POST", "/account/sms_user_verify", req -> {
            String phone = req.param("phone", "");
            if (!useCode(b.state, phone, req.param("code", ""))) return Backend.envelope(0, "验证码错误", null);
            JsonObject u = b.state.userByPhone(phone);
            if (u != null) return Backend.envelope(2, "登录成功", b.state.signIn(u));
            String oldPassword = UUID.randomUUID().toString().substring(0, 8);
            u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", oldPassword);
            u.addProperty("name", "学员" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("gravatar", "");
            u.addProperty("role", "user");
            u.addProperty("is_teacher", 0);
            u.addProperty("reg_type", 1);
            u.addProperty("x_status", 1);
            b.state.insert("users", u);
            JsonObject result = new JsonObject();
            result.addProperty("token", b.state.signIn(u));
            result.addProperty("old_password", oldPassword);
            return Backend.envelope(1, "注册成功", result);
        });
        // A checked code becomes a ticket that the forget-password call takes in its place.
        b.on("POST", "/sms/verify_code/check", req -> {
            req.login();
            String phone = req.param("phone", "");
            if (!useCode(b.state, phone, req.param("code", ""))) return Backend.envelope(0, "验证码错误", null);
            String ticket = UUID.randomUUID().toString().replace("-", "");
            keepCode(b.state, phone, ticket);
            return Backend.ok(ticket);
        });
        b.on("PUT", "/account/password/forget", req -> {
            String phone = req.param("phone", "");
            JsonObject u = b.state.userByPhone(phone);
            if (u == null) return Backend.envelope(0, "该手机号未注册", null);
            if (!useCode(b.state, phone, req.param("code", ""))) return Backend.envelope(0, "验证码错误", null);
            u.addProperty("password", req.param("password", ""));
            return Backend.envelope(1, "密码修改成功", null);
        });
        b.on("PUT", "/account/password/reset", req -> {
            JsonObject u = req.login();
            if (!u.get("password").getAsString().equals(req.param("old_password", ""))) {
                return Backend.envelope(0, "原密码错误", null);
            }
            u.addProperty("password", req.param("password", ""));
            return Backend.envelope(1, "密码设置成功", null);
        });
        // Binding a first phone keeps the session (code 1); a new phone in place of one ends the
        // account's sessions (code 2).
        b.on("PUT", "/account/phone", req -> {
            JsonObject u = req.login();
            String phone = req.param("phone", "");
            JsonObject owner = b.state.userByPhone(phone);
            if (owner != null && owner != u) return Backend.envelope(0, "该手机号已绑定其他账号", null);
            if (!useCode(b.state, phone, req.param("code", ""))) return Backend.envelope(0, "验证码错误", null);
            boolean first = u.get("phone").getAsString().isEmpty();
            u.addProperty("phone", phone);
            if (first) return Backend.envelope(1, "绑定成功", null);
            int id = u.get("id").getAsInt();
            b.state.tokens.values().removeIf(v -> v == id);
            return Backend.envelope(2, "手机号已更换，请重新登录", null);
        });

        // WeChat's code names one of its accounts (wechat_accounts, as WeChat would tell the
        // server); a bound account signs in, an unknown one gets a random string to bind it with.
        b.on("GET", "/account/social/login/wechat_app", req -> {
            List<JsonObject> wechat = b.state.where("wechat_accounts", "code", req.param("code", ""));
            if (wechat.isEmpty()) return Backend.envelope(0, "微信授权失败", null);
            String openId = wechat.get(0).get("open_id").getAsString();
            for (JsonObject s : b.state.where("social_accounts", "open_id", openId)) {
                if ("wechat".equals(s.get("type").getAsString())) return Backend.ok(b.state.signIn(b.state.user(s.get("user_id").getAsInt())));
            }
            JsonObject result = wechat.get(0).deepCopy();
            result.remove("code");
            result.addProperty("randomstr", UUID.randomUUID().toString().replace("-", ""));
            JsonObject pending = result.deepCopy();
            pending.addProperty("type", "wechat");
            b.state.insert("social_logins", pending);
            return Backend.envelope(2, "请绑定手机号", result);
        });
        b.on("POST", "/account/social/{type}", req -> {
            JsonObject u = req.login();
            for (JsonObject p : b.state.where("social_logins", "randomstr", req.param("randomstr", ""))) {
                if (p.get("type").getAsString().equals(req.path("type")) && p.get("open_id").getAsString().equals(req.param("open_id"))) {
                    JsonObject s = new JsonObject();
                    s.addProperty("type", req.path("type"));
                    s.addProperty("open_id", req.param("open_id"));
                    s.addProperty("user_id", u.get("id").getAsInt());
                    b.state.insert("social_accounts", s);
                    b.state.table("social_logins").remove(p);
                    return Backend.envelope(1, "绑定成功", null);
                }
            }
            return Backend.envelope(0, "授权已失效，请重新登录", null);
        });

        // Deleting an account: the notice, a code to the account's own phone, then the request.
        b.on("GET", "/log_off_user", req -> {
            req.login();
            return Backend.ok(b.state.table("log_off_notices").get(0));
        });
        b.on("POST", "/log_off_user/phone_code", req -> {
            String phone = req.param("phone", "");
            if (!phone.equals(req.login().get("phone").getAsString())) return Backend.envelope(0, "请输入该账号绑定的手机号", null);
            sendCode(b.state, phone);
            return Backend.envelope(1, "验证码已发送", null);
        });
        b.on("POST", "/log_off_user/check_code/{phone}", req -> {
            req.login();
            if (!useCode(b.state, req.path("phone"), req.param("code", ""))) return Backend.envelope(0, "验证码错误", null);
            return Backend.envelope(1, "验证成功", null);
        });
        b.on("POST", "/log_off_user/add_transition", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("user_id", req.login().get("id").getAsInt());
            b.state.insert("log_off_requests", r);
            return Backend.envelope(1, "注销申请已提交", null);
        });

        b.on("POST", "/feedback", req -> {
            JsonObject f = new JsonObject();
            for (String k : new String[]{"name", "email", "content", "type", "phone"}) {
                if (req.param(k) != null) f.addProperty(k, req.param(k));
            }
            b.state.insert("feedback", f);
            return Backend.ok(null);
        });
    }

    /**
     * A user as the app reads its own account: without the password, with the chat login and a
     * profile (made with the account) with its counts (followers, following, study time, memberships,
     * study cards) and school computed from the state.
     */
    static JsonObject info(State s, JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonObject easemob = new JsonObject();
        easemob.addProperty("username", "u" + u.get("id").getAsInt());
        easemob.addProperty("password", "p" + u.get("id").getAsInt());
        o.add("easemob", easemob);
        if (!o.has("profile")) o.add("profile", new JsonObject());
        JsonObject profile = o.getAsJsonObject("profile");
        profile.addProperty("user_id", u.get("id").getAsInt());
        if (!profile.has("created_at")) profile.add("created_at", u.get("created_at"));
        int id = u.get("id").getAsInt();
        UserApi.counts(s, id, profile);
        int studied = 0;
        for (JsonObject r : s.where("study_records", "user_id", id)) studied += r.get("record_time").getAsInt();
        profile.addProperty("study_duration", studied);
        profile.addProperty("organization_count", s.where("organization_users", "user_id", id).stream().filter(SchoolApi::member).count());
        JsonObject school = profile.has("school_id") ? s.find("schools", profile.get("school_id").getAsInt()) : null;
        if (school != null) profile.add("school", school);
        profile.addProperty("coupon_count", PayApi.couponCount(s, id));
        return o;
    }

    /** Sends a new random six-digit code to the phone: kept as the phone's code, and printed. */
    private static void sendCode(State state, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        keepCode(state, phone, code);
        System.out.println("[SMS] " + phone + ": " + code);
    }

    private static void keepCode(State state, String phone, String code) {
        state.table("sms_codes").removeAll(state.where("sms_codes", "phone", phone));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        state.insert("sms_codes", row);
    }

    /** True when the code is the phone's; a code serves once. */
    static boolean useCode(State state, String phone, String code) {
        List<JsonObject> rows = state.where("sms_codes", "phone", phone);
        if (rows.isEmpty() || !rows.get(0).get("code").getAsString().equals(code)) return false;
        state.table("sms_codes").removeAll(rows);
        return true;
    }
}
