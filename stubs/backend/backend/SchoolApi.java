// Stand-in for the app's backend: organizations (schools), their follows and memberships, and agents;
// the settings documents (GET /config/name/{name}, table configs) that any area may read.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class SchoolApi {

    static void register(Backend b) {
        // Approved schools (status 1), of a category when one is asked for.
        b.on("GET", "/organization", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : b.state.table("organizations")) {
                if (o.get("status").getAsInt() == 1 && CourseApi.matches(o, "category_id", req)) list.add(school(b.state, o, null));
            }
            return Backend.page(list, req);
        });
        b.on("GET", "/organization/(?<id>\\d+)", req -> Backend.ok(school(b.state, find(b.state, req.path("id")), b.state.userByToken(req.token()))));
        // A new school waits for review (status 0); its creator is its member with status 5 (created).
        b.on("POST", "/organization", req -> {
            JsonObject u = req.login();
            for (String k : new String[]{"category_id", "name", "introduction", "slogan", "logo"}) {
                if (req.param(k, "").trim().isEmpty()) return Backend.envelope(0, "缺少" + k, null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", CourseApi.id(u));
            o.addProperty("category_id", req.intParam("category_id", 0));
            o.addProperty("type", 0);
            for (String k : new String[]{"name", "logo", "slogan", "introduction"}) o.addProperty(k, req.param(k));
            for (String k : new String[]{"url", "scenery", "memo"}) o.addProperty(k, "");
            o.addProperty("status", 0);
            o.addProperty("x_status", 1);
            JsonObject profile = new JsonObject();
            profile.addProperty("description", req.param("name"));
            profile.addProperty("index_template", 1);
            for (String k : new String[]{"index_data", "big_banner", "small_banner"}) profile.addProperty(k, "");
            profile.addProperty("is_blur", 0);
            o.add("profile", profile);
            b.state.insert("organizations", o);
            join(b.state, CourseApi.id(u), CourseApi.id(o), 5, 1);
            return Backend.envelope(1, "提交成功，请等待审核", school(b.state, o, u));
        });

        b.on("POST", "/favorite/organization/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            JsonObject o = find(b.state, req.path("id"));
            if (CourseApi.favorite(b.state, CourseApi.id(u), "organization", CourseApi.id(o)) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", CourseApi.id(u));
                f.addProperty("type", "organization");
                f.addProperty("target_id", CourseApi.id(o));
                b.state.insert("favorites", f);
            }
            return Backend.envelope(1, "关注成功", null);
        });
        b.on("DELETE", "/favorite/organization/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            JsonObject o = find(b.state, req.path("id"));
            b.state.table("favorites").remove(CourseApi.favorite(b.state, CourseApi.id(u), "organization", CourseApi.id(o)));
            return Backend.envelope(1, "取消成功", null);
        });
        // The schools a user follows, the newest first, each with its status (1 open).
        b.on("GET", "/favorite/organization", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : b.state.where("favorites", "user_id", req.param("user_id", ""))) {
                if (!"organization".equals(f.get("type").getAsString())) continue;
                JsonObject o = b.state.find("organizations", f.get("target_id").getAsInt());
                JsonObject r = new JsonObject();
                for (String k : new String[]{"id", "name", "logo", "url", "status"}) r.add(k, o.get(k));
                list.add(0, r);
            }
            return Backend.page(list, req);
        });

        // The caller's counts, by the same filters as the lists (memberships).
        b.on("GET", "/organization_user/summary", req -> {
            int uid = CourseApi.id(req.login());
            int[] counts = new int[4];
            for (JsonObject m : b.state.where("organization_users", "user_id", uid)) {
                int status = m.get("status").getAsInt(), from = m.get("from").getAsInt();
                if (from == 2 && (status == -2 || status == 1 || status == 2)) counts[0]++;
                if (from == 1 && (status == -1 || status == 0 || status == 2)) counts[1]++;
                if (status == 4) counts[2]++;
                if (status == 5) counts[3]++;
            }
            JsonObject o = new JsonObject();
            String[] names = {"apply", "invite", "manage", "create"};
            for (int i = 0; i < 4; i++) o.addProperty(names[i], counts[i]);
            return Backend.ok(o);
        });

        b.on("GET", "/config/name/{name}", req -> {
            JsonObject c = CourseApi.first(b.state.where("configs", "name", req.path("name")));
            if (c == null) throw new Backend.Reply(404, Backend.error(404, "没有这项设置"));
            return Backend.ok(c);
        });

        // Agents: role=teacher is the caller's own application, role=student the agent the caller is bound to.
        b.on("GET", "/agent", req -> {
            JsonObject u = req.login();
            int uid = "student".equals(req.param("role")) ? (u.has("agent_user_id") ? u.get("agent_user_id").getAsInt() : 0) : CourseApi.id(u);
            JsonObject a = CourseApi.first(b.state.where("agents", "user_id", uid));
            if (a == null) return Backend.envelope(0, "暂无代理人信息", null);
            JsonObject o = a.deepCopy();
            o.add("user", CourseApi.teacher(b.state, uid));
            return Backend.ok(o);
        });
        b.on("POST", "/agent", req -> {
            JsonObject u = req.login();
            JsonObject old = CourseApi.first(b.state.where("agents", "user_id", CourseApi.id(u)));
            if (old != null) return Backend.envelope(0, old.get("status").getAsInt() == 1 ? "您已是代理人" : "申请审核中", null);
            JsonObject a = new JsonObject();
            a.addProperty("user_id", CourseApi.id(u));
            a.addProperty("code", "");
            for (String k : new String[]{"phone", "area", "contact", "contact_type", "message"}) a.addProperty(k, req.param(k, ""));
            a.addProperty("status", 0);
            b.state.insert("agents", a);
            u.addProperty("is_agent", 10);
            return Backend.envelope(1, "申请已提交", null);
        });
        b.on("POST", "/agent/bind", req -> {
            JsonObject u = req.login();
            JsonObject a = null;
            for (JsonObject r : b.state.where("agents", "code", req.param("code", "").trim())) if (r.get("status").getAsInt() == 1) a = r;
            if (a == null) return Backend.envelope(0, "代理码不存在", null);
            u.add("agent_user_id", a.get("user_id"));
            JsonObject o = new JsonObject();
            o.add("user_id", a.get("user_id"));
            return Backend.envelope(1, "绑定成功", o);
        });
        // The users bound to the caller's agent code.
        b.on("GET", "/agent/user", req -> {
            JsonObject u = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : b.state.where("users", "agent_user_id", CourseApi.id(u))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "gravatar", "phone", "created_at"}) o.add(k, r.get(k));
                list.add(o);
            }
            return Backend.page(list, req);
        });
    }

    /** Makes the user a teacher of the school, with this status and from (2 applied, 1 invited). */
    static void join(State s, int userId, int organizationId, int status, int from) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("organization_id", organizationId);
        m.addProperty("organization_role", "teacher");
        m.addProperty("title", "");
        m.addProperty("introduction", "");
        m.addProperty("status", status);
        m.addProperty("from", from);
        m.addProperty("is_hot", 0);
        m.addProperty("memo", "");
        m.addProperty("x_status", 1);
        s.insert("organization_users", m);
    }

    /** A member of a school: accepted (2), senior (3), manager (4) or creator (5); 1 and 0 wait, -1 and -2 were refused. */
    static boolean member(JsonObject m) {
        return m.get("status").getAsInt() >= 2;
    }

    /** The memberships of the caller (or of user_id), by status (a list), from (2 applied, 1 invited) and x_status, the newest first. */
    static JsonObject memberships(State s, Backend.Req req) throws Backend.Reply {
        String uid = req.param("user_id", String.valueOf(CourseApi.id(req.login())));
        List<String> statuses = Arrays.asList(req.param("status", "").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("organization_users", "user_id", uid)) {
            if ((req.param("status", "").isEmpty() || statuses.contains(m.get("status").getAsString()))
                    && CourseApi.matches(m, "from", req) && CourseApi.matches(m, "x_status", req)) rows.add(m);
        }
        rows.sort(Comparator.comparing((JsonObject m) -> m.get("created_at").getAsString()).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows) list.add(CourseApi.membership(s, m));
        return Backend.page(list, req);
    }

    /** The school of this id, or a 404 answer. */
    private static JsonObject find(State s, String id) throws Backend.Reply {
        JsonObject o = s.find("organizations", Integer.parseInt(id));
        if (o == null) throw new Backend.Reply(404, Backend.error(404, "学校不存在"));
        return o;
    }

    /** A school as its page reads it: the organization with its average review score and whether the viewer follows it. */
    private static JsonObject school(State s, JsonObject row, JsonObject viewer) {
        JsonObject o = CourseApi.organization(s, row);
        double sum = 0;
        int n = 0;
        for (JsonObject c : s.where("courses", "organization_id", CourseApi.id(row))) {
            for (JsonObject cc : s.where("course_comments", "course_id", CourseApi.id(c))) {
                if (cc.get("pid").getAsInt() == 0) {
                    sum += cc.get("avg_score").getAsDouble();
                    n++;
                }
            }
        }
        o.addProperty("avg_score", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        o.addProperty("is_followed", viewer != null && CourseApi.favorite(s, CourseApi.id(viewer), "organization", CourseApi.id(row)) != null ? 1 : 0);
        return o;
    }
}
