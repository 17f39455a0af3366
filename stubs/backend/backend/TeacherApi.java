// Stand-in for the app's backend: the teacher side: joining, course creation, broadcasting, sold courses, review replies, income and withdrawal.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class TeacherApi {

    static void register(Backend b) {
        // Joining the platform's own school (the organization marked xtx) makes the caller a teacher.
        b.on("POST", "/organization_user/xtx", req -> {
            JsonObject u = req.login();
            JsonObject xtx = CourseApi.first(b.state.where("organizations", "xtx", 1));
            boolean member = false;
            for (JsonObject m : b.state.where("organization_users", "user_id", CourseApi.id(u))) {
                member |= m.get("organization_id").getAsInt() == CourseApi.id(xtx);
            }
            if (!member) SchoolApi.join(b.state, CourseApi.id(u), CourseApi.id(xtx), 2, 2);
            u.addProperty("is_teacher", 1);
            JsonObject o = new JsonObject();
            o.addProperty("total_teacher_count", b.state.where("users", "is_teacher", 1).size());
            return Backend.envelope(1, "入驻成功", o);
        });
        // An application to teach, kept for the platform to review on its website.
        b.on("POST", "/account/teacher_apply", req -> {
            JsonObject u = req.login();
            if (u.get("is_teacher").getAsInt() == 1) return Backend.envelope(0, "您已经是老师了", null);
            if (b.state.where("teacher_applies", "user_id", CourseApi.id(u)).isEmpty()) {
                JsonObject a = new JsonObject();
                a.addProperty("user_id", CourseApi.id(u));
                a.addProperty("status", 0);
                b.state.insert("teacher_applies", a);
            }
            return Backend.envelope(1, "申请已提交", null);
        });

        // A new course waits for review (status 0); a live one gets its first section, under review
        // too (live_status 0), and the section's chat room.
        b.on("POST", "/course", req -> {
            JsonObject u = req.login();
            if (u.get("is_teacher").getAsInt() != 1) return Backend.envelope(0, "请先入驻成为老师", null);
            int org = req.intParam("organization_id", 0), uid = CourseApi.id(u);
            if (b.state.where("organization_users", "user_id", uid).stream().noneMatch(m -> m.get("organization_id").getAsInt() == org && SchoolApi.member(m))) {
                return Backend.envelope(0, "请选择您所在的学校", null);
            }
            if (b.state.find("categories", req.intParam("category_id", 0)) == null) return Backend.envelope(0, "请选择课程分类", null);
            String name = req.param("name", "").trim(), price = req.param("rel_price", "");
            if (name.isEmpty()) return Backend.envelope(0, "请填写课程名称", null);
            if (!price.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?")) return Backend.envelope(0, "请输入正确的价格", null);
            boolean live = "1".equals(req.param("is_live"));
            int duration = req.intParam("live_duration", 0);
            String liveAt = req.param("live_at", "");
            if (live && (duration < 30 || duration > 90 || !liveAt.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?"))) {
                return Backend.envelope(0, "请设置直播时间和时长", null);
            }
            JsonObject c = new JsonObject();
            c.addProperty("user_id", uid);
            c.addProperty("organization_id", org);
            c.addProperty("category_id", req.intParam("category_id", 0));
            c.addProperty("is_live", live ? 1 : 0);
            c.addProperty("name", name);
            c.addProperty("thumb", req.param("thumb", ""));
            c.addProperty("price", Double.parseDouble(price));
            c.addProperty("rel_price", Double.parseDouble(price));
            for (String k : new String[]{"description", "introduction", "notice", "custom_labels"}) c.addProperty(k, req.param(k, ""));
            c.addProperty("status", 0);
            c.addProperty("x_status", 1);
            c.addProperty("sync_status", 0);
            c.addProperty("updated_at", State.now());
            b.state.insert("courses", c);
            if (live) {
                if (liveAt.length() == 16) liveAt += ":00";
                JsonObject chapter = section(CourseApi.id(c), 0, "直播课", "", 0);
                b.state.insert("sections", chapter);
                JsonObject s = b.state.insert("sections", section(CourseApi.id(c), CourseApi.id(chapter), name, liveAt, duration));
                JsonObject room = new JsonObject();
                room.addProperty("section_id", CourseApi.id(s));
                room.addProperty("start_time", liveAt);
                b.state.insert("chat_rooms", room).addProperty("room_id", String.valueOf(CourseApi.id(room)));
            }
            return Backend.envelope(1, "发布成功", CourseApi.course(b.state, c));
        });

        // The teacher's stream: the push address (publish_url + publish_key) of a section that passed
        // review; the section goes live and its room hears so. Ending it finishes the section.
        b.on("GET", "/section/{id}/live_upstream", req -> {
            JsonObject s = ownSection(b.state, req);
            int status = s.get("live_status").getAsInt();
            if (status != 1 && status != 2 && status != 12) return Backend.envelope(0, "审核中,请稍后", null);
            s.addProperty("live_status", 2);
            JsonObject room = CourseApi.first(b.state.where("chat_rooms", "section_id", CourseApi.id(s)));
            ChatServer.streamStatus(CourseApi.id(room), "started");
            JsonObject o = new JsonObject();
            o.addProperty("publish_url", System.getProperty("xtx.api").replaceFirst("^http://([^/]+).*", "rtmp://$1/live/"));
            o.addProperty("publish_key", "section-" + CourseApi.id(s) + "?room=" + CourseApi.id(room));
            o.addProperty("room_id", room.get("room_id").getAsString());
            return Backend.ok(o);
        });
        b.on("GET", "/section/{id}/live_finish", req -> {
            JsonObject s = ownSection(b.state, req);
            if (s.get("live_status").getAsInt() != 2) return Backend.envelope(0, "直播未开始", null);
            s.addProperty("live_status", 3);
            JsonObject room = CourseApi.first(b.state.where("chat_rooms", "section_id", CourseApi.id(s)));
            ChatServer.streamStatus(CourseApi.id(room), "finished");
            return Backend.envelope(1, "直播已结束", null);
        });

        // The buyers of one of the caller's courses, the latest first.
        b.on("GET", "/trade", req -> {
            JsonObject u = req.login();
            JsonObject c = CourseApi.findCourse(b.state, req.param("course_id", ""));
            if (c.get("user_id").getAsInt() != CourseApi.id(u)) return Backend.envelope(0, "这不是您的课程", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.state.where("trades", "course_id", CourseApi.id(c))) {
                if (t.get("trade_status").getAsInt() < 2) continue;
                JsonObject buyer = b.state.user(t.get("user_id").getAsInt());
                JsonObject o = new JsonObject();
                o.add("user_id", t.get("user_id"));
                o.add("user_name", buyer.get("name"));
                o.add("user_gravatar", buyer.get("gravatar"));
                o.add("rel_price", t.get("price"));
                o.add("trade_status", t.get("trade_status"));
                o.add("created_at", t.has("paid_at") ? t.get("paid_at") : t.get("created_at"));
                list.add(0, o);
            }
            return Backend.page(list, req);
        });

        // Income: the caller's records (table incomes), newest first, and the sums of the days asked for.
        b.on("GET", "/user/income/detail", req -> {
            JsonObject u = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : b.state.where("incomes", "user_id", CourseApi.id(u))) {
                JsonObject o = i.deepCopy();
                JsonObject consumer = b.state.user(i.get("consumer_id").getAsInt());
                if (consumer != null) o.add("user", CourseApi.teacher(b.state, CourseApi.id(consumer)));
                list.add(0, o);
            }
            return Backend.page(list, req);
        });
        b.on("GET", "/teacher/income/daily", req -> {
            JsonObject u = req.login();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JsonArray sums = new JsonArray();
            long end = day.parse(req.param("end_date", day.format(new Date()))).getTime();
            for (long d = day.parse(req.param("start_date", "")).getTime(); d <= end; d += 86_400_000L) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject i : b.state.where("incomes", "user_id", CourseApi.id(u))) {
                    if (i.get("created_at").getAsString().startsWith(day.format(new Date(d)))) sum = sum.add(i.get("amount").getAsBigDecimal());
                }
                sums.add(sum.doubleValue());
            }
            return Backend.ok(sums);
        });

        // Withdrawals: by status (a list of values), newest first; a new one takes its amount from
        // the withdrawable income.
        b.on("GET", "/withdraw", req -> {
            JsonObject u = req.login();
            List<String> statuses = Arrays.asList(req.param("status", "-2,-1,0,1,2").split(","));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : b.state.where("withdrawals", "user_id", CourseApi.id(u))) {
                if (!statuses.contains(w.get("status").getAsString())) continue;
                JsonObject o = w.deepCopy();
                o.add("bank_account", b.state.find("bank_accounts", w.get("bank_account_id").getAsInt()));
                list.add(0, o);
            }
            return Backend.page(list, req);
        });
        b.on("POST", "/withdraw", req -> {
            JsonObject u = req.login();
            JsonObject p = profile(u);
            String text = req.param("amount", "");
            if (!text.matches("\\d+(\\.\\d{1,2})?")) return Backend.envelope(0, "请输入正确的提现金额", null);
            BigDecimal amount = new BigDecimal(text), remain = money(p, "income_remain");
            if (amount.compareTo(BigDecimal.valueOf(50)) < 0 || amount.compareTo(BigDecimal.valueOf(5000)) > 0) {
                return Backend.envelope(0, "单次提现金额须在50至5000元之间", null);
            }
            if (amount.compareTo(remain) > 0) return Backend.envelope(0, "可提现金额不足", null);
            if (!p.has("id_card_num") || p.get("id_card_num").getAsString().isEmpty()) return Backend.envelope(0, "请先完成实名认证", null);
            JsonObject account = b.state.find("bank_accounts", req.intParam("bank_account_id", 0));
            if (account == null || account.get("user_id").getAsInt() != CourseApi.id(u)) return Backend.envelope(0, "请选择提现账户", null);
            JsonObject w = new JsonObject();
            w.addProperty("user_id", CourseApi.id(u));
            w.addProperty("bank_account_id", CourseApi.id(account));
            w.add("type", account.get("account_type"));
            w.addProperty("amount", amount);
            w.addProperty("status", 0);
            w.addProperty("detail", "提现申请已提交，等待审核");
            w.addProperty("pay_amount", 0);
            w.addProperty("pay_detail", "");
            b.state.insert("withdrawals", w);
            p.addProperty("income_remain", remain.subtract(amount));
            p.addProperty("withdraw_total_amount", money(p, "withdraw_total_amount").add(amount));
            return Backend.envelope(1, "提现申请已提交", remain.subtract(amount));
        });

        // Accounts to withdraw to: 1 Alipay, 2 bank card (its bank looked up by the card's number), 3 WeChat.
        b.on("GET", "/bank_account", req -> {
            JsonObject u = req.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : b.state.where("bank_accounts", "user_id", CourseApi.id(u))) {
                if (req.param("account_type", "").isEmpty() || a.get("account_type").getAsString().equals(req.param("account_type"))) list.add(a);
            }
            return Backend.ok(list);
        });
        b.on("POST", "/bank_account", req -> {
            JsonObject u = req.login();
            int type = req.intParam("account_type", 0);
            String num = req.param("account_num", "").trim();
            if (type < 1 || type > 3 || num.isEmpty()) return Backend.envelope(0, "请填写账户", null);
            JsonObject bank = type == 2 ? card(b.state, num) : null;
            if (type == 2 && (bank == null || !bank.get("bank_code").getAsString().equals(req.param("account_code")))) {
                return Backend.envelope(0, "请输入正确银行卡号", null);
            }
            for (JsonObject a : b.state.where("bank_accounts", "user_id", CourseApi.id(u))) {
                if (a.get("account_type").getAsInt() == type && a.get("account_num").getAsString().equals(num)) return Backend.envelope(0, "该账户已绑定", null);
            }
            JsonObject a = new JsonObject();
            a.addProperty("user_id", CourseApi.id(u));
            a.addProperty("account_type", type);
            a.addProperty("account_num", num);
            a.addProperty("account_code", req.param("account_code", ""));
            a.addProperty("account_name", req.param("account_name", ""));
            a.addProperty("bank_name", bank == null ? "" : bank.get("bank_name").getAsString());
            a.add("bank_user_name", req.param("bank_user_name") != null ? new JsonPrimitive(req.param("bank_user_name")) : profile(u).get("rel_name"));
            a.addProperty("bank_user_ID", "");
            a.add("bank_user_phone", u.get("phone"));
            a.addProperty("x_status", 1);
            a.addProperty("created_at", System.currentTimeMillis() / 1000);
            a.addProperty("updated_at", System.currentTimeMillis() / 1000);
            return Backend.envelope(1, "绑定成功", b.state.insert("bank_accounts", a));
        });
        b.on("PUT", "/bank_account/{id}", req -> {
            JsonObject u = req.login();
            JsonObject a = b.state.find("bank_accounts", Integer.parseInt(req.path("id")));
            if (a == null || a.get("user_id").getAsInt() != CourseApi.id(u)) throw new Backend.Reply(404, Backend.error(404, "账户不存在"));
            if (req.param("account_num", "").trim().isEmpty()) return Backend.envelope(0, "请填写账户", null);
            a.addProperty("account_num", req.param("account_num").trim());
            a.addProperty("updated_at", System.currentTimeMillis() / 1000);
            for (String k : new String[]{"default_bank_account", "default_alipay_account", "default_wechat_account"}) {
                JsonObject chosen = profile(u).getAsJsonObject(k);
                if (chosen != null && chosen.get("id").getAsInt() == CourseApi.id(a)) profile(u).add(k, a.deepCopy());
            }
            return Backend.envelope(1, "修改成功", a);
        });
        b.on("GET", "/card_info", req -> {
            JsonObject bank = card(b.state, req.param("card_num", ""));
            JsonObject o = new JsonObject();
            o.addProperty("card_type", bank == null ? "0" : bank.get("card_type").getAsString());
            o.addProperty("bank_name", bank == null ? "" : bank.get("bank_name").getAsString());
            o.addProperty("bank_code", bank == null ? "" : bank.get("bank_code").getAsString());
            return Backend.ok(o);
        });
    }

    /** A paid trade's price is its teacher's income (a record, and the profile's totals). */
    static void credit(State s, JsonObject trade) {
        BigDecimal amount = trade.get("price").getAsBigDecimal();
        if (amount.signum() <= 0) return;
        JsonObject c = s.find("courses", trade.get("course_id").getAsInt()), teacher = s.user(c.get("user_id").getAsInt());
        JsonObject i = new JsonObject();
        i.add("user_id", c.get("user_id"));
        i.add("consumer_id", trade.get("user_id"));
        i.addProperty("type", 1);
        i.addProperty("target_type", 1);
        i.addProperty("target_id", CourseApi.id(c));
        i.addProperty("amount", amount);
        i.addProperty("detail", s.user(trade.get("user_id").getAsInt()).get("name").getAsString() + " 购买《" + c.get("name").getAsString() + "》");
        i.addProperty("updated_at", State.now());
        s.insert("incomes", i);
        for (String k : new String[]{"income_total", "income_remain"}) profile(teacher).addProperty(k, money(profile(teacher), k).add(amount));
    }

    /**
     * The accounts chosen as default (PUT /account/info?default_bank_account|default_alipay_account|
     * default_wechat_account=id): the caller's own account is kept in the profile, as the account view shows it.
     */
    static void defaults(State s, JsonObject u, Backend.Req req) {
        for (String k : new String[]{"default_bank_account", "default_alipay_account", "default_wechat_account"}) {
            JsonObject a = req.param(k) == null || !req.param(k).matches("\\d+") ? null : s.find("bank_accounts", Integer.parseInt(req.param(k)));
            if (a != null && a.get("user_id").getAsInt() == CourseApi.id(u)) profile(u).add(k, a.deepCopy());
        }
    }

    /** A chapter (pid 0) or a live section of a new course. */
    private static JsonObject section(int courseId, int pid, String name, String liveAt, int duration) {
        JsonObject s = new JsonObject();
        s.addProperty("course_id", courseId);
        s.addProperty("pid", pid);
        s.addProperty("name", name);
        s.addProperty("sort", 1);
        s.addProperty("is_free", 0);
        s.addProperty("duration", 0);
        s.addProperty("status", 3);
        s.addProperty("x_status", 1);
        s.addProperty("is_live", 1);
        s.addProperty("live_at", liveAt);
        s.addProperty("live_status", 0);
        s.addProperty("live_duration", duration);
        return s;
    }

    /** A live section of one of the caller's courses, or a refusal. */
    private static JsonObject ownSection(State s, Backend.Req req) throws Backend.Reply {
        JsonObject u = req.login();
        JsonObject sec = CourseApi.findSection(s, req.path("id"));
        if (sec.get("is_live").getAsInt() != 1 || s.find("courses", sec.get("course_id").getAsInt()).get("user_id").getAsInt() != CourseApi.id(u)) {
            throw new Backend.Reply(200, Backend.envelope(0, "您不能为这节课直播", null));
        }
        return sec;
    }

    /** The bank of a card number by its first digits (table card_bins), or null. */
    private static JsonObject card(State s, String number) {
        if (!number.matches("\\d{16,19}")) return null;
        for (JsonObject bin : s.table("card_bins")) if (number.startsWith(bin.get("bin").getAsString())) return bin;
        return null;
    }

    private static JsonObject profile(JsonObject u) {
        if (!u.has("profile")) u.add("profile", new JsonObject());
        return u.getAsJsonObject("profile");
    }

    private static BigDecimal money(JsonObject profile, String field) {
        return profile.has(field) ? profile.get(field).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
