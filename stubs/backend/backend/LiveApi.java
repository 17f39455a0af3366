// Stand-in for the app's backend: live sections, classmates, chat history and the marketing service's gifts, sponsors and red packets (notes/endpoints.md 2.8, 2.9).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class LiveApi {

    static void register(Backend b) {
        // The last ten messages of a live room (Config.LIVE_CHAT_HISTORY), under "data".
        b.on("GET", "/chat/history", req -> {
            List<JsonObject> all = roomChat(b.state, req.param("room_id", ""));
            JsonArray data = new JsonArray();
            for (JsonObject m : all.subList(Math.max(0, all.size() - 10), all.size())) data.add(m);
            JsonObject o = Backend.ok(null);
            o.add("data", data);
            return o;
        });
        // A room's chat for the replay (Config.LIVE_REPLAY_CHAT_HISTORY), page by page.
        b.on("GET", "/chat/replay/{room}", req -> Backend.page(roomChat(b.state, req.path("room")), req));
        // The chat of a section's live: the messages of its chat rooms, as the saved-chat screen reads them.
        b.on("GET", "/chat/record/{section}", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : b.state.where("chat_rooms", "section_id", req.path("section"))) {
                for (JsonObject m : roomChat(b.state, room.get("id").getAsString())) {
                    JsonObject payload = m.getAsJsonObject("payload");
                    JsonObject weichat = payload.getAsJsonObject("ext").getAsJsonObject("weichat");
                    JsonObject w = new JsonObject();
                    w.addProperty("date", m.get("send_at").getAsString());
                    w.add("user", weichat.get("user"));
                    JsonObject ext = new JsonObject();
                    ext.add("weichat", w);
                    JsonObject row = new JsonObject();
                    row.add("from", m.get("from"));
                    row.add("msg", payload.get("msg"));
                    row.add("ext", ext);
                    list.add(row);
                }
            }
            return Backend.ok(list);
        });
    }

    /** The messages sent to a live room, in the order sent. */
    static List<JsonObject> roomChat(State state, String roomId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.where("chat_messages", "to", roomId)) {
            if ("livechat".equals(m.get("chat_type").getAsString())) list.add(m);
        }
        return list;
    }
}
