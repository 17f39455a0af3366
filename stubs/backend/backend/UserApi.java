// Stand-in for the app's backend: users' public profiles, the lists of follows of users (favorites
// of type "user"), their study records and favourite courses, the user search, notices and their
// unread prompts.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserApi {

    static void register(Backend b) {
        // A user's public profile: no phone, password or balances; 404 for an unknown id.
        b.on("GET", "/user/(?<id>\\d+)", req -> {
            JsonObject u = b.state.user(Integer.parseInt(req.path("id")));
            if (u == null) throw new Backend.Reply(404, Backend.error(404, "该用户不存在"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "gravatar", "role", "is_teacher", "created_at"}) o.add(k, u.get(k));
            JsonObject p = new JsonObject();
            p.add("slogan", u.getAsJsonObject("profile").get("slogan"));
            p.add("gender", u.getAsJsonObject("profile").get("gender"));
            int seconds = 0;
            for (JsonObject r : b.state.where("study_records", "user_id", CourseApi.id(u))) seconds += r.get("record_time").getAsInt();
            p.addProperty("study_duration", seconds);
            o.add("profile", counts(b.state, CourseApi.id(u), p));
            return Backend.ok(o);
        });

        // The courses a user studied, the last studied first; is_study_finish=1 keeps the finished ones.
        b.on("GET", "/user/study_record", req -> {
            Map<Integer, JsonObject> last = new LinkedHashMap<>();
            for (JsonObject r : b.state.where("study_records", "user_id", req.param("user_id", ""))) {
                last.remove(r.get("course_id").getAsInt());
                last.put(r.get("course_id").getAsInt(), r);
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : last.values()) {
                JsonObject c = CourseApi.course(b.state, b.state.find("courses", r.get("course_id").getAsInt()));
                JsonObject o = new JsonObject();
                o.add("course_id", c.get("id"));
                o.add("course_name", c.get("name"));
                o.add("course_description", c.get("description"));
                for (String k : new String[]{"duration", "thumb", "is_live", "rel_price", "section_count", "study_count", "organization_id"}) o.add(k, c.get(k));
                o.add("organization_name", c.getAsJsonObject("organization").get("name"));
                o.add("organization_logo", c.getAsJsonObject("organization").get("logo"));
                int finished = 0, studied = 0;
                for (JsonObject s : b.state.where("study_records", "user_id", r.get("user_id").getAsInt())) {
                    if (!s.get("course_id").equals(r.get("course_id"))) continue;
                    finished += s.get("is_finish").getAsInt();
                    studied += s.get("record_time").getAsInt();
                }
                o.addProperty("is_study_finish", finished == c.get("section_count").getAsInt() ? 1 : 0);
                o.addProperty("total_study_duration", studied);
                o.add("last_study_record_id", r.get("id"));
                o.add("section_id", r.get("section_id"));
                o.add("section_name", b.state.find("sections", r.get("section_id").getAsInt()).get("name"));
                o.add("record_time", r.get("record_time"));
                o.add("updated_at", r.has("updated_at") ? r.get("updated_at") : r.get("created_at"));
                if (!"1".equals(req.param("is_study_finish")) || o.get("is_study_finish").getAsInt() == 1) list.add(0, o);
            }
            return Backend.page(list, req);
        });

        // A user's favourite courses, the newest first.
        b.on("GET", "/favorite/course", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : b.state.where("favorites", "user_id", req.param("user_id", ""))) {
                if (!"course".equals(f.get("type").getAsString())) continue;
                JsonObject c = CourseApi.course(b.state, b.state.find("courses", f.get("target_id").getAsInt()));
                JsonObject o = new JsonObject();
                o.add("follow_id", f.get("id"));
                o.add("user_id", f.get("user_id"));
                o.add("course_id", c.get("id"));
                o.add("course_name", c.get("name"));
                o.add("teacher_id", c.get("user_id"));
                o.add("teacher_name", c.getAsJsonObject("teacher").get("name"));
                o.add("organization_name", c.getAsJsonObject("organization").get("name"));
                for (String k : new String[]{"organization_id", "thumb", "study_count", "section_count", "rel_price", "price", "is_live"}) o.add(k, c.get(k));
                o.addProperty("type", 1);
                o.add("created_at", f.get("created_at"));
                list.add(0, o);
            }
            return Backend.page(list, req);
        });

        // Follows (favorites of type user, which LiveApi writes): whom user_id follows, who follows user_id.
        b.on("GET", "/favorite/user", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : follows(b.state, "user_id", req.param("user_id", ""))) {
                list.add(listed(b.state, CourseApi.viewer(req), f.get("target_id").getAsInt()));
            }
            return Backend.page(list, req);
        });
        b.on("GET", "/favorite/fans", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : follows(b.state, "target_id", req.param("user_id", ""))) {
                list.add(listed(b.state, CourseApi.viewer(req), f.get("user_id").getAsInt()));
            }
            return Backend.page(list, req);
        });
        // UserSearchActivity's search: users whose name holds the keyword.
        b.on("GET", "/search/user", req -> {
            String keyword = req.param("keyword", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : b.state.table("users")) {
                if (!keyword.isEmpty() && u.get("name").getAsString().contains(keyword)) list.add(listed(b.state, CourseApi.viewer(req), CourseApi.id(u)));
            }
            return Backend.page(list, req);
        });

        // The caller's notices (of the role asked for), the newest first; reading one, or all.
        b.on("GET", "/message", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : notices(b.state, req)) list.add(0, m);
            return Backend.page(list, req);
        });
        b.on("PUT", "/message/disable", req -> {
            List<String> ids = Arrays.asList(req.param("ids", "").split(","));
            for (JsonObject m : notices(b.state, req)) {
                if ("1".equals(req.param("all")) || ids.contains(m.get("id").getAsString())) m.addProperty("x_status", 0);
            }
            return Backend.envelope(1, "已读", null);
        });
        // The caller's unread notices, counted by type.
        b.on("GET", "/account/message/prompt", req -> {
            Map<Integer, Integer> unread = new LinkedHashMap<>();
            for (JsonObject m : b.state.where("messages", "user_id", CourseApi.id(req.login()))) {
                if (m.get("x_status").getAsInt() == 1) unread.merge(m.get("type").getAsInt(), 1, Integer::sum);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : unread.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("type", e.getKey());
                o.addProperty("number", e.getValue());
                list.add(o);
            }
            return Backend.ok(list);
        });
    }

    /** Sets the user's follower and following counts (favorites of type user) on a profile. */
    static JsonObject counts(State s, int userId, JsonObject profile) {
        profile.addProperty("follower_count", follows(s, "target_id", userId).size());
        profile.addProperty("following_count", follows(s, "user_id", userId).size());
        return profile;
    }

    private static List<JsonObject> follows(State s, String field, Object userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : s.where("favorites", field, userId)) if ("user".equals(f.get("type").getAsString())) rows.add(f);
        return rows;
    }

    /** A user as FavoriteUserBean reads it: is_followed "1" when the viewer follows them, else null. */
    private static JsonObject listed(State s, JsonObject viewer, int userId) {
        JsonObject u = s.user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.add("name", u.get("name"));
        o.add("gravatar", u.get("gravatar"));
        o.add("slogan", u.getAsJsonObject("profile").get("slogan"));
        o.addProperty("follower_count", follows(s, "target_id", userId).size());
        if (viewer != null && CourseApi.favorite(s, CourseApi.id(viewer), "user", userId) != null) o.addProperty("is_followed", "1");
        return o;
    }

    /** The caller's notices of the role asked for (user when none is given). */
    private static List<JsonObject> notices(State s, Backend.Req req) throws Backend.Reply {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("messages", "user_id", CourseApi.id(req.login()))) {
            if (m.get("role").getAsString().equals(req.param("role", "user"))) rows.add(m);
        }
        return rows;
    }
}
