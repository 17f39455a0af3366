// Stand-in for the app's backend: notes, questions and answers on course sections,
// the favourites of notes and questions, and the video frames that notes capture.
// An answer is a question with a parent (pid); a reply is an answer's child.
package backend;

import static backend.CourseApi.id;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class NoteApi {

    static void register(Backend b) {
        // Notes of a section or a course, of a user: the public ones, and the caller's own private ones
        // when with_my_private is 1.
        b.on("GET", "/note", req -> {
            JsonObject me = b.state.userByToken(req.token());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newest(b.state.table("notes"), "created_at")) {
                if (!is(n, "section_id", req) || !is(n, "course_id", req) || !is(n, "user_id", req)) continue;
                if (visible(n, "1".equals(req.param("with_my_private")) ? me : null)) list.add(note(b.state, n, me));
            }
            return Backend.page(list, req);
        });
        b.on("GET", "/note/(?<id>\\d+)", req -> {
            JsonObject me = b.state.userByToken(req.token());
            JsonObject n = b.state.find("notes", Integer.parseInt(req.path("id")));
            if (n == null || !visible(n, me)) throw new Backend.Reply(404, Backend.error(404, "笔记不存在"));
            return Backend.ok(note(b.state, n, me));
        });
        b.on("POST", "/note", req -> {
            JsonObject me = req.login();
            JsonObject s = CourseApi.findSection(b.state, req.param("section_id", "0"));
            JsonObject n = new JsonObject();
            n.addProperty("user_id", id(me));
            n.add("course_id", s.get("course_id"));
            n.addProperty("section_id", id(s));
            n.addProperty("x_status", 1);
            write(b.state, n, req);
            return Backend.ok(note(b.state, b.state.insert("notes", n), me));
        });
        b.on("PUT", "/note/(?<id>\\d+)", req -> {
            JsonObject me = req.login();
            JsonObject n = own(b.state, "notes", req.path("id"), me);
            write(b.state, n, req);
            return Backend.ok(note(b.state, n, me));
        });
        b.on("DELETE", "/note/(?<id>\\d+)", req -> {
            JsonObject n = own(b.state, "notes", req.path("id"), req.login());
            b.state.table("notes").remove(n);
            b.state.table("favorites").removeIf(f -> "note".equals(f.get("type").getAsString()) && f.get("target_id").getAsInt() == id(n));
            return Backend.envelope(1, "删除成功", null);
        });

        // The frame of a section's video at a time (seconds): a picture kept as a file.
        b.on("GET", "/file/c(?<course>\\d+)s(?<section>\\d+)/capture/(?<time>\\d+)", req -> {
            JsonObject s = CourseApi.findSection(b.state, req.path("section"));
            if (!s.get("course_id").getAsString().equals(req.path("course"))) throw new Backend.Reply(404, Backend.error(404, "课节不存在"));
            return Backend.ok(capture(b.state, s, Integer.parseInt(req.path("time"))));
        });

        // The notes (grouped by course) that a user wrote or favourited: the caller's, or user_id's.
        b.on("GET", "/user/note", req -> {
            JsonObject me = b.state.userByToken(req.token());
            int uid = req.param("user_id") == null ? id(req.login()) : req.intParam("user_id", 0);
            Map<Integer, JsonObject> courses = new LinkedHashMap<>();
            for (JsonObject n : "favorite".equals(req.param("type")) ? favourites(b.state, uid, "note") : newest(b.state.where("notes", "user_id", uid), "created_at")) {
                if (!visible(n, me) || !is(n, "is_publish", req)) continue;
                JsonObject c = b.state.find("courses", n.get("course_id").getAsInt());
                JsonObject o = courses.computeIfAbsent(id(c), k -> new JsonObject());
                if (o.size() == 0) {
                    o.addProperty("course_id", id(c));
                    for (String k : new String[]{"name", "thumb", "description", "is_live"}) o.add("course_" + k, c.get(k));
                    o.add("created_at", n.get("created_at"));
                }
                o.addProperty("note_count", o.has("note_count") ? o.get("note_count").getAsInt() + 1 : 1);
            }
            return Backend.page(new ArrayList<>(courses.values()), req);
        });
        // The notes of a course that a user (the caller, or user_id) favourited.
        b.on("GET", "/favorite/note", req -> {
            JsonObject me = b.state.userByToken(req.token());
            int uid = req.param("user_id") == null ? id(req.login()) : req.intParam("user_id", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : favourites(b.state, uid, "note")) {
                if (!visible(n, me) || !is(n, "course_id", req)) continue;
                JsonObject author = b.state.user(n.get("user_id").getAsInt());
                JsonObject s = b.state.find("sections", n.get("section_id").getAsInt());
                JsonObject o = n.deepCopy();
                o.add("follow_id", CourseApi.favorite(b.state, uid, "note", id(n)).get("id"));
                o.add("note_id", n.get("id"));
                o.add("author_id", author.get("id"));
                o.add("author_name", author.get("name"));
                o.add("author_gravatar", author.get("gravatar"));
                o.add("course_name", b.state.find("courses", n.get("course_id").getAsInt()).get("name"));
                o.add("section_name", s.get("name"));
                o.addProperty("is_followed", me != null && CourseApi.favorite(b.state, id(me), "note", id(n)) != null ? 1 : 0);
                list.add(o);
            }
            return Backend.page(list, req);
        });

        // The questions of a section: the newest, the most answered, or those with no answer yet.
        b.on("GET", "/question", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : newest(b.state.where("questions", "section_id", req.param("section_id", "")), "created_at")) {
                if (q.get("pid").getAsInt() != 0) continue;
                JsonObject o = question(b.state, q);
                if (!"unanswered".equals(req.param("type")) || o.get("answer_count").getAsInt() == 0) list.add(o);
            }
            if ("hot".equals(req.param("type"))) list.sort(Comparator.comparingInt(o -> -o.get("answer_count").getAsInt()));
            return Backend.page(list, req);
        });
        // A user's questions, the questions a user answered (with those answers), or favourited, by
        // order_field (question.created_at or question.updated_at, the time of the latest answer).
        b.on("GET", "/question/v3", req -> {
            int uid = req.intParam("user_id", 0);
            String type = req.param("type", "question");
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> rows = "favorite".equals(type) ? favourites(b.state, uid, "question") : b.state.where("questions", "pid", 0);
            for (JsonObject q : newest(rows, req.param("order_field", "question.created_at").replace("question.", ""))) {
                JsonObject o = question(b.state, q);
                JsonArray answers = new JsonArray();
                for (int i = o.getAsJsonArray("children").size() - 1; i >= 0; i--) {
                    JsonObject a = o.getAsJsonArray("children").get(i).getAsJsonObject();
                    if (!"answer".equals(type) || a.get("user_id").getAsInt() == uid) answers.add(a);
                }
                o.add("children", answers);
                if ("question".equals(type) ? q.get("user_id").getAsInt() == uid : !"answer".equals(type) || answers.size() > 0) list.add(o);
            }
            return Backend.page(list, req);
        });
        // A question with its answers (the best first, then the newest; paged) and the answers of top_user_id.
        b.on("GET", "/question/(?<id>\\d+)", req -> {
            JsonObject me = b.state.userByToken(req.token());
            JsonObject q = find(b.state, "questions", req.path("id"));
            JsonObject o = question(b.state, q);
            List<JsonObject> answers = new ArrayList<>();
            JsonArray top = new JsonArray();
            for (int i = o.getAsJsonArray("children").size() - 1; i >= 0; i--) {
                JsonObject a = o.getAsJsonArray("children").get(i).getAsJsonObject();
                answers.add(a);
                if (a.get("user_id").getAsString().equals(req.param("top_user_id"))) top.add(a);
            }
            answers.sort(Comparator.comparingInt(a -> -a.get("best_answer").getAsInt()));
            JsonObject page = Backend.page(answers, req);
            JsonObject all = page.getAsJsonObject("pagination");
            all.add("data", page.get("result"));
            o.remove("children");
            JsonObject result = new JsonObject();
            result.add("question", o);
            result.addProperty("is_followed", me != null && CourseApi.favorite(b.state, id(me), "question", id(q)) != null ? 1 : 0);
            result.add("answers", all);
            result.add("top_answers", top);
            return Backend.ok(result);
        });
        // A question (pid 0, with a title), or an answer or reply to the question or answer pid.
        b.on("POST", "/question", req -> {
            JsonObject me = req.login();
            JsonObject s = CourseApi.findSection(b.state, req.param("section_id", "0"));
            int pid = req.intParam("pid", 0);
            JsonObject parent = pid == 0 ? null : find(b.state, "questions", String.valueOf(pid));
            JsonObject q = new JsonObject();
            q.addProperty("section_id", id(s));
            q.addProperty("user_id", id(me));
            q.addProperty("pid", pid);
            q.addProperty("to_user_id", req.intParam("to_user_id", 0));
            q.addProperty("record_time", 0);
            q.addProperty("title", req.param("title", ""));
            q.addProperty("content", req.param("content", ""));
            q.addProperty("best_answer", 0);
            q.addProperty("browse_count", 0);
            q.addProperty("x_status", 1);
            b.state.insert("questions", q);
            q.add("updated_at", q.get("created_at"));
            if (parent != null) parent.add("updated_at", q.get("created_at"));
            return Backend.ok(question(b.state, q));
        });

        for (String type : new String[]{"note", "question"}) {
            b.on("POST", "/favorite/" + type + "/(?<id>\\d+)", req -> {
                JsonObject me = req.login();
                JsonObject t = find(b.state, type + "s", req.path("id"));
                if (CourseApi.favorite(b.state, id(me), type, id(t)) == null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("user_id", id(me));
                    f.addProperty("type", type);
                    f.addProperty("target_id", id(t));
                    b.state.insert("favorites", f);
                }
                return Backend.envelope(1, "收藏成功", null);
            });
            b.on("DELETE", "/favorite/" + type + "/(?<id>\\d+)", req -> {
                JsonObject me = req.login();
                b.state.table("favorites").remove(CourseApi.favorite(b.state, id(me), type, id(find(b.state, type + "s", req.path("id")))));
                return Backend.envelope(1, "取消成功", null);
            });
            // Public notes, or questions, whose fields match the columns: column[i][field], [operation] (like or =), [value].
            b.on("GET", "/" + type + "/search", req -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : newest(b.state.table(type + "s"), "created_at")) {
                    if ("note".equals(type) ? !visible(r, null) : r.get("pid").getAsInt() != 0) continue;
                    boolean match = true;
                    for (int i = 0; req.param("column[" + i + "][field]") != null; i++) {
                        String field = req.param("column[" + i + "][field]"), value = req.param("column[" + i + "][value]", "");
                        String have = r.has(field) ? r.get(field).getAsString() : "";
                        match &= "like".equals(req.param("column[" + i + "][operation]")) ? have.contains(value) : have.equals(value);
                    }
                    if (!match) continue;
                    JsonObject o = new JsonObject();
                    o.add("id", r.get("id"));
                    for (String k : "note".equals(type) ? new String[]{"section_id", "content"} : new String[]{"title"}) o.add(k, r.get(k));
                    list.add(o);
                }
                return Backend.page(list, req);
            });
        }
    }

    /** A note as CourseNoteBean reads it: its author, its section and whether the viewer favourited it. */
    static JsonObject note(State s, JsonObject row, JsonObject viewer) {
        JsonObject o = row.deepCopy();
        o.add("user", user(s, row.get("user_id").getAsInt()));
        o.add("section", CourseApi.section(s.find("sections", row.get("section_id").getAsInt())));
        o.addProperty("is_followed", viewer != null && CourseApi.favorite(s, id(viewer), "note", id(row)) != null ? 1 : 0);
        return o;
    }

    /** A question, answer or reply with its author, the user it answers, its section and course, and its answers (oldest first). */
    static JsonObject question(State s, JsonObject row) {
        JsonObject o = row.deepCopy();
        o.add("user", user(s, row.get("user_id").getAsInt()));
        o.add("to_user", user(s, row.get("to_user_id").getAsInt()));
        JsonObject section = CourseApi.section(s.find("sections", row.get("section_id").getAsInt()));
        section.add("course", CourseApi.course(s, s.find("courses", section.get("course_id").getAsInt())));
        o.add("section", section);
        JsonArray children = new JsonArray();
        for (JsonObject c : s.where("questions", "pid", id(row))) children.add(question(s, c));
        o.addProperty("answer_count", children.size());
        o.add("children", children);
        return o;
    }

    /** A user as the note and question beans read one, or null. */
    static JsonObject user(State s, int id) {
        JsonObject u = s.user(id);
        if (u == null) return null;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "gravatar", "phone"}) o.add(k, u.get(k));
        return o;
    }

    /** A public note, or the viewer's own. */
    static boolean visible(JsonObject note, JsonObject viewer) {
        return note.get("is_publish").getAsInt() == 1 || viewer != null && note.get("user_id").getAsInt() == id(viewer);
    }

    /** Sets a note's content, publishing, time and (is_capture 1) the frame of its section's video at that time. */
    private static void write(State s, JsonObject n, Backend.Req req) throws Exception {
        n.addProperty("content", req.param("content", ""));
        n.addProperty("is_publish", req.intParam("is_publish", 1));
        n.addProperty("record_time", req.intParam("record_time", 0));
        JsonObject section = s.find("sections", n.get("section_id").getAsInt());
        n.addProperty("capture_url", req.intParam("is_capture", 0) == 1 ? capture(s, section, n.get("record_time").getAsInt()) : "");
        n.addProperty("tmp_capture_url", "");
        n.addProperty("updated_at", State.now());
    }

    /**
     * The key of the frame of a section's video at a time, made when first asked for: the section's
     * colour, with the part of the video played so far as a white bar.
     */
    static String capture(State s, JsonObject section, int time) throws Exception {
        String key = "capture/c" + section.get("course_id").getAsInt() + "s" + id(section) + "/" + time + ".png";
        if (!s.files.containsKey(key)) {
            BufferedImage frame = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(Color.getHSBColor(id(section) * 0.13f % 1, 0.6f, 0.7f));
            g.fillRect(0, 0, 160, 90);
            g.setColor(Color.WHITE);
            g.fillRect(0, 80, 160 * Math.min(time, section.get("duration").getAsInt()) / Math.max(1, section.get("duration").getAsInt()), 10);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(frame, "png", png);
            s.files.put(key, png.toByteArray());
        }
        return key;
    }

    /** The row of a table with this id, or a 404 answer. */
    private static JsonObject find(State s, String table, String id) throws Backend.Reply {
        JsonObject row = s.find(table, Integer.parseInt(id));
        if (row == null) throw new Backend.Reply(404, Backend.error(404, "内容不存在"));
        return row;
    }

    /** The caller's own row of a table, or a 404 answer. */
    private static JsonObject own(State s, String table, String id, JsonObject me) throws Backend.Reply {
        JsonObject row = find(s, table, id);
        if (row.get("user_id").getAsInt() != id(me)) throw new Backend.Reply(404, Backend.error(404, "内容不存在"));
        return row;
    }

    /** The notes or questions a user favourited, the latest favourite first. */
    private static List<JsonObject> favourites(State s, int userId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : newest(s.where("favorites", "user_id", userId), "created_at")) {
            JsonObject row = type.equals(f.get("type").getAsString()) ? s.find(type + "s", f.get("target_id").getAsInt()) : null;
            if (row != null) rows.add(row);
        }
        return rows;
    }

    /** Rows by a time field, the latest first (then the highest id). */
    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> list = new ArrayList<>(rows);
        list.sort(Comparator.comparing((JsonObject r) -> r.get(field).getAsString()).thenComparingInt(CourseApi::id).reversed());
        return list;
    }

    /** The row's field equals the request's parameter, or the request sends none. */
    private static boolean is(JsonObject row, String field, Backend.Req req) {
        String want = req.param(field, "");
        return want.isEmpty() || row.has(field) && row.get(field).getAsString().equals(want);
    }
}
