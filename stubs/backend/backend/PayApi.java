// Stand-in for the app's backend: payments, trades, charges, bills and study cards.
// No payment gateway stands behind it: Alipay's order string and WeChat's prepay fields are made from
// the payment or charge, and a payment's third-party part, or a charge, is settled when the app
// confirms it (GET /payment/{id}, GET /charge/{id}), which the app does on its channel's answer only.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class PayApi {

    static void register(Backend b) {
        // Pays a payment from a study card, the balance (with the SMS code, when the balance alone pays)
        // and a third party (Alipay's order string or WeChat's prepay fields for what is left).
        b.on("PUT", "/payment/{id}", req -> {
            JsonObject u = req.login();
            JsonObject p = mine(b.state, "payments", u, req.path("id"), "订单不存在");
            if (p.get("status").getAsInt() == 1) return Backend.envelope(0, "订单已支付", null);
            double amount = p.get("amount").getAsDouble(), card = 0;
            String type = req.param("payment_type", "");
            JsonObject coupon = null;
            if (req.intParam("use_coupon", 0) == 1) {
                coupon = b.state.find("user_coupons", req.intParam("coupon_id", 0));
                if (coupon == null || coupon.get("user_id").getAsInt() != id(u) || !usable(coupon, amount)) {
                    return Backend.envelope(0, "学习卡不可用", null);
                }
                card = Math.min(coupon.get("remain_amount").getAsDouble(), amount);
            }
            double remain = req.intParam("use_remain", 0) == 1 ? Math.min(balance(u), money(amount - card)) : 0;
            double third = money(amount - card - remain);
            boolean channel = req.intParam("use_thirdparty", 0) == 1 && (type.equals("alimobile") || type.equals("wxmobile"));
            if (third > 0 && !channel) return Backend.envelope(0, "remain".equals(type) ? "余额不足" : "请选择支付方式", null);
            if ("remain".equals(type) && coupon == null
                    && !AccountApi.useCode(b.state, u.get("phone").getAsString(), req.param("code", ""))) {
                return Backend.envelope(0, "验证码错误", null);
            }
            p.addProperty("payment_type", type.isEmpty() ? "coupon" : type);
            p.addProperty("coupon_id", coupon == null ? 0 : id(coupon));
            p.addProperty("coupon_paid", card);
            p.addProperty("remain_paid", remain);
            p.addProperty("third_paid", third);
            if (third == 0) {
                settle(b.state, p);
                return Backend.envelope(1, "支付成功", null);
            }
            String tradeNo = "P" + id(p);
            return Backend.ok(type.equals("alimobile") ? alipayOrder(tradeNo, third, "购买课程") : weChatPrepay(tradeNo, third));
        });
        b.on("GET", "/payment/{id}", req -> {
            JsonObject p = mine(b.state, "payments", req.login(), req.path("id"), "订单不存在");
            if (p.get("status").getAsInt() == 0 && p.has("third_paid") && p.get("third_paid").getAsDouble() > 0) settle(b.state, p);
            return p.get("status").getAsInt() == 1 ? Backend.envelope(1, "支付成功", null) : Backend.envelope(0, "订单未支付", null);
        });

        // The caller's trades as MyCourseBean reads them: by status, name and sort.
        b.on("GET", "/user/course", req -> {
            JsonObject u = req.login();
            String status = req.param("status", ""), name = req.param("name", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.state.where("trades", "user_id", id(u))) {
                int ts = tradeStatus(t);
                // 1 unpaid, 2 paid and not reviewed, 3 paid (交易成功: reviewed or not), -2 expired.
                boolean in = status.isEmpty() ? ts != -1 : status.equals("1") ? ts == 0 || ts == 1
                        : status.equals("3") ? ts >= 2 : String.valueOf(ts).equals(status);
                JsonObject c = b.state.find("courses", t.get("course_id").getAsInt());
                if (in && c.get("name").getAsString().contains(name)) list.add(myCourse(b.state, t, c));
            }
            // Newest order first; by the last study (learn) or the payment (pay) when asked.
            String sort = req.param("sort", "");
            list.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
            String key = sort.equals("learn") ? "learned_at" : sort.equals("pay") ? "paid_at" : "created_at";
            list.sort(Comparator.comparing((JsonObject o) -> o.get(key).getAsString()).reversed());
            return Backend.page(list, req);
        });
        // Top-ups: a charge waits for its channel (Alipay 3, WeChat 5, as the records show them).
        b.on("POST", "/charge", req -> {
            JsonObject u = req.login();
            String type = req.param("pay_type", ""), amount = req.param("amount", "");
            if (!type.equals("alimobile") && !type.equals("wxmobile")) return Backend.envelope(0, "请选择支付方式", null);
            if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) return Backend.envelope(0, "金额输入有误", null);
            JsonObject c = new JsonObject();
            c.addProperty("user_id", id(u));
            c.addProperty("pay_type", type.equals("alimobile") ? 3 : 5);
            c.addProperty("pay_status", 0);
            c.addProperty("pay_amount", Double.parseDouble(amount));
            c.addProperty("total_amount", Double.parseDouble(amount));
            c.addProperty("pay_detail", "账户充值");
            b.state.insert("charges", c);
            c.addProperty("pay_sn", "C" + id(c));
            JsonObject o = new JsonObject();
            o.addProperty("id", id(c));
            if (type.equals("alimobile")) o.addProperty("pay_parameter", alipayOrder("C" + id(c), Double.parseDouble(amount), "账户充值"));
            else o.add("pay_parameter", weChatPrepay("C" + id(c), Double.parseDouble(amount)));
            return Backend.ok(o);
        });
        b.on("GET", "/charge/{id}", req -> {
            JsonObject u = req.login();
            JsonObject c = mine(b.state, "charges", u, req.path("id"), "充值订单不存在");
            if (c.get("pay_status").getAsInt() == 1) return Backend.envelope(0, "该充值已到账", null);
            c.addProperty("pay_status", 1);
            c.addProperty("updated_at", State.now());
            double amount = c.get("total_amount").getAsDouble();
            profile(u).addProperty("account_remain", money(balance(u) + amount));
            bill(b.state, id(u), 1, amount, "账户充值");
            JsonObject o = new JsonObject();
            o.addProperty("total_amount", amount);
            return Backend.envelope(1, "充值成功", o);
        });
        b.on("GET", "/charge", req -> {
            JsonObject u = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.state.where("charges", "user_id", id(u))) {
                if (!req.param("pay_status", "").isEmpty() && !c.get("pay_status").getAsString().equals(req.param("pay_status"))) continue;
                if (inDates(c, req)) list.add(0, c);
            }
            return Backend.page(list, req);
        });
        // The balance's flow: every move of the balance, newest first.
        b.on("GET", "/user/bill", req -> {
            JsonObject u = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject bill : b.state.where("bills", "user_id", id(u))) if (inDates(bill, req)) list.add(0, bill);
            return Backend.page(list, req);
        });

        // Study cards: 0 unused, 1 used, 2 expired (unused past its date).
        b.on("GET", "/user_coupon", req -> {
            JsonObject u = req.login();
            String status = req.param("status", "0");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject card : b.state.where("user_coupons", "user_id", id(u))) {
                int s = card.get("status").getAsInt() == 1 ? 1 : expired(card) ? 2 : 0;
                if (String.valueOf(s).equals(status)) list.add(card);
            }
            return Backend.page(list, req);
        });
    }

    /** The caller's unused study cards, as the account counts them. */
    static int couponCount(State s, int userId) {
        int n = 0;
        for (JsonObject card : s.where("user_coupons", "user_id", userId)) if (card.get("status").getAsInt() == 0 && !expired(card)) n++;
        return n;
    }

    /** A card that can pay this amount: unused, not expired, with money left and its threshold (type 1) reached. */
    static boolean usable(JsonObject card, double amount) {
        JsonObject kind = card.getAsJsonObject("coupon");
        return card.get("status").getAsInt() == 0 && !expired(card) && card.get("remain_amount").getAsDouble() > 0
                && (kind.get("type").getAsInt() == 0 || amount >= kind.get("full_amount").getAsDouble());
    }

    private static boolean expired(JsonObject card) {
        return card.get("expire_at").getAsString().compareTo(State.now()) < 0;
    }

    /** A move of the user's balance in their bill: type 0 out, 1 in. */
    static void bill(State s, int userId, int type, double amount, String detail) {
        JsonObject bill = new JsonObject();
        bill.addProperty("user_id", userId);
        bill.addProperty("type", type);
        bill.addProperty("amount", amount);
        bill.addProperty("detail", detail);
        s.insert("bills", bill);
    }

    /** A paid payment: the card and the balance give their parts, its trades are paid and numbered. */
    private static void settle(State s, JsonObject p) {
        JsonObject u = s.user(p.get("user_id").getAsInt());
        double remain = p.get("remain_paid").getAsDouble();
        JsonObject card = s.find("user_coupons", p.get("coupon_id").getAsInt());
        if (card != null) {
            card.addProperty("remain_amount", money(card.get("remain_amount").getAsDouble() - p.get("coupon_paid").getAsDouble()));
            if (card.get("remain_amount").getAsDouble() <= 0) card.addProperty("status", 1);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement tid : p.getAsJsonArray("trade_ids")) {
            JsonObject t = s.find("trades", tid.getAsInt());
            if (t == null) continue;
            t.addProperty("trade_status", 2);
            t.addProperty("payment_id", id(p));
            t.addProperty("paid_at", State.now());
            t.addProperty("num", State.now().replaceAll("\\D", "").substring(0, 8) + String.format("%06d", id(t)));
            TeacherApi.credit(s, t);
            names.add("《" + s.find("courses", t.get("course_id").getAsInt()).get("name").getAsString() + "》");
        }
        if (remain > 0) {
            profile(u).addProperty("account_remain", money(balance(u) - remain));
            bill(s, id(u), 0, remain, "购买课程" + String.join("", names));
        }
        p.addProperty("status", 1);
        p.addProperty("paid_at", State.now());
    }

    /** A trade as MyCourseBean reads it: the course, its school and teacher, the order. */
    private static JsonObject myCourse(State s, JsonObject t, JsonObject c) {
        JsonObject view = CourseApi.course(s, c), o = new JsonObject();
        o.addProperty("course_id", id(c));
        o.add("course_name", c.get("name"));
        for (String k : new String[]{"description", "study_count", "is_live", "thumb", "organization_id", "section_count", "duration", "price"}) {
            o.add(k, view.get(k));
        }
        o.addProperty("trade_id", id(t));
        o.addProperty("num", t.has("num") ? t.get("num").getAsString() : "");
        o.addProperty("trade_status", tradeStatus(t));
        o.add("trade_expire_at", t.get("expire_at"));
        o.add("created_at", t.get("created_at"));
        o.addProperty("paid_at", t.has("paid_at") ? t.get("paid_at").getAsString() : t.get("created_at").getAsString());
        o.add("rel_price", t.has("price") ? t.get("price") : c.get("rel_price"));
        o.add("course_rel_price", c.get("rel_price"));
        JsonObject org = view.getAsJsonObject("organization"), teacher = view.getAsJsonObject("teacher");
        o.add("organization_name", org.get("name"));
        o.add("organization_logo", org.get("logo"));
        o.add("teacher_id", teacher.get("id"));
        o.add("teacher_name", teacher.get("name"));
        o.add("teacher_gravatar", teacher.get("gravatar"));
        o.add("teacher_slogan", teacher.getAsJsonObject("profile").get("slogan"));
        int uid = t.get("user_id").getAsInt();
        o.addProperty("last_study_section_id", CourseApi.lastStudySection(s, uid, id(c)));
        String learned = "";
        for (JsonObject r : s.where("study_records", "user_id", uid)) {
            if (r.get("course_id").getAsInt() == id(c)) learned = r.get("updated_at").getAsString();
        }
        o.addProperty("learned_at", learned);
        o.add("course", view);
        return o;
    }

    /** A trade's status as the lists show it: expired (-2) once its expire_at has passed. */
    private static int tradeStatus(JsonObject t) {
        String end = t.get("expire_at").getAsString();
        return !end.isEmpty() && end.compareTo(State.now()) < 0 ? -2 : t.get("trade_status").getAsInt();
    }

    /** The caller's row of a table, or a 404 answer. */
    private static JsonObject mine(State s, String table, JsonObject u, String id, String missing) throws Backend.Reply {
        JsonObject row = id.matches("\\d+") ? s.find(table, Integer.parseInt(id)) : null;
        if (row == null || row.get("user_id").getAsInt() != id(u)) throw new Backend.Reply(404, Backend.error(404, missing));
        return row;
    }

    /** Created between start_date and end_date (yyyy-MM-dd, both days included). */
    private static boolean inDates(JsonObject row, Backend.Req req) {
        String day = row.get("created_at").getAsString().substring(0, 10);
        return day.compareTo(req.param("start_date", "0000-00-00")) >= 0 && day.compareTo(req.param("end_date", "9999-99-99")) <= 0;
    }

    /** Alipay's order string for an amount, signed as the merchant signs it. */
    private static String alipayOrder(String tradeNo, double amount, String subject) {
        // Alipay's own app payment string carries app_id, method, charset, sign_type, timestamp,
        // version and a biz_content JSON holding out_trade_no, total_amount and subject, and is
        // signed with RSA or RSA2 over the sorted parameters; this stub puts out_trade_no,
        // total_amount and subject at the top level and signs with an MD5 hex of the content
        // instead.
        String content = "out_trade_no=" + tradeNo + "&total_amount=" + String.format("%.2f", amount) + "&subject=" + subject;
        return content + "&sign=" + md5(content);
    }

    /** WeChat's prepay fields for an amount, with the merchant's signature over them. */
    private static JsonObject weChatPrepay(String tradeNo, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", System.getProperty("xtx.wx_app_id", "wx0000000000000000"));
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("partnerid", "1900000109");
        // WeChat Pay issues prepayid from its unified order call; this stub builds one locally
        // from an MD5 of the trade number and amount, so the same pair always gives the same id.
        o.addProperty("prepayid", "wx" + md5(tradeNo + amount).substring(0, 28));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String k : o.keySet()) signed.append(k).append('=').append(o.get(k).getAsString()).append('&');
        // WeChat Pay's v2 signature appends "key=" and the merchant API key to the joined fields
        // before the uppercase MD5; this stub hashes the joined fields with no key and keeps the
        // trailing '&'.
        o.addProperty("sign", md5(signed.toString()).toUpperCase());
        return o;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject profile(JsonObject u) {
        if (!u.has("profile")) u.add("profile", new JsonObject());
        return u.getAsJsonObject("profile");
    }

    private static double balance(JsonObject u) {
        return profile(u).has("account_remain") ? profile(u).get("account_remain").getAsDouble() : 0;
    }

    private static double money(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }
}
