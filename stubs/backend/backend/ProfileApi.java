// Stand-in for the app's backend: the 我的 tab's calls: updates of the
// caller's account, the areas (provinces, cities, districts) and the schools of a district, a user's study
// history by day, favourite courses and liked works, invitations, and the settings documents.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProfileApi {

    /** The profile fields that PUT /account/info keeps as numbers and as text; name and gravatar belong to the user. */
    private static final String[] NUMBERS = {"gender", "province", "city", "district", "school_id"};
    private static final String[] TEXTS = {"birthday", "email", "blog", "qq", "slogan", "rel_name", "id_card_num", "id_card_pic"};

    static void register(Backend b) {
        // One or more fields of the caller's account; answers the whole account as it now stands.
        b.on("PUT", "/account/info", req -> {
            JsonObject u = req.login();
            if (!u.has("profile")) u.add("profile", new JsonObject());
            JsonObject p = u.getAsJsonObject("profile");
            for (String k : new String[]{"name", "gravatar"}) if (req.param(k) != null) u.addProperty(k, req.param(k));
            for (String k : NUMBERS) if (req.param(k) != null) p.addProperty(k, Integer.parseInt(req.param(k)));
            for (String k : TEXTS) if (req.param(k) != null) p.addProperty(k, req.param(k));
            TeacherApi.defaults(b.state, u, req);
            return Backend.ok(AccountApi.info(b.state, u));
        });

        // Provinces with their cities and the cities' districts (table areas, by pid), each with its 1-based place;
        // with format=city_list, the cities alone.
        b.on("GET", "/area", req -> {
            if ("city_list".equals(req.param("format"))) {
                List<JsonObject> cities = new ArrayList<>();
                for (JsonObject p : b.state.where("areas", "pid", 0)) cities.addAll(b.state.where("areas", "pid", CourseApi.id(p)));
                return Backend.ok(cities);
            }
            JsonArray provinces = new JsonArray();
            for (JsonObject p : areas(b.state, 0)) {
                JsonArray cities = new JsonArray();
                for (JsonObject c : areas(b.state, CourseApi.id(p))) {
                    JsonArray districts = new JsonArray();
                    for (JsonObject d : areas(b.state, CourseApi.id(c))) districts.add(d);
                    c.add("area", districts);
                    cities.add(c);
                }
                p.add("city", cities);
                provinces.add(p);
            }
            return Backend.ok(provinces);
        });
        // The areas of the given ids, in their order; unknown ids are left out.
        b.on("GET", "/area/decode", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : req.param("ids", "").split(",")) {
                JsonObject a = id.trim().matches("\\d+") ? b.state.find("areas", Integer.parseInt(id.trim())) : null;
                if (a != null) found.add(place(b.state, a));
            }
            return Backend.ok(found);
        });
        b.on("GET", "/school/search", req -> {
            req.login();
            return Backend.ok(b.state.where("schools", "district_id", req.param("district_id", "")));
        });

        // A user's study records by day (newest first), each day's courses with the section studied last that day.
        b.on("GET", "/user/study_record/v4", req -> {
            int uid = req.intParam("user_id", 0);
            boolean finishedOnly = "1".equals(req.param("is_study_finish"));
            List<JsonObject> records = b.state.where("study_records", "user_id", uid);
            records.sort(Comparator.comparing((JsonObject r) -> updated(r)).reversed());
            Map<String, Map<Integer, JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject r : records) {
                int cid = r.get("course_id").getAsInt();
                Map<Integer, JsonObject> day = days.computeIfAbsent(updated(r).substring(0, 10), k -> new LinkedHashMap<>());
                if (day.containsKey(cid)) continue;
                JsonObject entry = studied(b.state, uid, r);
                if (!finishedOnly || entry.get("is_study_finish").getAsInt() == 1) day.put(cid, entry);
            }
            List<JsonObject> result = new ArrayList<>();
            for (Map.Entry<String, Map<Integer, JsonObject>> d : days.entrySet()) {
                if (d.getValue().isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("date", d.getKey());
                JsonArray courses = new JsonArray();
                for (JsonObject c : d.getValue().values()) courses.add(c);
                o.add("course", courses);
                result.add(o);
            }
            return Backend.page(result, req);
        });

        // The works the caller liked, the newest like first.
        b.on("GET", "/video/my_like", req -> {
            JsonObject me = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : b.state.where("hearts", "user_id", CourseApi.id(me))) {
                JsonObject v = b.state.find("videos", h.get("vid").getAsInt());
                if (v != null) list.add(0, VideoApi.view(b, v, me));
            }
            return Backend.page(list, req);
        });

        // The caller's invitations: its code, how many joined with it and what they earned it.
        b.on("GET", "/invite/summary", req -> {
            JsonObject u = req.login();
            int bonus = 0;
            List<JsonObject> invites = b.state.where("invites", "inviter_id", CourseApi.id(u));
            for (JsonObject i : invites) bonus += i.get("bonus").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("invited_count", invites.size());
            o.addProperty("total_bonus", bonus);
            o.addProperty("invite_code", String.format("XTX%04d", CourseApi.id(u)));
            return Backend.ok(o);
        });
        b.on("GET", "/invite", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : b.state.where("invites", "inviter_id", CourseApi.id(req.login()))) {
                JsonObject invited = b.state.user(i.get("user_id").getAsInt());
                JsonObject o = new JsonObject();
                o.add("id", invited.get("id"));
                o.add("name", invited.get("name"));
                o.add("gravatar", invited.get("gravatar"));
                o.add("created_at", i.get("created_at"));
                o.add("bonus", i.get("bonus"));
                list.add(o);
            }
            return Backend.ok(list);
        });
    }

    /** The areas under pid by sort, each as the picker reads it (with its 1-based place). */
    private static List<JsonObject> areas(State s, int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.where("areas", "pid", pid)) list.add(a);
        list.sort(Comparator.comparingInt(a -> a.get("sort").getAsInt()));
        List<JsonObject> placed = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) placed.add(at(list.get(i), i + 1));
        return placed;
    }

    /** An area with its 1-based place among the areas of its parent. */
    private static JsonObject place(State s, JsonObject a) {
        List<JsonObject> siblings = areas(s, a.get("pid").getAsInt());
        for (JsonObject o : siblings) if (CourseApi.id(o) == CourseApi.id(a)) return o;
        return at(a, 1);
    }

    private static JsonObject at(JsonObject a, int place) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("title", a.get("title"));
        o.addProperty("sort", place);
        return o;
    }

    private static String updated(JsonObject r) {
        return (r.has("updated_at") ? r.get("updated_at") : r.get("created_at")).getAsString();
    }

    /** A study record's course as MyCourseHistoryList reads it, with the user's progress in the course. */
    private static JsonObject studied(State s, int uid, JsonObject r) {
        JsonObject c = CourseApi.course(s, s.find("courses", r.get("course_id").getAsInt()));
        JsonObject section = s.find("sections", r.get("section_id").getAsInt());
        int studied = 0;
        boolean all = true;
        for (JsonObject ch : CourseApi.children(s, CourseApi.id(c), 0, false)) {
            for (JsonObject sec : CourseApi.children(s, CourseApi.id(c), CourseApi.id(ch), false)) {
                JsonObject rec = CourseApi.studyRecord(s, uid, CourseApi.id(sec));
                if (rec != null) studied += Math.min(rec.get("record_time").getAsInt(), sec.get("duration").getAsInt());
                all &= rec != null && rec.get("is_finish").getAsInt() == 1;
            }
        }
        JsonObject o = new JsonObject();
        o.add("course_id", c.get("id"));
        o.add("course_name", c.get("name"));
        for (String k : new String[]{"is_live", "rel_price", "section_count", "study_count"}) o.add(k, c.get(k));
        o.add("course_duration", c.get("duration"));
        o.addProperty("total_study_duration", studied);
        o.addProperty("is_study_finish", all ? 1 : 0);
        o.add("section_id", section.get("id"));
        o.add("section_name", section.get("name"));
        o.add("is_finish", r.get("is_finish"));
        o.addProperty("updated_at", updated(r));
        o.addProperty("format_updated_at", updated(r).substring(11, 16));
        return o;
    }
}
