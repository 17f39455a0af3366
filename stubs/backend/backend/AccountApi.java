// Stand-in for the app's backend: the account (GET /account/info, Config.PROBE_LOGIN).
package backend;

import com.google.gson.JsonObject;

class AccountApi {

    static void register(Backend b) {
        // The caller's own account; 401 without a known token.
        b.on("GET", "/account/info", req -> {
            JsonObject user = req.login().deepCopy();
            user.remove("password");
            return Backend.ok(user);
        });
    }
}
