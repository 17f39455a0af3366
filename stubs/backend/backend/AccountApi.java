// Stand-in for the app's backend: accounts: password sign-in (Config.URL_SERVER_LOGIN) and the
// caller's own account (GET /account/info, Config.PROBE_LOGIN).
package backend;

import com.google.gson.JsonObject;

class AccountApi {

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
    }

    /** A user as the app reads its own account: without the password, with the chat login and a profile with its counts. */
    static JsonObject info(State s, JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonObject easemob = new JsonObject();
        easemob.addProperty("username", "u" + u.get("id").getAsInt());
        easemob.addProperty("password", "p" + u.get("id").getAsInt());
        o.add("easemob", easemob);
        if (!o.has("profile")) o.add("profile", new JsonObject());
        o.getAsJsonObject("profile").addProperty("user_id", u.get("id").getAsInt());
        o.getAsJsonObject("profile").addProperty("coupon_count", PayApi.couponCount(s, u.get("id").getAsInt()));
        return o;
    }
}
