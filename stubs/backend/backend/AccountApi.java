// Stand-in for the app's backend: the account (GET /account/info, Config.PROBE_LOGIN).
package backend;

class AccountApi {

    static void register(Backend b) {
        // The caller's own account; 401 without a known token.
        b.on("GET", "/account/info", req -> Backend.ok(req.login()));
    }
}
