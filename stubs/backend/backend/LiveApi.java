// Stand-in for the app's backend: live sections, classmates, chat history and the marketing service's gifts, sponsors and red packets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LiveApi {

    /** The marketing service's paths on Config.URL_SERVER_RED. */
    static final String MARKETING = "/marketing/api/v1/marketing";
    private static final Random RANDOM = new Random();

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

        // The course's students (a paid or free enrolment), the latest first.
        b.on("GET", "/course/(?<id>\\d+)/classmates", req -> {
            JsonObject c = CourseApi.findCourse(b.state, req.path("id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.state.where("trades", "course_id", CourseApi.id(c))) {
                if (t.get("trade_status").getAsInt() < 2) continue;
                JsonObject u = b.state.user(t.get("user_id").getAsInt());
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "gravatar"}) o.add(k, u.get(k));
                o.addProperty("level", 1);
                list.add(0, o);
            }
            return Backend.page(list, req);
        });
        // Cancels the caller's enrolment: an unpaid order, or a free course's enrolment.
        b.on("DELETE", "/trade/{id}", req -> {
            JsonObject u = req.login();
            JsonObject t = b.state.find("trades", Integer.parseInt(req.path("id")));
            if (t == null || t.get("user_id").getAsInt() != CourseApi.id(u)) throw new Backend.Reply(404, Backend.error(404, "订单不存在"));
            if (t.get("trade_status").getAsInt() >= 2 && t.get("price").getAsDouble() > 0) return Backend.envelope(0, "付费无法取消报名", null);
            b.state.table("trades").remove(t);
            return Backend.ok(null);
        });

        // Following a user (the live course's teacher): the followed ids among target_ids, follow, unfollow.
        b.on("GET", "/favorite/user/status", req -> {
            JsonObject u = req.login();
            JsonArray ids = new JsonArray();
            for (String t : req.param("target_ids", "").split(",")) {
                if (t.matches("\\d+") && CourseApi.favorite(b.state, CourseApi.id(u), "user", Integer.parseInt(t)) != null) ids.add(Integer.parseInt(t));
            }
            return Backend.ok(ids);
        });
        b.on("POST", "/favorite/user/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            int target = Integer.parseInt(req.path("id"));
            if (b.state.user(target) == null) throw new Backend.Reply(404, Backend.error(404, "用户不存在"));
            if (CourseApi.favorite(b.state, CourseApi.id(u), "user", target) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", CourseApi.id(u));
                f.addProperty("type", "user");
                f.addProperty("target_id", target);
                b.state.insert("favorites", f);
            }
            return Backend.ok(null);
        });
        b.on("DELETE", "/favorite/user/(?<id>\\d+)", req -> {
            JsonObject u = req.login();
            b.state.table("favorites").remove(CourseApi.favorite(b.state, CourseApi.id(u), "user", Integer.parseInt(req.path("id"))));
            return Backend.ok(null);
        });

        // The gifts on sale (type, x_status): the marketing service's list and the gift host's.
        Backend.Handler gifts = req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : b.state.table("gifts")) {
                if (matches(g, "type", req) && matches(g, "x_status", req)) list.add(g);
            }
            return Backend.page(list, req);
        };
        b.on("GET", MARKETING + "/mkt_gift", gifts);
        b.on("GET", "/server/api/v1/mkt_gift", gifts);
        // A gift (gift_id, its price times count) or an amount given to a course's teacher, from the caller's balance.
        b.on("POST", MARKETING + "/sponsor", req -> {
            JsonObject u = req.login();
            JsonObject c = CourseApi.findCourse(b.state, req.param("target_id", ""));
            int count = req.intParam("count", 1);
            JsonObject gift = null;
            if (!req.param("gift_id", "").isEmpty()) {
                gift = b.state.find("gifts", Integer.parseInt(req.param("gift_id")));
                if (gift == null) throw new Backend.Reply(404, Backend.error(404, "礼物不存在"));
            }
            BigDecimal amount = gift != null ? money(gift.get("amount").getAsString()).multiply(BigDecimal.valueOf(count))
                    : money(req.param("amount", "0"));
            if (gift == null && amount.signum() <= 0) return Backend.envelope(0, "请选择打赏金额", null);
            if (!pay(u, amount)) return Backend.envelope(0, "余额不足,请充值后继续", null);
            JsonObject teacher = b.state.user(c.get("user_id").getAsInt());
            credit(teacher, "income_total", amount);
            credit(teacher, "income_remain", amount);
            JsonObject s = new JsonObject();
            s.addProperty("user_id", CourseApi.id(u));
            s.addProperty("target_type", req.intParam("target_type", 1));
            s.addProperty("target_id", CourseApi.id(c));
            s.addProperty("marketing_type", req.intParam("marketing_type", 1));
            s.addProperty("gift_id", gift == null ? 0 : CourseApi.id(gift));
            s.addProperty("count", count);
            s.addProperty("amount", amount);
            return Backend.ok(b.state.insert("sponsors", s));
        });
        // What each user gave to a course, the most first, and the sum.
        b.on("GET", MARKETING + "/sponsor/rank", req -> {
            req.login();
            Map<Integer, BigDecimal> byUser = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject s : b.state.where("sponsors", "target_id", req.param("target_id", ""))) {
                if (!matches(s, "target_type", req)) continue;
                BigDecimal a = s.get("amount").getAsBigDecimal();
                byUser.merge(s.get("user_id").getAsInt(), a, BigDecimal::add);
                total = total.add(a);
            }
            List<JsonObject> detail = new ArrayList<>();
            byUser.entrySet().stream().sorted((x, y) -> y.getValue().compareTo(x.getValue())).forEach(e -> {
                JsonObject d = new JsonObject();
                d.addProperty("amount", e.getValue());
                d.add("user", user(b.state, e.getKey()));
                detail.add(d);
            });
            JsonObject o = Backend.page(detail, req);
            JsonObject result = new JsonObject();
            result.addProperty("total_amount", total);
            result.add("detail", o.get("result"));
            o.add("result", result);
            return o;
        });

        // A red packet for a course's live room, paid from the caller's balance: type 1 split at random, 2 in equal parts.
        b.on("POST", MARKETING + "/red_packet", req -> {
            JsonObject u = req.login();
            JsonObject c = CourseApi.findCourse(b.state, req.param("target_id", ""));
            BigDecimal total = money(req.param("total_amount", "0"));
            int users = req.intParam("total_user", 0);
            if (users < 1 || users > 100) return Backend.envelope(0, "红包个数为1到100个", null);
            if (total.compareTo(BigDecimal.valueOf(20000)) > 0) return Backend.envelope(0, "单个支付总额不可超过20000元", null);
            BigDecimal each = total.divide(BigDecimal.valueOf(users), 2, RoundingMode.DOWN);
            if (each.compareTo(new BigDecimal("0.01")) < 0) return Backend.envelope(0, "每个红包单价不能少于0.01", null);
            if (each.compareTo(BigDecimal.valueOf(200)) > 0) return Backend.envelope(0, "单个红包金额不可超过200元", null);
            if (!pay(u, total)) return Backend.envelope(0, "余额不足,请充值后重新操作", null);
            JsonObject r = new JsonObject();
            r.addProperty("user_id", CourseApi.id(u));
            r.addProperty("marketing_type", req.intParam("marketing_type", 1));
            r.addProperty("target_id", CourseApi.id(c));
            r.addProperty("type", req.intParam("type", 1));
            r.addProperty("content", req.param("content", "恭喜发财,大吉大利"));
            r.addProperty("total_amount", total);
            r.addProperty("total_user", users);
            r.addProperty("left_amount", total);
            r.addProperty("left_user", users);
            return Backend.ok(b.state.insert("red_packets", r));
        });
        // A red packet with who got what: code 1 the caller has grabbed it, 2 some is left, 3 none is left, 4 over 24 hours.
        b.on("GET", MARKETING + "/red_packet/{id}", req -> {
            JsonObject u = req.login();
            JsonObject r = redPacket(b.state, req.path("id"));
            JsonArray details = new JsonArray();
            boolean mine = false;
            for (JsonObject g : b.state.where("red_packet_grabs", "red_packet_id", CourseApi.id(r))) {
                JsonObject d = new JsonObject();
                d.add("amount", g.get("amount"));
                d.add("user", user(b.state, g.get("user_id").getAsInt()));
                details.add(d);
                mine |= g.get("user_id").getAsInt() == CourseApi.id(u);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"id", "content", "type", "total_amount", "left_amount", "total_user", "left_user"}) data.add(k, r.get(k));
            data.add("user", user(b.state, r.get("user_id").getAsInt()));
            data.add("details", details);
            int code = mine ? 1 : r.get("left_user").getAsInt() == 0 ? 3 : expired(r) ? 4 : 2;
            JsonObject o = Backend.envelope(code, code == 1 ? "已领取" : code == 2 ? "未领取" : code == 3 ? "手慢了,红包派完了" : "该红包已超过24小时", null);
            o.add("data", data);
            return o;
        });
        // The caller's share of a red packet, into the caller's balance: the last one takes what is left.
        b.on("GET", MARKETING + "/red_packet/{id}/grab", req -> {
            JsonObject u = req.login();
            JsonObject r = redPacket(b.state, req.path("id"));
            for (JsonObject g : b.state.where("red_packet_grabs", "red_packet_id", CourseApi.id(r))) {
                if (g.get("user_id").getAsInt() == CourseApi.id(u)) return Backend.envelope(0, "你已经领取过这个红包了", null);
            }
            int left = r.get("left_user").getAsInt();
            if (left == 0) return Backend.envelope(3, "手慢了,红包派完了", null);
            if (expired(r)) return Backend.envelope(4, "该红包已超过24小时", null);
            BigDecimal leftAmount = r.get("left_amount").getAsBigDecimal();
            BigDecimal amount;
            if (left == 1) {
                amount = leftAmount;
            } else if (r.get("type").getAsInt() == 2) {
                amount = r.get("total_amount").getAsBigDecimal().divide(r.get("total_user").getAsBigDecimal(), 2, RoundingMode.DOWN);
            } else {
                // At random between 0.01 and twice the mean of what is left, leaving 0.01 for each of the others.
                long cents = leftAmount.movePointRight(2).longValue();
                long max = Math.min(cents * 2 / left, cents - (left - 1));
                amount = BigDecimal.valueOf(1 + (long) (RANDOM.nextDouble() * Math.max(1, max - 1)), 2);
            }
            r.addProperty("left_amount", leftAmount.subtract(amount));
            r.addProperty("left_user", left - 1);
            credit(u, "account_remain", amount);
            JsonObject g = new JsonObject();
            g.addProperty("red_packet_id", CourseApi.id(r));
            g.addProperty("user_id", CourseApi.id(u));
            g.addProperty("amount", amount);
            b.state.insert("red_packet_grabs", g);
            JsonObject o = Backend.envelope(1, "抢红包成功", null);
            JsonObject data = new JsonObject();
            data.addProperty("amount", amount);
            o.add("data", data);
            return o;
        });
    }

    /**
     * A live section's stream changes, as the teacher's streaming reports it: started and connected
     * put it live (live_status 2), finished ends it (3, the replay still to come); its room hears
     * of it (ChatServer.streamStatus).
     */
    public static void stream(State s, int sectionId, String status) {
        JsonObject section = s.find("sections", sectionId);
        if ("started".equals(status) || "connected".equals(status)) section.addProperty("live_status", 2);
        if ("finished".equals(status)) section.addProperty("live_status", 3);
        for (JsonObject room : s.where("chat_rooms", "section_id", sectionId)) ChatServer.streamStatus(CourseApi.id(room), status);
    }

    /** The play URLs of a live section's stream (ORIGIN of flv, hls and rtmp), on the stand-in's host. */
    static JsonObject streamUrls(JsonObject room) {
        String host = System.getProperty("xtx.red");
        String[][] kinds = {{"flv", host + "/live/" + room.get("room_id").getAsString() + ".flv"},
                {"hls", host + "/live/" + room.get("room_id").getAsString() + ".m3u8"},
                {"rtmp", host.replaceFirst("^http", "rtmp") + "/live/" + room.get("room_id").getAsString()}};
        JsonObject urls = new JsonObject();
        for (String[] k : kinds) {
            JsonObject o = new JsonObject();
            o.addProperty("ORIGIN", k[1]);
            urls.add(k[0], o);
        }
        return urls;
    }

    /** The messages sent to a live room, in the order sent. */
    static List<JsonObject> roomChat(State state, String roomId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : state.where("chat_messages", "to", roomId)) {
            if ("livechat".equals(m.get("chat_type").getAsString())) list.add(m);
        }
        return list;
    }

    private static JsonObject redPacket(State s, String id) throws Backend.Reply {
        JsonObject r = id.matches("\\d+") ? s.find("red_packets", Integer.parseInt(id)) : null;
        if (r == null) throw new Backend.Reply(404, Backend.error(404, "红包不存在"));
        return r;
    }

    private static boolean expired(JsonObject r) {
        try {
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("created_at").getAsString()).getTime();
            return System.currentTimeMillis() - at > 24 * 3600_000L;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user as the marketing beans read one. */
    private static JsonObject user(State s, int id) {
        JsonObject u = s.user(id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        for (String k : new String[]{"id", "name", "gravatar"}) o.add(k, u.get(k));
        return o;
    }

    private static BigDecimal money(String value) throws Backend.Reply {
        try {
            return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Backend.Reply(200, Backend.envelope(0, "金额不正确", null));
        }
    }

    /** Takes an amount from the user's balance; false when the balance is too little. */
    private static boolean pay(JsonObject user, BigDecimal amount) {
        BigDecimal remain = user.getAsJsonObject("profile").get("account_remain").getAsBigDecimal();
        if (remain.compareTo(amount) < 0) return false;
        user.getAsJsonObject("profile").addProperty("account_remain", remain.subtract(amount));
        return true;
    }

    private static void credit(JsonObject user, String field, BigDecimal amount) {
        JsonObject p = user.getAsJsonObject("profile");
        p.addProperty(field, (p.has(field) ? p.get(field).getAsBigDecimal() : BigDecimal.ZERO).add(amount));
    }

    private static boolean matches(JsonObject row, String field, Backend.Req req) {
        String want = req.param(field, "");
        return want.isEmpty() || (row.has(field) && row.get(field).getAsString().equals(want));
    }
}
