// Stand-in for the app's backend: the server's state, in memory, seeded from seed.json: one table
// (a list of JSON rows) for each top-level list of the seed, plus the tables that the areas add.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** token -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files by their key (UploadApi), served under /files/ (FilesApi). */
    public final Map<String, byte[]> files = new HashMap<>();

    static State seeded() {
        State s = new State();
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return s;
    }

    /** The rows of a table, created empty when the seed has none. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row of a table with this id, or null. */
    public JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) if (row.has("id") && row.get("id").getAsInt() == id) return row;
        return null;
    }

    /** Adds a row under the next free id, stamped with created_at when it has none, and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject r : table(table)) if (r.has("id")) id = Math.max(id, r.get("id").getAsInt());
        row.addProperty("id", id + 1);
        if (!row.has("created_at")) row.addProperty("created_at", now());
        table(table).add(row);
        return row;
    }

    /** The rows of a table whose field has this value (compared as text). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : table(table)) {
            if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(String.valueOf(value))) rows.add(r);
        }
        return rows;
    }

    public JsonObject user(int id) {
        return find("users", id);
    }

    public JsonObject userByPhone(String phone) {
        List<JsonObject> u = where("users", "phone", phone);
        return u.isEmpty() ? null : u.get(0);
    }

    public JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** A new token for the user. */
    public String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    /** The time as the app reads it: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
