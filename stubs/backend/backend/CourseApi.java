// Stand-in for the app's backend: courses, sections, categories, IP location, search, teachers, discovery,
// reviews and enrolment.
// Shared views for every area: course(...) is a course as CourseBean reads it, for lists and details alike.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class CourseApi {

    static void register(Backend b) {
        // A course id is digits, so that /course/live and the like stay free for their own routes.
        b.on("GET", "/course/(?<id>\\d+)", req -> Backend.ok(course(b.state, findCourse(b.state, req.path("id")))));
        b.on("GET", "/course/(?<id>\\d+)/with/user", req -> {
            JsonObject c = findCourse(b.state, req.path("id"));
            JsonObject u = viewer(req);
            int uid = u == null ? 0 : id(u), cid = id(c);
            JsonObject t = trade(b.state, uid, cid);
            JsonObject o = new JsonObject();
            o.addProperty("author", uid == c.get("user_id").getAsInt() ? 1 : 0);
            o.addProperty("trade_status", t == null ? -1 : t.get("trade_status").getAsInt());
            o.addProperty("trade_id", t == null ? 0 : id(t));
            o.addProperty("trade_expire_at", t == null || !t.has("expire_at") ? "" : t.get("expire_at").getAsString());
            o.addProperty("follow", favorite(b.state, uid, "course", cid) == null ? 0 : 1);
            int last = lastStudySection(b.state, uid, cid);
            o.addProperty("last_study_section_id", last);
            o.addProperty("last_study_chapter_id", last == 0 ? 0 : b.state.find("sections", last).get("pid").getAsInt());
            JsonObject mine = null;
            for (JsonObject cc : b.state.where("course_comments", "course_id", cid)) {
                if (cc.get("user_id").getAsInt() == uid && cc.get("pid").getAsInt() == 0) mine = cc;
            }
            o.add("course_comment", mine == null ? JsonNull.INSTANCE : mine);
            return Backend.ok(o);
        });
        b.on("GET", "/course/(?<id>\\d+)/relative", req -> {
            JsonObject c = findCourse(b.state, req.path("id"));
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject o : b.state.table("courses")) {
                if (id(o) != id(c) && o.get("status").getAsInt() == 1) others.add(o);
            }
            // The same category first, then the same teacher, then the most studied.
            others.sort(Comparator.comparing((JsonObject o) -> !o.get("category_id").equals(c.get("category_id")))
                    .thenComparing(o -> !o.get("user_id").equals(c.get("user_id")))
                    .thenComparing(o -> -studyCount(b.state, id(o))));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : others) list.add(course(b.state, o));
            return Backend.page(list, req);
        });
        b.on("POST", "/course/(?<id>\\d+)/operation", req -> {
            JsonObject u = req.login();
            JsonObject c = findCourse(b.state, req.path("id"));
            if (!"buy".equals(req.param("method"))) return Backend.envelope(0, "不支持的操作", null);
            JsonObject t = enrol(b.state, id(u), c);
            JsonObject o = new JsonObject();
            o.addProperty("id", id(t));
            o.addProperty("status", t.get("trade_status").getAsInt());
            return Backend.ok(o);
        });

        b.on("GET", "/section", req -> {
            JsonObject c = findCourse(b.state, req.param("course_id", ""));
            JsonObject u = viewer(req);
            int uid = u == null ? 0 : id(u), cid = id(c);
            boolean desc = "desc".equalsIgnoreCase(req.param("order_method", "asc"));
            JsonArray chapters = new JsonArray();
            int firstFree = 0;
            for (JsonObject ch : children(b.state, cid, 0, desc)) {
                JsonObject o = section(ch);
                JsonArray kids = new JsonArray();
                for (JsonObject s : children(b.state, cid, id(ch), desc)) {
                    JsonObject k = section(s);
                    JsonObject rec = studyRecord(b.state, uid, id(s));
                    k.addProperty("record_time", rec == null ? 0 : rec.get("record_time").getAsInt());
                    k.addProperty("is_finish", rec == null ? 0 : rec.get("is_finish").getAsInt());
                    if (firstFree == 0 && s.get("is_free").getAsInt() == 1) firstFree = id(s);
                    kids.add(k);
                }
                o.add("children", kids);
                chapters.add(o);
            }
            JsonObject status = new JsonObject();
            status.addProperty("trade_status", tradeStatus(b.state, uid, cid));
            status.addProperty("last_study_section_id", lastStudySection(b.state, uid, cid));
            status.addProperty("first_free_section_id", firstFree);
            JsonObject result = new JsonObject();
            result.add("course_status", status);
            result.add("sections", chapters);
            return Backend.ok(result);
        });
        b.on("GET", "/section/(?<id>\\d+)/videos", req -> {
            JsonObject u = req.login();
            JsonObject s = findSection(b.state, req.path("id"));
            JsonObject c = b.state.find("courses", s.get("course_id").getAsInt());
            int trade = tradeStatus(b.state, id(u), id(c));
            boolean open = trade >= 2 || id(u) == c.get("user_id").getAsInt() || c.get("rel_price").getAsDouble() == 0
                    || s.get("is_free").getAsInt() == 1;
            if (!open) return Backend.envelope(trade < 0 ? 600 : 601, "付费课程,请购买后观看", null);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"is_live", "live_at", "live_duration", "live_status"}) o.add(k, s.get(k));
            JsonObject room = first(b.state.where("chat_rooms", "section_id", id(s)));
            o.add("room_id", room == null ? JsonNull.INSTANCE : room.get("room_id"));
            o.add("start_time", room == null ? JsonNull.INSTANCE : room.get("start_time"));
            JsonObject rec = studyRecord(b.state, id(u), id(s));
            if (rec == null) {
                o.addProperty("record", "");
            } else {
                JsonObject r = new JsonObject();
                r.add("record_time", rec.get("record_time"));
                o.add("record", r);
            }
            // A recorded section, or a live one with its replay (live_status 5), plays its video; a live one on air (2), its stream.
            boolean playable = s.get("is_live").getAsInt() == 0 || String.valueOf(s.get("live_status").getAsInt()).startsWith("5");
            if (playable) {
                if (s.get("status").getAsInt() != 3 || !s.has("video")) return Backend.envelope(602, "教师未上传视频", null);
                String url = System.getProperty("xtx.image") + s.get("video").getAsString();
                JsonObject urls = new JsonObject();
                for (String k : new String[]{"H", "M", "L"}) urls.addProperty(k, url);
                o.add("urls", urls);
            } else if (String.valueOf(s.get("live_status").getAsInt()).startsWith("2") && room != null) {
                o.add("urls", LiveApi.streamUrls(room));
            }
            return Backend.ok(o);
        });
        b.on("POST", "/section/(?<id>\\d+)/study_record", req -> {
            JsonObject u = req.login();
            JsonObject s = findSection(b.state, req.path("id"));
            int time = req.intParam("record_time", 0);
            // One record per user and section; the newest is the last (the last studied section).
            JsonObject old = studyRecord(b.state, id(u), id(s));
            if (old != null) b.state.table("study_records").remove(old);
            JsonObject r = new JsonObject();
            r.addProperty("user_id", id(u));
            r.add("course_id", s.get("course_id"));
            r.addProperty("section_id", id(s));
            r.addProperty("record_time", time);
            r.addProperty("is_finish", time >= s.get("duration").getAsInt() && s.get("duration").getAsInt() > 0 ? 1 : 0);
            r.addProperty("created_at", old == null ? State.now() : old.get("created_at").getAsString());
            r.addProperty("updated_at", State.now());
            return Backend.ok(b.state.insert("study_records", r));
        });

        b.on("POST", "/favorite/course/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            JsonObject c = findCourse(b.state, req.path("id"));
            if (favorite(b.state, id(u), "course", id(c)) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", id(u));
                f.addProperty("type", "course");
                f.addProperty("target_id", id(c));
                b.state.insert("favorites", f);
            }
            return Backend.envelope(1, "收藏成功", null);
        });
        b.on("DELETE", "/favorite/course/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            JsonObject c = findCourse(b.state, req.path("id"));
            b.state.table("favorites").remove(favorite(b.state, id(u), "course", id(c)));
            return Backend.envelope(1, "取消成功", null);
        });

        // Members of schools: the teacher card of a course and a school's teachers (organization_id,
        // organization_role "teacher" or 1, user_id); role=teacher asks for the caller's own (SchoolApi).
        b.on("GET", "/organization_user", req -> {
            if ("teacher".equals(req.param("role"))) return SchoolApi.memberships(b.state, req);
            if ("1".equals(req.param("organization_role"))) req.params.put("organization_role", "teacher");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : b.state.table("organization_users")) {
                if (!matches(m, "organization_id", req) || !matches(m, "organization_role", req) || !matches(m, "user_id", req)
                        || !SchoolApi.member(m)) continue;
                list.add(membership(b.state, m));
            }
            return Backend.page(list, req);
        });

        // The reviews of a course, newest first, each with its author and the teacher's reply.
        b.on("GET", "/course_comment", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cc : b.state.where("course_comments", "course_id", req.param("course_id", ""))) {
                if (cc.get("pid").getAsInt() != 0) continue;
                JsonObject o = cc.deepCopy();
                JsonObject u = b.state.user(cc.get("user_id").getAsInt());
                JsonObject user = new JsonObject();
                for (String k : new String[]{"id", "name", "gravatar"}) user.add(k, u.get(k));
                o.add("user", user);
                o.add("reply_info", first(b.state.where("course_comments", "pid", id(cc))));
                list.add(0, o);
            }
            return Backend.page(list, req);
        });

        // A payment for the courses not yet paid (course_ids, a list that may hold empty items).
        b.on("POST", "/payment", req -> {
            JsonObject u = req.login();
            JsonArray courseIds = new JsonArray(), tradeIds = new JsonArray();
            double amount = 0;
            for (String cid : req.param("course_ids", "").split(",")) {
                if (cid.trim().isEmpty()) continue;
                JsonObject c = findCourse(b.state, cid.trim());
                if (tradeStatus(b.state, id(u), id(c)) >= 2) continue;
                JsonObject t = enrol(b.state, id(u), c);
                courseIds.add(id(c));
                tradeIds.add(id(t));
                amount += t.get("price").getAsDouble();
            }
            if (courseIds.size() == 0) return Backend.envelope(2, "课程已购买", null);
            JsonObject p = new JsonObject();
            p.addProperty("user_id", id(u));
            p.add("course_ids", courseIds);
            p.add("trade_ids", tradeIds);
            p.addProperty("amount", amount);
            p.addProperty("status", 0);
            b.state.insert("payments", p);
            JsonObject o = new JsonObject();
            o.addProperty("payment_id", id(p));
            o.addProperty("amount", amount);
            // The caller's study cards that can pay this amount.
            JsonArray coupons = new JsonArray();
            for (JsonObject card : b.state.where("user_coupons", "user_id", id(u))) {
                if (PayApi.usable(card, amount)) coupons.add(card);
            }
            o.add("coupon", coupons);
            return Backend.ok(o);
        });

        // The course tab: the category tree of a type, one category with its subtree, the home lists, discounts.
        b.on("GET", "/category", req -> Backend.ok(tree(b.state, req.param("type", "1"), 0)));
        b.on("GET", "/category/(?<id>\\d+)", req -> {
            JsonObject c = category(b.state, Integer.parseInt(req.path("id")));
            if (c == null) throw new Backend.Reply(404, Backend.error(404, "分类不存在"));
            c.add("children", tree(b.state, c.get("type").getAsString(), id(c)));
            return Backend.ok(c);
        });
        b.on("GET", "/index/mobile/v1_6", req -> {
            JsonObject u = viewer(req);
            JsonObject o = new JsonObject();
            o.add("latest_courses", top(courses(b.state, req, "6"), 6));
            o.add("hot_courses", top(courses(b.state, req, "5"), 9));
            o.add("special_courses", top(b.state.table("special_courses"), Integer.MAX_VALUE));
            o.add("teachers", top(teachers(b.state, u == null ? 0 : id(u), null), 6));
            return Backend.ok(o);
        });
        b.on("GET", "/discount", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : b.state.table("discounts")) {
                if (d.get("status").getAsInt() != 1 || d.get("expire_at").getAsString().compareTo(State.now()) < 0) continue;
                JsonObject o = d.deepCopy();
                JsonObject c = b.state.find("courses", d.get("course_id").getAsInt()), course = new JsonObject();
                for (String k : new String[]{"id", "name", "thumb", "user_id"}) course.add(k, c.get(k));
                o.add("course", course);
                list.add(o);
            }
            list.sort(Comparator.comparingInt(d -> d.get("sort").getAsInt()));
            return Backend.page(list, req);
        });

        // Course lists: filtered by category (with its subcategories), school, teacher, live, free, state and the live
        // section's live_status (a list), sorted by sort_id; a teacher's own (role=teacher) in every state.
        b.on("GET", "/course", req -> Backend.page(courses(b.state, req, req.param("sort_id", "0")), req));
        // Live courses, the ones on air first, then the coming ones by start, then the finished.
        b.on("GET", "/course/live", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : courses(b.state, req, "0")) {
                if (c.get("is_live").getAsInt() != 1 || !c.has("live_section")) continue;
                JsonObject ls = c.getAsJsonObject("live_section");
                for (String k : new String[]{"live_at", "live_status", "live_duration"}) c.add(k, ls.get(k));
                c.add("discountBean", c.get("discount"));
                list.add(c);
            }
            list.sort(Comparator.comparingInt(CourseApi::liveOrder).thenComparing(c -> c.get("live_at").getAsString()));
            return Backend.page(list, req);
        });

        // Search: the hot words, and courses by keyword (suggestions, or with detail=1 the courses themselves).
        b.on("GET", "/search/hot", req -> {
            JsonObject o = new JsonObject();
            for (String type : new String[]{"course", "organization"}) {
                List<JsonObject> words = b.state.where("hot_words", "type", type);
                words.sort(Comparator.comparingInt(w -> w.get("sort").getAsInt()));
                JsonArray a = new JsonArray();
                for (JsonObject w : words) a.add(w.get("word"));
                o.add(type + "s", a);
            }
            return Backend.ok(o);
        });
        b.on("GET", "/search/course", req -> {
            String keyword = req.param("keyword", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : courses(b.state, req, "5")) {
                String text = c.get("name").getAsString() + " " + c.get("description").getAsString() + " " + c.get("custom_labels").getAsString();
                if (text.contains(keyword)) found.add(c);
            }
            if ("1".equals(req.param("detail"))) return Backend.page(found, req);
            JsonArray names = new JsonArray();
            for (JsonObject c : found.subList(0, Math.min(10, found.size()))) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("name", c.get("name"));
                names.add(o);
            }
            return Backend.ok(names);
        });

        // The city of the caller's IP address, as Baidu's IP location answers (the cities are ProfileApi's GET /area).
        b.on("GET", "/location/ip", req -> {
            JsonObject at = first(b.state.where("ip_locations", "ip", req.address));
            JsonObject o = new JsonObject();
            if (at == null) {
                o.addProperty("status", 1);
                o.addProperty("message", "IP地址无法定位");
                return o;
            }
            JsonObject city = b.state.find("areas", at.get("area_id").getAsInt());
            JsonObject province = b.state.find("areas", city.get("pid").getAsInt());
            JsonObject detail = new JsonObject(), content = new JsonObject();
            detail.add("province", province.get("title"));
            detail.add("city", city.get("title"));
            content.add("address", city.get("title"));
            content.add("address_detail", detail);
            o.addProperty("address", "CN|" + province.get("title").getAsString() + "|" + city.get("title").getAsString());
            o.add("content", content);
            o.addProperty("status", 0);
            return o;
        });

        // Teachers, filtered by grade, subject and gender (0 for any); following them is LiveApi's.
        b.on("GET", "/teacher", req -> {
            JsonObject u = viewer(req);
            return Backend.page(teachers(b.state, u == null ? 0 : id(u), req), req);
        });

        // The discover tab: the approved schools and the newest courses of each top course category;
        // SchoolMoreActivity: the schools of each school category (keyed by its ename), the most active first.
        b.on("GET", "/discovery", req -> {
            JsonArray orgs = new JsonArray(), categories = new JsonArray();
            for (JsonObject o : schools(b.state, 0)) orgs.add(organization(b.state, o));
            for (JsonObject top : categories(b.state, "1", 0)) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : courses(b.state, req, "6")) if (inCategory(b.state, c.get("category_id").getAsInt(), id(top))) list.add(c);
                if (list.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("category_id", id(top));
                o.add("title", top.get("name"));
                o.add("courses", top(list, 6));
                categories.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("organizations", orgs);
            o.add("categories", categories);
            return Backend.ok(o);
        });
        b.on("GET", "/organization/more", req -> {
            JsonObject o = new JsonObject(), hot = new JsonObject();
            hot.add("pics", pics(schools(b.state, 0)));
            o.add("hot", hot);
            for (JsonObject cat : categories(b.state, "2", 0)) {
                JsonObject section = new JsonObject();
                section.addProperty("category_id", id(cat));
                List<JsonObject> list = schools(b.state, id(cat));
                section.add("pics", pics(list));
                JsonArray orgs = new JsonArray();
                for (JsonObject org : list) {
                    JsonObject x = new JsonObject();
                    for (String k : new String[]{"id", "name", "logo"}) x.add(k, org.get(k));
                    orgs.add(x);
                }
                section.add("organizations", orgs);
                o.add(cat.get("ename").getAsString(), section);
            }
            return Backend.ok(o);
        });

        // A student's review of a course bought (trade_status 2): the trade becomes reviewed (3), the averages change;
        // with pid, the course teacher's reply to a review.
        b.on("POST", "/course_comment", req -> {
            JsonObject u = req.login();
            JsonObject c = findCourse(b.state, req.param("course_id", ""));
            if (req.intParam("pid", 0) != 0) return reply(b.state, u, c, req.intParam("pid", 0), req.param("content", ""));
            JsonObject t = trade(b.state, id(u), id(c));
            int status = t == null ? -1 : t.get("trade_status").getAsInt();
            if (status == 3) return Backend.envelope(0, "您已评价过该课程", null);
            if (status != 2) return Backend.envelope(0, "购买课程后才能评价", null);
            JsonObject cc = new JsonObject();
            cc.addProperty("course_id", id(c));
            cc.addProperty("user_id", id(u));
            cc.addProperty("pid", 0);
            cc.addProperty("is_replied", 0);
            cc.addProperty("content", req.param("content", ""));
            double sum = 0;
            for (String k : new String[]{"description_score", "quality_score", "satisfaction_score"}) {
                cc.addProperty(k, req.intParam(k, 0));
                sum += req.intParam(k, 0);
            }
            cc.addProperty("preservice_score", req.intParam("preservice_score", 0));
            cc.addProperty("avg_score", Math.round(sum / 3 * 10) / 10.0);
            cc.addProperty("x_status", 1);
            cc.addProperty("updated_at", State.now());
            b.state.insert("course_comments", cc);
            t.addProperty("trade_status", 3);
            JsonObject o = cc.deepCopy();
            o.add("course", course(b.state, c));
            return Backend.envelope(1, "评价成功", o);
        });
    }

    /** The course's teacher's one reply (pid) to a review of the course; the review is marked replied. */
    private static JsonObject reply(State s, JsonObject u, JsonObject c, int pid, String content) {
        JsonObject review = s.find("course_comments", pid);
        if (c.get("user_id").getAsInt() != id(u)) return Backend.envelope(0, "只能回复自己课程的评价", null);
        if (review == null || review.get("course_id").getAsInt() != id(c) || review.get("pid").getAsInt() != 0) {
            return Backend.envelope(0, "评价不存在", null);
        }
        if (!s.where("course_comments", "pid", pid).isEmpty()) return Backend.envelope(0, "您已回复过该评价", null);
        if (content.trim().isEmpty()) return Backend.envelope(0, "不能没有回复哦~", null);
        JsonObject r = new JsonObject();
        r.addProperty("course_id", id(c));
        r.addProperty("user_id", id(u));
        r.addProperty("pid", pid);
        r.addProperty("is_replied", 0);
        r.addProperty("content", content);
        for (String k : new String[]{"description_score", "preservice_score", "quality_score", "satisfaction_score", "avg_score"}) r.addProperty(k, 0);
        r.addProperty("x_status", 1);
        r.addProperty("updated_at", State.now());
        review.addProperty("is_replied", 1);
        return Backend.envelope(1, "回复成功", s.insert("course_comments", r));
    }

    /** The first items of a list. */
    static JsonArray top(List<JsonObject> list, int n) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list.subList(0, Math.min(n, list.size()))) a.add(o);
        return a;
    }

    /** The categories of a type under a parent, by sort. */
    static List<JsonObject> categories(State s, String type, int pid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.where("categories", "pid", pid)) if (c.get("type").getAsString().equals(type)) list.add(c);
        list.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
        return list;
    }

    /** The categories of a type under a parent, each with its children, as CategoryMainBean reads them. */
    static JsonArray tree(State s, String type, int pid) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories(s, type, pid)) {
            JsonObject o = c.deepCopy();
            o.add("children", tree(s, type, id(c)));
            a.add(o);
        }
        return a;
    }

    /** Whether a category is this one or lies under it. */
    static boolean inCategory(State s, int categoryId, int ancestor) {
        for (JsonObject c = s.find("categories", categoryId); c != null; c = s.find("categories", c.get("pid").getAsInt())) {
            if (id(c) == ancestor) return true;
        }
        return false;
    }

    /**
     * The courses that a list asks for (category_id with its subcategories, organization_id, user_id,
     * is_live, is_free, status, x_status; a student sees only courses on sale), as course views in the
     * order of sort_id: 1 and 6 newest, 4 best rated, 5 best selling, 7 hottest, else as created.
     */
    static List<JsonObject> courses(State s, Backend.Req req, String sortId) {
        boolean teacher = "teacher".equals(req.param("role"));
        String category = req.param("category_id", ""), isFree = req.param("is_free", "");
        String status = req.param("status", teacher ? "" : "1"), xStatus = req.param("x_status", teacher ? "" : "1");
        String liveStatus = req.param("live_status", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : s.table("courses")) {
            if (!category.isEmpty() && !inCategory(s, row.get("category_id").getAsInt(), Integer.parseInt(category))) continue;
            if (!matches(row, "organization_id", req) || !matches(row, "user_id", req) || !matches(row, "is_live", req)) continue;
            if (!status.isEmpty() && !row.get("status").getAsString().equals(status)) continue;
            if (!xStatus.isEmpty() && !row.get("x_status").getAsString().equals(xStatus)) continue;
            JsonObject c = course(s, row);
            if (!isFree.isEmpty() && (c.get("rel_price").getAsDouble() == 0) != "1".equals(isFree)) continue;
            if (!liveStatus.isEmpty() && !(c.has("live_section")
                    && Arrays.asList(liveStatus.split(",")).contains(c.getAsJsonObject("live_section").get("live_status").getAsString()))) continue;
            list.add(c);
        }
        switch (sortId) {
            case "1":
            case "6":
                list.sort(Comparator.comparing((JsonObject c) -> c.get("created_at").getAsString()).thenComparingInt(CourseApi::id).reversed());
                break;
            case "4":
                list.sort(Comparator.comparingDouble(c -> -c.get("avg_score").getAsDouble()));
                break;
            case "5":
                list.sort(Comparator.comparingInt(c -> -c.get("study_count").getAsInt()));
                break;
            case "7":
                list.sort(Comparator.comparingInt(c -> -(c.get("study_count").getAsInt() + c.get("follow_count").getAsInt() + c.get("comment_count").getAsInt())));
                break;
            default:
        }
        return list;
    }

    /** A live course by the first digit of its live_status: 0 on air (2), 1 to come (0, 1), 2 finished (3 to 5). */
    static int liveOrder(JsonObject c) {
        char digit = c.get("live_status").getAsString().charAt(0);
        return digit == '2' ? 0 : digit < '2' ? 1 : 2;
    }

    /**
     * The teachers (users with is_teacher 1) as the teacher lists read them, the most followed first;
     * a request filters them by grade_id, subject_id and gender (0 for any).
     */
    static List<JsonObject> teachers(State s, int viewerId, Backend.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.where("users", "is_teacher", 1)) {
            JsonObject p = u.has("profile") ? u.getAsJsonObject("profile") : new JsonObject();
            if (req != null) {
                String grade = req.param("grade_id", ""), subject = req.param("subject_id", ""), gender = req.param("gender", "0");
                if (!grade.isEmpty() && !(p.has("grade_ids") && p.getAsJsonArray("grade_ids").contains(new JsonPrimitive(Integer.parseInt(grade))))) continue;
                if (!subject.isEmpty() && !(p.has("subject_id") && p.get("subject_id").getAsString().equals(subject))) continue;
                if (!"0".equals(gender) && !(p.has("gender") && p.get("gender").getAsString().equals(gender))) continue;
            }
            int uid = id(u);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "gravatar"}) o.add(k, u.get(k));
            o.addProperty("is_followed", favorite(s, viewerId, "user", uid) == null ? 0 : 1);
            JsonObject member = first(s.where("organization_users", "user_id", uid));
            o.addProperty("organization_id", member == null ? 0 : member.get("organization_id").getAsInt());
            JsonObject tp = teacher(s, uid).getAsJsonObject("profile");
            tp.addProperty("id", uid);
            tp.addProperty("following_count", s.where("favorites", "user_id", uid).stream().filter(f -> "user".equals(f.get("type").getAsString())).count());
            tp.addProperty("introduction", member == null ? "" : member.get("introduction").getAsString());
            o.add("teacher_profile", tp);
            JsonArray online = new JsonArray();
            for (JsonObject c : s.where("courses", "user_id", uid)) if (c.get("status").getAsInt() == 1) online.add(course(s, c));
            o.add("online_courses", online);
            list.add(o);
        }
        list.sort(Comparator.comparingInt(t -> -t.getAsJsonObject("teacher_profile").get("follower_count").getAsInt()));
        return list;
    }

    /** The approved schools (of a category, 0 for all), the ones with the most courses first. */
    static List<JsonObject> schools(State s, int categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.where("organizations", "status", 1)) {
            if (categoryId == 0 || o.get("category_id").getAsInt() == categoryId) list.add(o);
        }
        list.sort(Comparator.comparingInt(o -> -s.where("courses", "organization_id", id(o)).size()));
        return list;
    }

    /** Schools as SchoolMoreBean's pictures read them: name, logo and banner. */
    static JsonArray pics(List<JsonObject> schools) {
        JsonArray a = new JsonArray();
        for (JsonObject org : schools) {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"id", "name", "logo"}) p.add(k, org.get(k));
            p.add("bg_pic", org.getAsJsonObject("profile").get("big_banner"));
            p.add("pic_name", org.get("name"));
            a.add(p);
        }
        return a;
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The course of this id, or a 404 answer. */
    static JsonObject findCourse(State s, String id) throws Backend.Reply {
        JsonObject c = id.matches("\\d+") ? s.find("courses", Integer.parseInt(id)) : null;
        if (c == null) throw new Backend.Reply(404, Backend.error(404, "课程不存在"));
        return c;
    }

    /** The section (not a chapter) of this id, or a 404 answer. */
    static JsonObject findSection(State s, String id) throws Backend.Reply {
        JsonObject c = s.find("sections", Integer.parseInt(id));
        if (c == null || c.get("pid").getAsInt() == 0) throw new Backend.Reply(404, Backend.error(404, "课节不存在"));
        return c;
    }

    /** The caller when a token comes, null without one; an unknown token answers 401. */
    static JsonObject viewer(Backend.Req req) throws Backend.Reply {
        String token = req.token();
        return token == null || token.isEmpty() ? null : req.login();
    }

    /** A course as CourseBean reads it (lists and details alike): its counts computed from the state. */
    static JsonObject course(State s, JsonObject row) {
        JsonObject o = row.deepCopy();
        int cid = id(row);
        int sections = 0, duration = 0;
        JsonObject live = null;
        for (JsonObject ch : children(s, cid, 0, false)) {
            for (JsonObject sec : children(s, cid, id(ch), false)) {
                sections++;
                duration += sec.get("duration").getAsInt();
                // The live section: the first one not yet finished (live_status read by its first digit), else the last.
                if (live == null || String.valueOf(live.get("live_status").getAsInt()).charAt(0) >= '3') live = sec;
            }
        }
        o.addProperty("section_count", sections);
        o.addProperty("duration", duration);
        o.addProperty("study_count", studyCount(s, cid));
        o.addProperty("follow_count", s.where("favorites", "target_id", cid).stream().filter(f -> "course".equals(f.get("type").getAsString())).count());
        double[] sums = new double[5];
        int comments = 0;
        String[] fields = {"avg_score", "description_score", "preservice_score", "quality_score", "satisfaction_score"};
        for (JsonObject cc : s.where("course_comments", "course_id", cid)) {
            if (cc.get("pid").getAsInt() != 0) continue;
            comments++;
            for (int i = 0; i < 5; i++) sums[i] += cc.get(fields[i]).getAsDouble();
        }
        o.addProperty("comment_count", comments);
        String[] avgs = {"avg_score", "avg_description", "avg_preservice", "avg_quality", "avg_satisfaction"};
        for (int i = 0; i < 5; i++) o.addProperty(avgs[i], comments == 0 ? 0 : Math.round(sums[i] / comments * 10) / 10.0);
        o.add("teacher", teacher(s, row.get("user_id").getAsInt()));
        JsonObject user = teacher(s, row.get("user_id").getAsInt());
        user.remove("profile");
        o.add("user", user);
        o.add("category", category(s, row.get("category_id").getAsInt()));
        o.add("organization", organization(s, s.find("organizations", row.get("organization_id").getAsInt())));
        // A discount on sale sets the prices.
        JsonObject d = discount(s, cid);
        o.add("discount", d);
        if (d != null) for (String k : new String[]{"price", "rel_price"}) o.add(k, d.get(k));
        if (row.get("is_live").getAsInt() == 1 && live != null) {
            JsonObject ls = section(live);
            ls.add("chat_room", first(s.where("chat_rooms", "section_id", id(live))));
            o.add("live_section", ls);
        }
        if (!o.has("notice")) o.addProperty("notice", "");
        return o;
    }

    /** A chapter or section as ChapterBean reads it (without its video). */
    static JsonObject section(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("video");
        return o;
    }

    /** The chapters (pid 0) or the sections of a chapter, by sort. */
    static List<JsonObject> children(State s, int courseId, int pid, boolean desc) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sec : s.where("sections", "course_id", courseId)) if (sec.get("pid").getAsInt() == pid) list.add(sec);
        Comparator<JsonObject> bySort = Comparator.comparingInt(x -> x.get("sort").getAsInt());
        list.sort(desc ? bySort.reversed() : bySort);
        return list;
    }

    /** A user as the course beans read a teacher: id, name, phone, gravatar and a public profile with counts. */
    static JsonObject teacher(State s, int userId) {
        JsonObject u = s.user(userId);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "phone", "gravatar"}) o.add(k, u.get(k));
        JsonObject p = u.has("profile") ? u.getAsJsonObject("profile").deepCopy() : new JsonObject();
        for (String k : new String[]{"account_remain", "income_total", "income_remain", "income_yesterday"}) p.remove(k);
        p.addProperty("user_id", userId);
        p.addProperty("course_count", s.where("courses", "user_id", userId).size());
        p.addProperty("follower_count", s.where("favorites", "target_id", userId).stream().filter(f -> "user".equals(f.get("type").getAsString())).count());
        o.add("profile", p);
        return o;
    }

    /** A school as the organization beans read it: counts, category and owner. */
    static JsonObject organization(State s, JsonObject row) {
        if (row == null) return null;
        JsonObject o = row.deepCopy();
        int oid = id(row);
        o.addProperty("course_count", s.where("courses", "organization_id", oid).size());
        o.addProperty("teacher_count", s.where("organization_users", "organization_id", oid).stream().filter(m -> "teacher".equals(m.get("organization_role").getAsString()) && SchoolApi.member(m)).count());
        o.add("category", category(s, row.get("category_id").getAsInt()));
        JsonObject owner = teacher(s, row.get("user_id").getAsInt());
        owner.remove("profile");
        o.add("user", owner);
        return o;
    }

    /** A membership with its user, its school and the user's courses in that school. */
    static JsonObject membership(State s, JsonObject m) {
        JsonObject o = m.deepCopy();
        int uid = m.get("user_id").getAsInt();
        o.add("user", teacher(s, uid));
        o.add("organization", organization(s, s.find("organizations", m.get("organization_id").getAsInt())));
        int count = 0;
        for (JsonObject c : s.where("courses", "user_id", uid)) {
            if (c.get("organization_id").equals(m.get("organization_id"))) count++;
        }
        o.addProperty("course_count", count);
        return o;
    }

    /** A category as the beans read it, without its children. */
    static JsonObject category(State s, int id) {
        JsonObject c = s.find("categories", id);
        return c == null ? null : c.deepCopy();
    }

    /** The course's discount on sale (status 1), or null. */
    static JsonObject discount(State s, int courseId) {
        for (JsonObject d : s.where("discounts", "course_id", courseId)) if (d.get("status").getAsInt() == 1) return d;
        return null;
    }

    static int studyCount(State s, int courseId) {
        int n = 0;
        for (JsonObject t : s.where("trades", "course_id", courseId)) if (t.get("trade_status").getAsInt() >= 2) n++;
        return n;
    }

    /** The user's trade of a course, or null. */
    static JsonObject trade(State s, int userId, int courseId) {
        for (JsonObject t : s.where("trades", "user_id", userId)) if (t.get("course_id").getAsInt() == courseId) return t;
        return null;
    }

    /** The trade_status of the user and course: -1 without a trade. */
    static int tradeStatus(State s, int userId, int courseId) {
        JsonObject t = trade(s, userId, courseId);
        return t == null ? -1 : t.get("trade_status").getAsInt();
    }

    /** Creates or renews the user's trade of a course: a free one is paid at once (2), else it waits for payment (1). */
    static JsonObject enrol(State s, int userId, JsonObject course) {
        JsonObject t = trade(s, userId, id(course));
        JsonObject d = discount(s, id(course));
        double price = (d == null ? course : d).get("rel_price").getAsDouble();
        if (t == null) {
            t = new JsonObject();
            t.addProperty("user_id", userId);
            t.addProperty("course_id", id(course));
            t.addProperty("trade_status", -1);
            t.addProperty("expire_at", "");
            t.addProperty("payment_id", 0);
            s.insert("trades", t);
        }
        if (t.get("trade_status").getAsInt() < 0) {
            t.addProperty("trade_status", price == 0 ? 2 : 1);
            t.addProperty("price", price);
        }
        return t;
    }

    static JsonObject favorite(State s, int userId, String type, int targetId) {
        for (JsonObject f : s.where("favorites", "user_id", userId)) {
            if (type.equals(f.get("type").getAsString()) && f.get("target_id").getAsInt() == targetId) return f;
        }
        return null;
    }

    static JsonObject studyRecord(State s, int userId, int sectionId) {
        for (JsonObject r : s.where("study_records", "user_id", userId)) if (r.get("section_id").getAsInt() == sectionId) return r;
        return null;
    }

    /** The section the user studied last in a course (the newest study record), 0 without one. */
    static int lastStudySection(State s, int userId, int courseId) {
        int last = 0;
        for (JsonObject r : s.where("study_records", "user_id", userId)) {
            if (r.get("course_id").getAsInt() == courseId) last = r.get("section_id").getAsInt();
        }
        return last;
    }

    static boolean matches(JsonObject row, String field, Backend.Req req) {
        String want = req.param(field, "");
        return want.isEmpty() || (row.has(field) && row.get(field).getAsString().equals(want));
    }
}
