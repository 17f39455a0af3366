// Stand-in for the app's backend: the latest app version of a platform (GET /app_version/latest/{platform}),
// with the address of its package under the image host (files/apk/), or none.
package backend;

import com.google.gson.JsonObject;

class AppApi {

    static void register(Backend b) {
        b.on("GET", "/app_version/latest/{platform}", req -> {
            JsonObject latest = null;
            for (JsonObject v : b.state.table("app_versions")) {
                if (!v.get("platform").getAsString().equals(req.path("platform"))) continue;
                if (latest == null || v.get("version_code").getAsInt() > latest.get("version_code").getAsInt()) latest = v;
            }
            if (latest == null) throw new Backend.Reply(404, Backend.error(404, "No version"));
            // The log is a JSON text: the newest build, the lowest build still allowed, what is new.
            JsonObject log = new JsonObject();
            log.addProperty("last_version", latest.get("version_code").getAsString());
            log.addProperty("base_version", latest.get("base_version").getAsString());
            log.addProperty("description", latest.get("description").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("size", latest.get("size").getAsInt());
            String url = latest.get("url").getAsString();
            result.addProperty("url", url.isEmpty() ? "" : System.getProperty("xtx.image") + url);
            result.addProperty("log", log.toString());
            return Backend.ok(result);
        });
    }
}
