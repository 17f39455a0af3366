// Stand-in for the app's backend: the short-video feed (GET /video): one user's works, or the
// recommended feed continuing after the last video seen (last_id), newest first.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class VideoApi {

    static void register(Backend b) {
        b.on("GET", "/video", req -> {
            String userId = req.param("user_id", "");
            int lastId = req.intParam("last_id", 0);
            String type = req.param("type", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : b.state.table("videos")) {
                if (!userId.isEmpty() ? !v.get("user_id").getAsString().equals(userId)
                        : lastId != 0 && v.get("id").getAsInt() >= lastId) continue;
                if (!type.isEmpty() && !v.get("type").getAsString().equals(type)) continue;
                list.add(view(b, v));
            }
            list.sort((x, y) -> y.get("id").getAsInt() - x.get("id").getAsInt());
            return Backend.page(list, req);
        });
    }

    /** A video as the app reads it: its author's name and avatar, the cover as a full URL. */
    static JsonObject view(Backend b, JsonObject v) {
        JsonObject o = v.deepCopy();
        JsonObject author = b.state.user(v.get("user_id").getAsInt());
        o.addProperty("uid", v.get("user_id").getAsInt());
        o.addProperty("name", author.get("name").getAsString());
        o.addProperty("gravatar", author.get("gravatar").getAsString());
        o.addProperty("is_teacher", author.get("is_teacher").getAsInt());
        o.addProperty("cover", System.getProperty("xtx.image") + v.get("cover").getAsString());
        return o;
    }
}
