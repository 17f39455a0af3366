// Stand-in for the app's backend: the server's state, in memory, seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    public final List<JsonObject> advertisements = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> appVersions = new ArrayList<>();
    public final List<JsonObject> videos = new ArrayList<>();
    /** token -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();

    static State seeded() {
        State s = new State();
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            s.advertisements.addAll(list(seed, "advertisements"));
            s.users.addAll(list(seed, "users"));
            s.appVersions.addAll(list(seed, "app_versions"));
            s.videos.addAll(list(seed, "videos"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return s;
    }

    static List<JsonObject> list(JsonObject o, String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    public JsonObject user(int id) {
        for (JsonObject u : users) if (u.get("id").getAsInt() == id) return u;
        return null;
    }

    public JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }
}
