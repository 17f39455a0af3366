// Stand-in for the app's backend: the short-video and picture posts ("works"): the feeds (GET
// /video by user or after the last video seen, /vfollow for the authors one follows), one work,
// my works, publishing and deleting, likes (/give_hearts), following authors (/vfollow/change),
// comments and replies (/viewpoint), reports, labels, and the courses a post can link to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class VideoApi {

    static void register(Backend b) {
        b.on("GET", "/video", req -> {
            JsonObject me = b.state.userByToken(req.token());
            String userId = req.param("user_id", "");
            int lastId = req.intParam("last_id", 0);
            String type = req.param("type", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : b.state.table("videos")) {
                if (!userId.isEmpty() ? !v.get("user_id").getAsString().equals(userId)
                        : lastId != 0 && v.get("id").getAsInt() >= lastId) continue;
                if (!type.isEmpty() && !v.get("type").getAsString().equals(type)) continue;
                list.add(view(b, v, me));
            }
            return Backend.page(newestFirst(list), req);
        });
        b.on("GET", "/video/info", req -> {
            JsonObject v = b.state.find("videos", req.intParam("id", 0));
            if (v == null) return Backend.envelope(0, "作品不存在", null);
            return Backend.ok(view(b, v, b.state.userByToken(req.token())));
        });
        b.on("GET", "/video/my", req -> {
            JsonObject me = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : b.state.where("videos", "user_id", id(me))) list.add(view(b, v, me));
            return Backend.page(newestFirst(list), req);
        });
        b.on("DELETE", "/video/{id}", req -> {
            JsonObject me = req.login();
            JsonObject v = found(b, "videos", req.path("id"));
            if (id(v, "user_id") != id(me)) return Backend.envelope(0, "只能删除自己的作品", null);
            b.state.table("videos").remove(v);
            return Backend.envelope(1, "删除成功", null);
        });
        // A JSON body: type, cover, cover_type, title, content, urls (the uploaded keys), link.
        // No reviewer stands in here, so a post is published as it is sent; its size follows the
        // cover's shape (cover_type 1 square, 2 portrait 3:4, 3 landscape 4:3).
        b.on("POST", "/video/add", req -> {
            JsonObject me = req.login();
            JsonObject v = new JsonObject();
            v.addProperty("user_id", id(me));
            v.addProperty("type", req.intParam("type", 1));
            v.addProperty("title", req.param("title", ""));
            v.addProperty("content", req.param("content", ""));
            v.addProperty("cover", req.param("cover", ""));
            v.add("urls", JsonParser.parseString(req.param("urls", "[]")));
            v.addProperty("link", req.intParam("link", 0));
            v.addProperty("label", req.param("label", ""));
            int coverType = req.intParam("cover_type", 1);
            v.addProperty("cover_type", coverType);
            v.addProperty("width", coverType == 3 ? 400 : 300);
            v.addProperty("height", coverType == 2 ? 400 : 300);
            v.addProperty("hearts", 0);
            v.addProperty("rev_state", 1);
            v.addProperty("vid_state", 1);
            return Backend.ok(view(b, b.state.insert("videos", v), me));
        });
        // operate is the new state: 1 liked, 0 not.
        b.on("POST", "/give_hearts/change", req -> {
            JsonObject me = req.login();
            JsonObject v = found(b, "videos", req.param("vid"));
            JsonObject heart = row(b, "hearts", "user_id", id(me), "vid", id(v));
            boolean like = req.intParam("operate", 0) == 1;
            if (like == (heart == null)) {
                if (like) b.state.insert("hearts", pair("user_id", id(me), "vid", id(v)));
                else b.state.table("hearts").remove(heart);
                v.addProperty("hearts", id(v, "hearts") + (like ? 1 : -1));
            }
            return Backend.ok(null);
        });
        // The works of the authors the caller follows; code 1001 when they follow nobody.
        b.on("GET", "/vfollow", req -> {
            JsonObject me = req.login();
            Set<String> authors = new HashSet<>();
            for (JsonObject f : b.state.where("vfollows", "user_id", id(me))) authors.add(f.get("to_uid").getAsString());
            if (authors.isEmpty()) return Backend.envelope(1001, "还没有关注任何人", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : b.state.table("videos")) {
                if (authors.contains(v.get("user_id").getAsString())) list.add(view(b, v, me));
            }
            return Backend.page(newestFirst(list), req);
        });
        // operate is the new state: 1 following, 0 not.
        b.on("POST", "/vfollow/change", req -> {
            JsonObject me = req.login();
            JsonObject to = found(b, "users", req.param("to_uid"));
            JsonObject follow = row(b, "vfollows", "user_id", id(me), "to_uid", id(to));
            if (req.intParam("operate", 0) == 1) {
                if (follow == null) b.state.insert("vfollows", pair("user_id", id(me), "to_uid", id(to)));
            } else if (follow != null) {
                b.state.table("vfollows").remove(follow);
            }
            return Backend.ok(null);
        });
        // A work's comments, newest first, each with its replies (point_id = the comment's id).
        b.on("GET", "/viewpoint", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : b.state.where("viewpoints", "vid", req.param("vid", ""))) {
                if (id(p, "point_id") != 0) continue;
                JsonObject first = comment(b, p);
                JsonArray child = new JsonArray();
                for (JsonObject r : b.state.where("viewpoints", "point_id", id(p))) child.add(comment(b, r));
                first.add("child", child);
                list.add(first);
            }
            return Backend.ok(newestFirst(list));
        });
        // A comment on a work, or with reply_id a reply: it goes to the replied comment's author,
        // under that comment's top comment.
        b.on("POST", "/viewpoint/add", req -> {
            JsonObject me = req.login();
            JsonObject v = found(b, "videos", req.param("vid"));
            JsonObject replied = req.intParam("reply_id", 0) > 0 ? found(b, "viewpoints", req.param("reply_id")) : null;
            JsonObject p = pair("vid", id(v), "uid", id(me));
            p.addProperty("to_uid", replied == null ? id(v, "user_id") : id(replied, "uid"));
            p.addProperty("point_id", replied == null ? 0 : id(replied, "point_id") != 0 ? id(replied, "point_id") : id(replied));
            p.addProperty("reply_id", replied == null ? 0 : id(replied));
            p.addProperty("content", req.param("content", ""));
            b.state.insert("viewpoints", p);
            return Backend.ok(null);
        });
        // Comments others addressed to the caller (on the caller's works, or replies to the
        // caller's comments), with the work and the comment replied to.
        b.on("GET", "/viewpoint/to_my", req -> {
            JsonObject me = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : b.state.where("viewpoints", "to_uid", id(me))) {
                JsonObject v = b.state.find("videos", id(p, "vid"));
                if (id(p, "uid") == id(me) || v == null) continue;
                JsonObject o = comment(b, p);
                o.add("from_user_name", o.get("name"));
                o.add("from_user_gravatar", o.get("gravatar"));
                o.addProperty("video_uid", id(v, "user_id"));
                o.add("cover", v.get("cover"));
                o.add("type", v.get("type"));
                JsonObject replied = b.state.find("viewpoints", id(p, "reply_id"));
                if (replied != null) o.add("reply", comment(b, replied));
                list.add(o);
            }
            return Backend.page(newestFirst(list), req);
        });
        b.on("GET", "/report/get_type", req -> {
            req.login();
            return Backend.ok(b.state.table("report_types"));
        });
        // table names what vid is: video, viewpoint (a comment) or user.
        b.on("POST", "/report/add", req -> {
            JsonObject me = req.login();
            String table = req.param("table", "video");
            found(b, "user".equals(table) ? "users" : table + "s", req.param("vid"));
            JsonObject report = pair("user_id", id(me), "vid", req.intParam("vid", 0));
            report.addProperty("type", req.intParam("type", 0));
            report.addProperty("reason", req.param("reason", ""));
            report.addProperty("table", table);
            b.state.insert("reports", report);
            return Backend.ok(null);
        });
        b.on("GET", "/label", req -> {
            req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : b.state.table("labels")) {
                if (l.get("label").getAsString().contains(req.param("keyword", ""))) list.add(l);
            }
            return Backend.ok(list);
        });
        b.on("POST", "/label/add", req -> {
            req.login();
            String label = req.param("label", "");
            if (label.isEmpty()) return Backend.envelope(0, "标签不能为空", null);
            List<JsonObject> same = b.state.where("labels", "label", label);
            if (!same.isEmpty()) return Backend.ok(same.get(0));
            JsonObject l = new JsonObject();
            l.addProperty("label", label);
            return Backend.ok(b.state.insert("labels", l));
        });
        // The caller's courses, to link a post to.
        b.on("GET", "/course/my_course", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.state.where("courses", "user_id", id(req.login()))) list.add(CourseApi.course(b.state, c));
            return Backend.ok(list);
        });
    }

    /** A work as the app reads it: author, full file URLs, the caller's like and follow, comment count, course. */
    static JsonObject view(Backend b, JsonObject v, JsonObject me) {
        JsonObject o = v.deepCopy();
        int id = id(v), author = id(v, "user_id");
        JsonObject user = b.state.user(author);
        String files = System.getProperty("xtx.image");
        o.addProperty("uid", author);
        o.add("name", user.get("name"));
        o.add("gravatar", user.get("gravatar"));
        o.add("is_teacher", user.get("is_teacher"));
        o.addProperty("cover", files + v.get("cover").getAsString());
        JsonArray urls = new JsonArray();
        for (JsonElement u : v.getAsJsonArray("urls")) urls.add(files + u.getAsString());
        o.add("urls", urls);
        o.addProperty("point_num", b.state.where("viewpoints", "vid", id).size());
        o.addProperty("is_give", me != null && row(b, "hearts", "user_id", id(me), "vid", id) != null ? 1 : 0);
        o.addProperty("is_follow", me != null && row(b, "vfollows", "user_id", id(me), "to_uid", author) != null ? 1 : 0);
        int link = v.has("link") ? id(v, "link") : 0;
        JsonObject course = b.state.find("courses", link);
        o.addProperty("course_id", link);
        if (course != null) o.add("course_name", course.get("name"));
        o.addProperty("format_time", v.get("created_at").getAsString().substring(5, 16));
        return o;
    }

    /** A comment with its author's and addressee's names and avatar. */
    private static JsonObject comment(Backend b, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject from = b.state.user(id(p, "uid"));
        o.add("name", from.get("name"));
        o.add("gravatar", from.get("gravatar"));
        o.add("to_name", b.state.user(id(p, "to_uid")).get("name"));
        o.addProperty("format_time", p.get("created_at").getAsString().substring(5, 16));
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((x, y) -> id(y) - id(x));
        return list;
    }

    private static int id(JsonObject row) {
        return id(row, "id");
    }

    private static int id(JsonObject row, String field) {
        return row.get(field).getAsInt();
    }

    /** The row of a table with this id; 404 when there is none. */
    private static JsonObject found(Backend b, String table, String id) throws Backend.Reply {
        JsonObject row = id == null || !id.matches("\\d+") ? null : b.state.find(table, Integer.parseInt(id));
        if (row == null) throw new Backend.Reply(404, Backend.error(404, "Not found: " + table + " " + id));
        return row;
    }

    /** The first row of a table with these two values, or null. */
    private static JsonObject row(Backend b, String table, String f1, int v1, String f2, int v2) {
        for (JsonObject r : b.state.where(table, f1, v1)) if (id(r, f2) == v2) return r;
        return null;
    }

    private static JsonObject pair(String f1, int v1, String f2, int v2) {
        JsonObject o = new JsonObject();
        o.addProperty(f1, v1);
        o.addProperty(f2, v2);
        return o;
    }
}
