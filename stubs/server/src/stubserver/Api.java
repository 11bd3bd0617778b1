// Stand-in for the course shop's backend: the endpoint handlers and their rules.
package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.Model.*;

import static stubserver.StubServer.*;

/** One handler per endpoint path (the paths APIProtocol builds), all run under the server's lock. */
final class Api {

    /** Thrown by a handler to answer at once with the given body. */
    static final class Reply extends RuntimeException {
        final Map<String, Object> body;

        Reply(Map<String, Object> body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    /** The request params of one call. */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }
    }

    private final StubServer srv;
    private final Catalogue cat;
    final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Object[]> sms = new HashMap<>();          // mobile|use -> {code, expiresAt}
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Delivery> deliveries = new LinkedHashMap<>();
    private final Map<String, int[]> tokens = new HashMap<>();           // play token -> {lessonId}
    private long nextId = 1000;

    Api(StubServer srv) {
        this.srv = srv;
        this.cat = srv.cat;
    }

    void register(Map<String, Function<Map<String, String>, Map<String, Object>>> r) {
        put(r, "/api/user/sendVerifyCode", this::sendCode);
        put(r, "/api/user/register", this::registerUser);
        put(r, "/api/user/login", this::loginAccount);
        put(r, "/api/user/loginMobile", this::loginMobile);
        put(r, "/api/user/checkVerifyCode", q -> codeReply(checkSms(q.s("mobile"), q.s("use"), q.s("verify_code"), false)));
        put(r, "/api/user/findPassword", this::findPassword);
        put(r, "/api/user/modifyPassword", this::modifyPassword);
        put(r, "/api/user/logout", q -> {
            sessions.remove(q.s("sid"));
            return ok(null);
        });
        put(r, "/api/user/info", q -> ok(userObj(user(q), q.s("sid"))));
        put(r, "/api/user/thirdLogin", this::thirdLogin);
        put(r, "/api/user/bindList", this::bindList);
        put(r, "/api/user/updatePushId", q -> {
            user(q).pushId = q.s("push_id");
            return ok(null);
        });
        put(r, "/api/vip/userVipType", q -> {
            User u = user(q);
            return data(0, "成功", m("vipType", vipType(u), "vipValidDate", vipValidDate(u)));
        });
        put(r, "/api/product/detail", this::detail);
        put(r, "/api/product/promotion", this::promotions);
        put(r, "/api/product/free", this::claimFree);
        put(r, "/api/product/advance", this::reserve);
        put(r, "/api/product/search", this::search);
        put(r, "/api/product/category", this::categories);
        put(r, "/api/product/mine", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (Course c : cat.courses) if (u.owned.contains(c.productId)) list.add(courseItem(c, u));
            return ok(page(list, q.i("page_no", 0), q.i("page_size", 20)));
        });
        put(r, "/api/product/evaluate", this::reviews);
        put(r, "/api/product/teachers", q -> {
            List<Object> list = new ArrayList<>();
            for (int id : course(q.s("productId")).teacherIds) {
                Teacher t = cat.teacher(id);
                list.add(m("name", t.name, "intro", t.intro, "evaluate", t.evaluate, "ownerId", t.ownerId, "picUrl", t.picUrl));
            }
            return ok(list);
        });
        put(r, "/api/live/calendar", this::calendar);
        put(r, "/api/live/calendarDetail", this::calendarDetail);
        put(r, "/api/product/preview", this::bookPreview);
        put(r, "/api/product/previewList", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (Course c : cat.courses) if (u.previews.contains(c.productId)) list.add(collectItem(c));
            return data(0, "成功", m("resultList", page(list, q.i("page_num", 0), q.i("page_size", 20))));
        });
        put(r, "/api/collect/list", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (Course c : cat.courses) if (u.collects.contains(c.productId)) list.add(collectItem(c));
            return ok(page(list, q.i("page_num", 0), q.i("page_size", 20)));
        });
        put(r, "/api/collect/add", q -> {
            User u = user(q);
            Course c = course(q.has("productId") ? q.s("productId") : q.s("product_id"));
            u.collects.add(c.productId);
            return ok(true);
        });
        put(r, "/api/collect/cancel", q -> {
            User u = user(q);
            Course c = course(q.has("product_id") ? q.s("product_id") : q.s("productId"));
            return u.collects.remove(c.productId) ? ok(true) : fail(1, "该课程不在收藏中");
        });
        put(r, "/api/collect/check", q -> ok(user(q).collects.contains(course(q.s("product_id")).productId)));
        put(r, "/api/coupon/forOrder", this::couponsForOrder);
        put(r, "/api/order/amount", q -> {
            User u = user(q);
            List<Course> cs = courses(q.s("productIds"));
            double total = total(cs, u);
            return ok(fmt(Math.max(0, total - couponOff(u, q.s("couponCardId"), ids(cs), total))));
        });
        put(r, "/api/order/promotionAmount", q -> {
            User u = user(q);
            Promotion p = promotion(q.s("promotionId"));
            double total = promotionPrice(p, isSvip(u));
            return ok(fmt(Math.max(0, total - couponOff(u, q.s("couponCardId"), p.productIds, total))));
        });
        put(r, "/api/order/generate", q -> {
            User u = user(q);
            return generate(u, courses(q.s("productIdsStr")), null, q.s("selectCouponId"));
        });
        put(r, "/api/order/generatePromotion", q -> {
            User u = user(q);
            Promotion p = promotion(q.s("promotionId"));
            List<Course> cs = new ArrayList<>();
            for (int id : p.productIds) cs.add(cat.course(id));
            return generate(u, cs, p, q.s("selectCouponId"));
        });
        put(r, "/api/order/payInfo", this::payInfo);
        put(r, "/api/order/list", this::orderList);
        put(r, "/api/order/cancel", this::cancelOrder);
        put(r, "/api/profile/products", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (Course c : cat.courses) {
                for (Delivery d : deliveries.values()) {
                    if (d.user == u && d.productId == c.productId) {
                        list.add(courseItem(c, u));
                        break;
                    }
                }
            }
            return ok(page(list, q.i("page_num", 0), q.i("page_size", 20)));
        });
        put(r, "/api/profile/detail", this::profileDetail);
        put(r, "/api/profile/saveAddress", this::saveAddress);
        put(r, "/api/profile/revise", this::reviseAddress);
        put(r, "/api/coupon/list", this::couponList);
        put(r, "/api/vip/center", this::vipCenter);
        put(r, "/api/vip/confirmInfo", q -> {
            User u = user(q);
            VipLevel lv = levelByCard(q.i("buyFlag", 0));
            if (lv == null) return fail(1, "会员类型不存在");
            Object[] quote = vipQuote(u, lv, q.s("invitedCode"));
            return data(0, "成功", m("id", lv.id, "name", lv.name, "price", lv.price, "discountPrice", quote[0],
                    "description", lv.description, "duration", String.valueOf(lv.duration),
                    "mobileIconUrl", srv.base() + "/img/vip" + lv.cardLevel + ".png",
                    "upgrade", quote[1], "oldVipId", quote[2]));
        });
        put(r, "/api/vip/generate", this::vipGenerate);
        put(r, "/api/vip/checkInviteCode", q -> {
            User owner = byInviteCode(q.s("inviteCode"));
            if (owner == null) return fail(1, "邀请码不存在");
            return data(0, "成功", m("reliefamount", fmt(cat.inviteRelief)));
        });
        put(r, "/api/vip/courses", this::vipCourses);
        put(r, "/api/vip/knowledges", this::vipKnowledges);
        put(r, "/api/vip/isReplay", q -> {
            User u = user(q);
            Lesson l = lesson(q.s("knowId"));
            if (!isSvip(u)) return fail(9740, "该课程为SVIP会员专享，开通SVIP即可观看");
            return data(0, "成功", m("consumerId", String.valueOf(l.id), "consumerType", "1"));
        });
        put(r, "/api/integral/sign", this::sign);
        put(r, "/api/integral/list", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (int i = u.pointLog.size() - 1; i >= 0; i--) {
                Point pt = u.pointLog.get(i);
                list.add(m("goodsName", pt.goodsName, "ts", time(pt.ts), "integraltotal", String.valueOf(pt.amount)));
            }
            return ok(page(list, q.i("page_num", 1) - 1, q.i("page_size", 20)));
        });
        put(r, "/api/integral/explain", q -> q.s("channel").equals("integral_explain")
                ? ok(m("url", srv.base() + "/page/integral")) : fail(1, "没有这个说明页"));
        put(r, "/api/integral/invite", q -> {
            User u = user(q);
            return ok(m("activity_explain_info", "好友注册时填写你的邀请码，你将获得" + cat.inviteIntegral
                    + "积分；好友购买会员立减" + fmt(cat.inviteRelief) + "元。",
                    "invitedCode", u.inviteCode, "img_url", srv.base() + "/img/invite.png"));
        });
        put(r, "/api/integral/exchangeOffline", this::exchangeOffline);
        put(r, "/api/message/list", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (int i = u.messages.size() - 1; i >= 0; i--) {
                Msg msg = u.messages.get(i);
                list.add(m("id", String.valueOf(msg.id), "content", msg.content, "date", String.valueOf(msg.date)));
            }
            return ok(page(list, q.i("page_num", 1) - 1, q.i("page_size", 20)));
        });
        put(r, "/api/message/delete", q -> {
            User u = user(q);
            return u.messages.removeIf(msg -> String.valueOf(msg.id).equals(q.s("msgid"))) ? ok(null) : fail(1, "消息不存在");
        });
        put(r, "/api/play/params", this::playParams);
        // The classroom vendor's room-mode query (RoomUtils.getClassMode): "1" opens the new live room.
        put(r, "/GetRoomMode", q -> m("classMode", lesson(q.s("id")).mode));
        put(r, "/api/play/canDownload", q -> {
            User u = user(q);
            Lesson l = lesson(q.s("knowledge_id"));
            boolean direct = isSvip(u) || u.exchanged.contains(l.id);
            return ok(m("ifcanDirectDownload", direct ? "1" : "0", "offLineNeedIntegral", String.valueOf(cat.offLineNeedIntegral),
                    "userTotalIntegration", String.valueOf(u.points), "knowledgeId", l.id));
        });
        put(r, "/api/play/downloadState", q -> {
            User u = user(q);
            int kid = q.i("knowledge_id", -1);
            int state = q.i("state", 0);
            if (state == 0) u.downloads.remove(kid);
            else u.downloads.put(kid, state);
            return ok(null);
        });
        put(r, "/api/play/backScore", q -> {
            User u = user(q);
            Lesson l = lesson(q.s("knowledge_id"));
            if (!u.exchanged.remove(l.id)) return fail(1, "没有可退还的积分");
            addPoints(u, cat.offLineNeedIntegral, "离线下载失败退还：" + l.name);
            return ok(null);
        });
        put(r, "/api/app/update", q -> {
            Map<String, String> up = cat.update;
            boolean newer = compareVersions(q.s("version"), up.get("lastVersion")) < 0;
            return ok(m("status", newer ? 2 : 1, "forceUpdateStatus", Integer.parseInt(up.get("forceUpdateStatus")),
                    "description", up.get("description"), "downloadPath", srv.base() + "/download/app.apk",
                    "iconPath", "", "systemVersion", "android", "appId", up.get("appId"),
                    "publishDate", up.get("publishDate"), "lastVersion", up.get("lastVersion")));
        });
    }

    private static void put(Map<String, Function<Map<String, String>, Map<String, Object>>> r, String path,
                            Function<Req, Map<String, Object>> h) {
        r.put(path, p -> h.apply(new Req(p)));
    }

    // ---- envelopes ----

    static Map<String, Object> env(int code, String message) {
        return m("code", code, "state", code, "message", message);
    }

    static Map<String, Object> ok(Object obj) {
        Map<String, Object> m = env(0, "成功");
        if (obj != null) m.put("obj", obj);
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        return env(code, message);
    }

    static Map<String, Object> data(int code, String message, Object data) {
        Map<String, Object> m = env(code, message);
        m.put("content", m("data", data));
        return m;
    }

    static Map<String, Object> rows(List<?> rows) {
        Map<String, Object> m = env(0, "成功");
        m.put("content", m("rows", rows));
        return m;
    }

    static Map<String, Object> codeReply(int code) {
        return code == 0 ? ok(null) : fail(code, code == 9724 ? "验证码已过期" : "验证码错误");
    }

    // ---- lookups ----

    User user(Req q) {
        User u = sessions.get(q.s("sid"));
        if (u == null) throw new Reply(fail(9708, "登录已失效，请重新登录"));
        return u;
    }

    User userById(long id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("no user " + id);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(name)) return u;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User byInviteCode(String code) {
        for (User u : users.values()) if (!code.isEmpty() && u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private Course course(String id) {
        Course c;
        try {
            c = cat.course(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            c = null;
        }
        if (c == null) throw new Reply(fail(1, "课程不存在"));
        return c;
    }

    private List<Course> courses(String ids) {
        List<Course> cs = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) cs.add(course(id));
        if (cs.isEmpty()) throw new Reply(fail(1, "请选择课程"));
        return cs;
    }

    private Lesson lesson(String id) {
        Lesson l;
        try {
            l = cat.lesson(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            l = null;
        }
        if (l == null) throw new Reply(fail(1, "课节不存在"));
        return l;
    }

    private Promotion promotion(String id) {
        Promotion p;
        try {
            p = cat.promotion(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) throw new Reply(fail(1, "套餐不存在"));
        return p;
    }

    private VipLevel levelByCard(int cardLevel) {
        for (VipLevel v : cat.vipLevels) if (v.cardLevel == cardLevel) return v;
        return null;
    }

    private static List<Integer> ids(List<Course> cs) {
        List<Integer> ids = new ArrayList<>();
        for (Course c : cs) ids.add(c.productId);
        return ids;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    // ---- accounts ----

    private static boolean phoneOk(String m) {
        return m.matches("1\\d{10}");
    }

    private static String nameError(String name) {
        if (!name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}")) return "用户名为2-16位字母、数字、下划线或汉字";
        if (name.matches("\\d+")) return "用户名不能全为数字";
        return null;
    }

    private static String passwordError(String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) return "密码为6-16位";
        if (pwd.contains(" ")) return "密码不能包含空格";
        return null;
    }

    private Map<String, Object> sendCode(Req q) {
        String mobile = q.s("mobile");
        String use = q.s("use");
        if (!phoneOk(mobile)) return fail(1, "手机号格式不正确");
        boolean known = byMobile(mobile) != null;
        if (use.equals("2") && known) return fail(9716, "该手机号已注册");
        if ((use.equals("1") || use.equals("3")) && !known) return fail(9717, "该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.put(mobile + "|" + use, new Object[]{code, System.currentTimeMillis() + srv.smsTtlMillis});
        lastSms.put(mobile, code);
        System.out.println("[SMS] to " + mobile + " (use " + use + "): verification code " + code);
        return ok(null);
    }

    /** 0 when the code matches and is still valid, 9724 when it expired, 9709 otherwise. */
    private int checkSms(String mobile, String use, String code, boolean consume) {
        Object[] issued = sms.get(mobile + "|" + use);
        if (issued == null || !issued[0].equals(code)) return 9709;
        if (System.currentTimeMillis() > (Long) issued[1]) return 9724;
        if (consume) sms.remove(mobile + "|" + use);
        return 0;
    }

    User createUser(String name, String mobile, String password) {
        User u = new User();
        u.id = ++nextId;
        u.userName = name;
        u.mobile = mobile;
        u.password = password;
        u.inviteCode = "INV" + u.id;
        users.put(u.id, u);
        for (CouponTpl t : cat.coupons) {
            Coupon c = new Coupon();
            c.id = ++nextId;
            c.tpl = t;
            c.cardNo = "C" + c.id;
            c.start = today();
            c.end = today().plusDays(t.days);
            u.coupons.add(c);
        }
        addPoints(u, cat.registerIntegral, "注册赠送");
        for (String text : cat.messages) addMessage(u, text.replace("{name}", name));
        return u;
    }

    String login(User u) {
        String sid = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(u.id);
        sessions.put(sid, u);
        return sid;
    }

    private void logoutAll(User u) {
        sessions.values().removeIf(x -> x == u);
    }

    private Map<String, Object> loginReply(User u) {
        String sid = login(u);
        Map<String, Object> m = ok(userObj(u, sid));
        m.put("sid", sid);
        m.put("user_id", String.valueOf(u.id));
        return m;
    }

    private Map<String, Object> userObj(User u, String sid) {
        long usable = 0;
        for (Coupon c : u.coupons) if (couponStatus(c) == 2) usable++;
        String qq = u.binds.containsKey("qq") ? u.binds.get("qq")[1] : "";
        return m("userName", u.userName, "sid", sid, "userId", String.valueOf(u.id), "user_id", String.valueOf(u.id),
                "mobile_number", u.mobile, "binding_mobile", u.mobile, "binding_email", "", "sex", 0,
                "address", u.address, "real_name", u.realName, "province", u.province, "city", u.city, "district", u.district,
                "totalIntegration", u.points, "coupons", usable,
                "headImage1", "", "headImage", "", "user_bindQQName", qq,
                "todayIfsign", today().equals(u.lastSign) ? 1 : 0, "signCount", signStreak(u));
    }

    private Map<String, Object> registerUser(Req q) {
        String name = q.s("username");
        String mobile = q.s("mobile");
        String pwd = b64(q.s("password"));
        String err = nameError(name);
        if (err == null) err = passwordError(pwd);
        if (err == null && !phoneOk(mobile)) err = "手机号格式不正确";
        if (err != null) return fail(9802, err);
        if (byName(name) != null) return fail(9707, "用户名已存在");
        if (byMobile(mobile) != null) return fail(9716, "该手机号已注册");
        User inviter = null;
        if (q.has("inviteCode")) {
            inviter = byInviteCode(q.s("inviteCode"));
            if (inviter == null) return fail(9802, "邀请码无效");
        }
        int code = checkSms(mobile, "2", q.s("verify_code"), true);
        if (code != 0) return codeReply(code);
        User u = createUser(name, mobile, pwd);
        if (inviter != null) addPoints(inviter, cat.inviteIntegral, "邀请好友注册：" + name);
        Map<String, Object> m = ok(m("userName", u.userName, "userId", String.valueOf(u.id)));
        m.put("message", "注册成功");
        return m;
    }

    private Map<String, Object> loginAccount(Req q) {
        String name = q.s("username");
        String pwd = b64(q.s("password"));
        User u = byName(name);
        if (u == null) u = byMobile(name);
        if (u == null || pwd == null || !u.password.equals(pwd)) return fail(9712, "用户名或密码错误");
        return loginReply(u);
    }

    private Map<String, Object> loginMobile(Req q) {
        String mobile = q.s("mobile");
        User u = byMobile(mobile);
        if (u == null) return fail(9717, "该手机号未注册");
        int code = checkSms(mobile, "3", q.s("verify_code"), true);
        if (code != 0) return codeReply(code);
        return loginReply(u);
    }

    private Map<String, Object> findPassword(Req q) {
        String mobile = q.s("mobile");
        String pwd = b64(q.s("password"));
        User u = byMobile(mobile);
        if (u == null) return fail(9717, "该手机号未注册");
        String err = passwordError(pwd);
        if (err != null) return fail(9802, err);
        int code = checkSms(mobile, "1", q.s("verify_code"), true);
        if (code != 0) return codeReply(code);
        u.password = pwd;
        logoutAll(u);
        return ok(null);
    }

    private Map<String, Object> modifyPassword(Req q) {
        User u = user(q);
        if (!u.password.equals(q.s("old_pwd"))) return fail(9713, "原密码错误");
        String err = passwordError(q.s("new_pwd"));
        if (err != null) return fail(9713, err);
        u.password = q.s("new_pwd");
        logoutAll(u);
        String sid = login(u);
        Map<String, Object> m = ok(m("sid", sid));
        m.put("sid", sid);
        return m;
    }

    private Map<String, Object> thirdLogin(Req q) {
        String domain = q.s("domain");
        String uid = q.s("domain_uid");
        String mobile = q.s("mobile");
        if (domain.isEmpty() || uid.isEmpty()) return fail(1, "第三方账号信息不完整");
        User owner = null;
        for (User x : users.values()) {
            String[] b = x.binds.get(domain);
            if (b != null && b[0].equals(uid)) owner = x;
        }
        // Without a phone the sign-in logs a bound account straight in; 9746: not bound yet.
        if (!q.has("mobile")) return owner == null ? fail(9746, "该第三方账号尚未绑定手机号") : loginReply(owner);
        int code = checkSms(mobile, "4", q.s("verify_code"), false);
        if (code != 0) return codeReply(code);
        User u = byMobile(mobile);
        if (owner != null && owner != u) return fail(9744, "该第三方账号已绑定其他手机号");
        if (u != null && u.binds.containsKey(domain) && !u.binds.get(domain)[0].equals(uid)) {
            return fail(9745, "该手机号已绑定其他同平台账号");
        }
        checkSms(mobile, "4", q.s("verify_code"), true);
        if (u == null) {
            String base = q.s("domain_uname").replaceAll("[^A-Za-z0-9_\\u4e00-\\u9fa5]", "");
            if (nameError(base) != null) base = "user" + mobile.substring(7);
            String name = base;
            for (int i = 1; byName(name) != null; i++) name = base + i;
            u = createUser(name, mobile, Long.toHexString(RANDOM.nextLong()));
        }
        u.binds.put(domain, new String[]{uid, q.s("domain_uname"), q.s("access_token")});
        return loginReply(u);
    }

    private Map<String, Object> bindList(Req q) {
        User u = user(q);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : u.binds.entrySet()) {
            String[] b = e.getValue();
            list.add(m("domainUid", b[0], "domain", e.getKey(), "domainUname", b[1], "accessToken", b[2],
                    "status", 1, "user_id", String.valueOf(u.id)));
        }
        return ok(list);
    }

    // ---- VIP ----

    private List<VipCard> activeCards(User u) {
        List<VipCard> list = new ArrayList<>();
        for (VipCard c : u.vips) if (!c.end.isBefore(today())) list.add(c);
        return list;
    }

    private String vipType(User u) {
        boolean vip = false, svip = false;
        for (VipCard c : activeCards(u)) {
            if (c.level.cardLevel == 1) vip = true;
            if (c.level.cardLevel == 2) svip = true;
        }
        return vip && svip ? "3" : svip ? "2" : vip ? "1" : "0";
    }

    private boolean isSvip(User u) {
        String t = vipType(u);
        return t.equals("2") || t.equals("3");
    }

    private String vipValidDate(User u) {
        LocalDate end = null;
        for (VipCard c : activeCards(u)) if (end == null || c.end.isAfter(end)) end = c.end;
        return end == null ? "" : end.format(DAY);
    }

    /** {price to pay, upgrade flag, old card id} for buying this level now. */
    private Object[] vipQuote(User u, VipLevel lv, String inviteCode) {
        double price = lv.discountPrice;
        String upgrade = "0";
        long oldId = 0;
        if (lv.cardLevel == 2 && !isSvip(u)) {
            for (VipCard c : activeCards(u)) {
                if (c.level.cardLevel == 1) {
                    long left = ChronoUnit.DAYS.between(today(), c.end);
                    price -= Math.round(c.level.discountPrice * left / c.level.duration * 100) / 100.0;
                    upgrade = "1";
                    oldId = c.id;
                }
            }
        }
        User inviter = byInviteCode(inviteCode);
        if (inviter != null && inviter != u) price -= cat.inviteRelief;
        return new Object[]{Math.max(0, Math.round(price * 100) / 100.0), upgrade, oldId};
    }

    private Map<String, Object> vipGenerate(Req q) {
        User u = user(q);
        VipLevel lv = cat.vipLevel(q.i("vipId", 0));
        if (lv == null) return data(0, "会员卡不存在", m("success", "false", "obj", new ArrayList<>()));
        if (q.has("inviteCode") && byInviteCode(q.s("inviteCode")) == null) {
            return data(0, "邀请码无效", m("success", "false", "obj", new ArrayList<>()));
        }
        Object[] quote = vipQuote(u, lv, q.s("inviteCode"));
        Order o = newOrder(u);
        o.vip = lv;
        o.oldVipId = (Long) quote[2];
        o.amount = (Double) quote[0];
        if (o.amount == 0) paid(o);
        return data(0, "成功", m("success", "true", "obj", List.of(m("orderId", String.valueOf(o.id), "orderNo", o.no,
                "amount", o.amount, "status", o.status))));
    }

    private Map<String, Object> vipCenter(Req q) {
        User u = user(q);
        List<Object> list = new ArrayList<>();
        for (VipLevel lv : cat.vipLevels) {
            LocalDate end = null;
            for (VipCard c : activeCards(u)) if (c.level == lv && (end == null || c.end.isAfter(end))) end = c.end;
            if (end == null) continue;
            list.add(m("cardLevel", lv.cardLevel, "name", lv.name, "userVipStatus", "1",
                    "userVipEndDate", "有效期至" + end.format(DAY),
                    "mobileIconUrl", srv.base() + "/img/vip" + lv.cardLevel + ".png"));
        }
        return data(0, "成功", m("allLevelList", list));
    }

    private Map<String, Object> vipCourses(Req q) {
        List<Object> list = new ArrayList<>();
        for (Course c : cat.courses) {
            if (!c.vipZone) continue;
            Lesson first = c.lessons().get(0);
            list.add(m("id", c.productId, "knowledgeId", first.id, "knowledgeName", first.name, "liveLongTime", 120,
                    "productImg", icon(c), "summary", c.summary, "teacherNames", String.join(" ", teacherNames(c)),
                    "productName", c.name, "productId", c.productId,
                    "userPlay", "2", "isShowName", true, "img_id", 0));
        }
        List<Object> pageList = page(list, q.i("page_num", 0), q.i("page_size", 20));
        Map<String, Object> m = env(0, "成功");
        m.put("content", m("rows", pageList, "data", m("vipfreeareas", pageList)));
        return m;
    }

    private Map<String, Object> vipKnowledges(Req q) {
        user(q);
        Course c = course(q.s("productId"));
        List<Object> list = new ArrayList<>();
        for (Chapter ch : c.chapters) {
            List<Object> nodes = new ArrayList<>();
            for (Lesson l : ch.lessons) {
                nodes.add(m("knowledgeName", l.name, "teacherNames", String.join(" ", teacherNames(c)),
                        "validEndTime", today().plusDays(c.playbackDays).format(DAY),
                        "knowledgeId", String.valueOf(l.id), "productId", String.valueOf(c.productId)));
            }
            list.add(m("productImg", icon(c), "productName", c.name, "productItemId", ch.id, "productItemName", ch.name,
                    "summary", c.summary, "childNode", nodes, "img_id", 0));
        }
        return rows(list);
    }

    // ---- catalogue ----

    private String icon(Course c) {
        return srv.base() + "/img/course" + c.productId + ".png";
    }

    private List<String> teacherNames(Course c) {
        List<String> names = new ArrayList<>();
        for (int id : c.teacherIds) names.add(cat.teacher(id).name);
        return names;
    }

    private String lessonDate(Lesson l) {
        return l.date(today()).format(DAY);
    }

    private int showStatus(Course c, User u) {
        if (!c.onSale) return 1;
        if (u != null && u.owned.contains(c.productId)) return 3;
        if (c.showStatus == 5) return u != null && u.reserved.contains(c.productId) ? 6 : 5;
        if (c.restrictCount > 0 && c.saleCount >= c.restrictCount) return 2;
        if (c.svipFree && u != null && isSvip(u)) return 7;
        return 4;
    }

    private Map<String, Object> knowledgeItem(Lesson l, User u) {
        int status = l.playStatus();
        String preview = !l.preview ? "0" : status == 3 ? "1" : status == 1 ? "2" : "3";
        return m("id", l.id, "name", l.name, "teacherNameStr", String.join(" ", teacherNames(l.course)),
                "starDate", lessonDate(l), "startTime", l.start, "endTime", l.end,
                "downloadStatus", u == null ? 0 : u.downloads.getOrDefault(l.id, 0), "playStatus", status,
                "consumerType", "1", "previewStatus", preview);
    }

    private Map<String, Object> detail(Req q) {
        Course c = course(q.s("product_id"));
        User u = sessions.get(q.s("sid"));
        List<Object> items = new ArrayList<>();
        for (Chapter ch : c.chapters) {
            List<Object> ks = new ArrayList<>();
            for (Lesson l : ch.lessons) ks.add(knowledgeItem(l, u));
            items.add(m("id", ch.id, "name", ch.name, "knowledgeList", ks));
        }
        List<Object> skus = new ArrayList<>();
        for (int id : c.sku) skus.add(m("skuName", cat.course(id).name, "productId", id));
        List<Lesson> ls = c.lessons();
        String next = "";
        for (Lesson l : ls) if (l.day >= 0 && next.isEmpty()) next = lessonDate(l) + " " + l.start;
        int collectors = 0;
        for (User x : users.values()) if (x.collects.contains(c.productId)) collectors++;
        boolean hasPreview = false;
        for (Lesson l : ls) hasPreview |= l.preview;
        int status = showStatus(c, u);
        return ok(m("productId", c.productId, "name", c.name, "mobileIconUrl", icon(c),
                "price", fmt(c.price), "vipPrice", fmt(c.vipPrice()), "saleCount", c.saleCount, "isFree", c.isFree,
                "summary", c.summary, "restrictCount", c.restrictCount, "applicableUsers", c.applicableUsers,
                "intro", srv.base() + "/page/course/" + c.productId, "isReplay", 1, "collectCount", collectors,
                "nextStartTime", next, "onSale", c.onSale, "hallName", c.hallName, "hallId", c.hallId,
                "itemList", items, "showStatus", status, "showStatusV2", status, "supportDelivery", c.supportDelivery,
                "isShowName", true, "img_id", 0, "isValiadV1", 0, "skuList", skus,
                "advanceEndTime", millis(today().plusDays(c.advanceDays)),
                "advanceEndTimeStr5", c.advanceEndTimeStr5 == null ? "" : c.advanceEndTimeStr5,
                "advanceEndTimeStr3", c.advanceEndTimeStr3 == null ? "" : c.advanceEndTimeStr3,
                "playbackEndTime", today().plusDays(c.playbackDays).format(DAY),
                "playBackEndDate", millis(today().plusDays(c.playbackDays)),
                "firstLiveDay", lessonDate(ls.get(0)), "endLiveDay", lessonDate(ls.get(ls.size() - 1)),
                "hasPreview", hasPreview ? 1 : 0, "deliveryProfileDesc", c.deliveryProfileDesc == null ? "" : c.deliveryProfileDesc));
    }

    private Map<String, Object> productItem(Course c) {
        List<Lesson> ls = c.lessons();
        boolean hasPreview = false;
        for (Lesson l : ls) hasPreview |= l.preview;
        return m("productId", c.productId, "name", c.name, "isFree", c.isFree, "price", c.price, "vipPrice", c.vipPrice(),
                "hasPreview", hasPreview ? "1" : "0", "saleCXStatus", 3, "teacherNameList", teacherNames(c),
                "totalLiveTimes", String.valueOf(ls.size()), "firstLiveTimeStr", lessonDate(ls.get(0)),
                "lastLiveTimeStr", lessonDate(ls.get(ls.size() - 1)), "saleNum", String.valueOf(c.saleCount),
                "mobileIconUrl", icon(c), "playbackEndTime", today().plusDays(c.playbackDays).format(DAY),
                "delivery", String.valueOf(c.supportDelivery));
    }

    private Map<String, Object> collectItem(Course c) {
        List<Lesson> ls = c.lessons();
        boolean hasPreview = false;
        for (Lesson l : ls) hasPreview |= l.preview;
        String next = "";
        for (Lesson l : ls) if (l.day >= 0 && next.isEmpty()) next = lessonDate(l) + " " + l.start;
        return m("productId", c.productId, "name", c.name, "img_id", 0, "mobileIconUrl", icon(c), "price", c.price,
                "nextStartTime", next, "isFree", c.isFree, "teacherNameArray", teacherNames(c),
                "teacherNameStr", String.join(" ", teacherNames(c)), "liveStartTime", lessonDate(ls.get(0)),
                "liveEndTime", lessonDate(ls.get(ls.size() - 1)), "hasPreview", hasPreview ? "1" : "0",
                "totalLiveCount", ls.size(), "saleCount", c.saleCount, "saleCXStatus", 3, "isShowName", true);
    }

    private Map<String, Object> courseItem(Course c, User u) {
        List<Lesson> ls = c.lessons();
        int listened = 0, done = 0;
        for (Lesson l : ls) {
            if (u.listened.contains(l.id)) listened++;
            if (l.day < 0) done++;
        }
        return m("mobileIconUrl", icon(c), "productId", c.productId, "name", c.name, "teacherNameArray", teacherNames(c),
                "liveStartTime", lessonDate(ls.get(0)), "liveEndTime", lessonDate(ls.get(ls.size() - 1)),
                "totalLiveCount", ls.size(), "haveListenCount", listened, "alreadyLiveCount", done,
                "productExpireTime", today().plusDays(c.playbackDays).format(DAY));
    }

    private Map<String, Object> search(Req q) {
        int level1 = q.i("level1", 0), level2 = q.i("level2", 0), sortNum = q.i("sortNum", 1), sort2 = q.i("sort2Num", 3);
        String kw = q.s("keyWord").toLowerCase();
        List<Course> found = new ArrayList<>();
        for (Course c : cat.courses) {
            if (!c.onSale) continue;
            if (level1 != 0 && c.level1 != level1 || level2 != 0 && c.level2 != level2) continue;
            if (sortNum == 6 && c.isFree != 1 || sortNum == 7 && c.isFree != 0) continue;
            if (!kw.isEmpty() && !c.name.toLowerCase().contains(kw)
                    && !String.join(" ", teacherNames(c)).toLowerCase().contains(kw)) continue;
            found.add(c);
        }
        Comparator<Course> order = Comparator.comparingInt(c -> c.seq);
        if (sortNum == 2 || sortNum == 6 && sort2 == 1) order = Comparator.comparingInt((Course c) -> -c.saleCount);
        if (sortNum == 6 && sort2 == 2) order = Comparator.comparingInt((Course c) -> c.createdDays);
        if (sortNum == 5) {
            order = Comparator.comparingDouble((Course c) -> c.price);
            if (q.s("direction").equals("desc")) order = order.reversed();
        }
        found.sort(order.thenComparingInt(c -> c.productId));
        List<Object> list = new ArrayList<>();
        for (Course c : page(found, q.i("page_num", 0), q.i("page_size", 20))) list.add(productItem(c));
        return ok(list);
    }

    private Map<String, Object> categories(Req q) {
        List<Object> list = new ArrayList<>();
        list.add(m("id", 0, "name", "全部分类", "sequenceNo", "0", "sCategoryList", new ArrayList<>()));
        for (Category c : cat.categories) {
            List<Object> subs = new ArrayList<>();
            subs.add(m("id", 0, "name", "全部", "sequenceNo", "0"));
            for (Category s : c.sCategoryList) subs.add(m("id", s.id, "name", s.name, "sequenceNo", s.sequenceNo));
            list.add(m("id", c.id, "name", c.name, "sequenceNo", c.sequenceNo, "sCategoryList", subs));
        }
        return ok(list);
    }

    private Map<String, Object> reviews(Req q) {
        Course c = course(q.s("product_id"));
        List<Object> list = new ArrayList<>();
        for (Review r : c.reviews) {
            list.add(m("evaluaterUserName", r.user, "content", r.content,
                    "createDateTime", today().minusDays(r.daysAgo).format(DAY), "evaluaterTeacherName", r.teacher,
                    "averageEvaluate", String.valueOf(r.score)));
        }
        return ok(page(list, q.i("page_num", 0), q.i("page_size", 5)));
    }

    private Map<String, Object> calendar(Req q) {
        User u = user(q);
        List<Object> list = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            LocalDate day = today().plusDays(d);
            int live = 0;
            for (Course c : cat.courses) {
                if (!u.owned.contains(c.productId)) continue;
                for (Lesson l : c.lessons()) if (l.date(today()).equals(day)) live = 1;
            }
            list.add(m("currentDate", day.format(DAY), "code", day.getDayOfWeek().getValue() % 7 + 1, "exitLive", live));
        }
        return ok(list);
    }

    private Map<String, Object> calendarDetail(Req q) {
        User u = user(q);
        String day = q.s("currentDate");
        List<Object> list = new ArrayList<>();
        for (Course c : cat.courses) {
            if (!u.owned.contains(c.productId)) continue;
            for (Lesson l : c.lessons()) {
                if (!lessonDate(l).equals(day)) continue;
                list.add(m("id", l.id, "name", l.name, "teacherNameStr", String.join(" ", teacherNames(c)),
                        "startDate", day, "startTimeStr", l.start, "endTimeStr", l.end, "playStatus", l.playStatus(),
                        "consumerType", "1", "productId", String.valueOf(c.productId)));
            }
        }
        return ok(list);
    }

    private Map<String, Object> bookPreview(Req q) {
        User u = user(q);
        Course c = course(q.s("productId"));
        Lesson l = lesson(q.s("knowledgeId"));
        if (l.course != c || !l.preview) return fail(1, "该课节不支持试听");
        if (!u.previews.add(c.productId)) return fail(1, "您已预约过该课程的试听");
        return env(0, "预约试听成功，开课前会提醒您");
    }

    private Map<String, Object> claimFree(Req q) {
        User u = user(q);
        Course c = course(q.s("productId"));
        Map<String, Object> m;
        if (u.owned.contains(c.productId)) {
            m = fail(1, "您已领取过该课程");
        } else if (!c.onSale || c.isFree != 1 && !(c.svipFree && isSvip(u))) {
            m = fail(1, "该课程不能免费领取");
        } else if (c.supportDelivery == 2 && u.address.isEmpty()) {
            m = fail(1, "请先填写收货地址");
        } else {
            grant(u, c);
            m = env(0, "领取成功");
        }
        m.put("obj", m.get("message"));
        return m;
    }

    private Map<String, Object> reserve(Req q) {
        User u = user(q);
        Course c = course(q.s("product_id"));
        if (showStatus(c, u) != 5 && showStatus(c, u) != 6) return ok(m("status", "1", "message", "该课程不在预约期"));
        if (!u.reserved.add(c.productId)) return ok(m("status", "1", "message", "您已预约过该课程"));
        return ok(m("status", "0", "message", "预约成功，开售时会提醒您"));
    }

    private Map<String, Object> promotions(Req q) {
        Course c = course(q.s("product_id"));
        User u = sessions.get(q.s("sid"));
        List<Object> list = new ArrayList<>();
        double most = 0;
        for (Promotion p : cat.promotions) {
            if (!p.productIds.contains(c.productId)) continue;
            double cost = 0;
            List<Object> products = new ArrayList<>();
            for (int id : p.productIds) {
                Course pc = cat.course(id);
                cost += pc.price;
                products.add(m("name", pc.name, "price", pc.price, "playbackEndTime", today().plusDays(pc.playbackDays).format(DAY),
                        "mobileIconUrl", icon(pc), "productId", pc.productId));
            }
            double price = promotionPrice(p, false), vipPrice = promotionPrice(p, true);
            most = Math.max(most, cost - (u != null && isSvip(u) ? vipPrice : price));
            list.add(m("id", p.id, "name", p.name, "percent", p.percent, "costAmount", cost, "yhAmount", round(cost - price),
                    "discountAmount", price, "vipYhAmount", round(cost - vipPrice), "vipDiscountAmount", vipPrice,
                    "ownerId", 0, "startTime", today().minusDays(10).format(DAY), "endTime", today().plusDays(30).format(DAY),
                    "productList", products, "haveProfile", p.haveProfile));
        }
        return ok(m("mostDiscountAmount", round(most), "promotionList", list.isEmpty() ? null : list));
    }

    // ---- orders, coupons, prices ----

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private double total(List<Course> cs, User u) {
        double t = 0;
        for (Course c : cs) t += isSvip(u) ? c.vipPrice() : c.price;
        return round(t);
    }

    private double promotionPrice(Promotion p, boolean svip) {
        double t = 0;
        for (int id : p.productIds) t += svip ? cat.course(id).vipPrice() : cat.course(id).price;
        return round(t * p.percent / 100.0);
    }

    private static int couponStatus(Coupon c) {
        if (c.status == 2 && c.end.isBefore(LocalDate.now())) c.status = 5;
        return c.status;
    }

    private boolean usable(Coupon c, List<Integer> productIds, double total) {
        if (couponStatus(c) != 2 || total < c.tpl.limitOrderPrice) return false;
        if (c.tpl.limitProductIds == null || c.tpl.limitProductIds.isEmpty()) return true;
        for (int id : productIds) if (c.tpl.limitProductIds.contains(id)) return true;
        return false;
    }

    private Coupon coupon(User u, String id) {
        for (Coupon c : u.coupons) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    private double couponOff(User u, String couponId, List<Integer> productIds, double total) {
        Coupon c = coupon(u, couponId);
        return c != null && usable(c, productIds, total) ? c.tpl.couponAmount : 0;
    }

    private Map<String, Object> couponItem(Coupon c, boolean defaultSelected) {
        Map<String, String> limits = new LinkedHashMap<>();
        if (c.tpl.limitProductIds != null) for (int id : c.tpl.limitProductIds) limits.put(String.valueOf(id), cat.course(id).name);
        int status = couponStatus(c);
        return m("id", c.id, "status", status, "couponAmount", c.tpl.couponAmount,
                "statusStr", status == 2 ? "未使用" : status == 3 ? "已使用" : "已过期", "activeName", c.tpl.activeName,
                "cardNo", c.cardNo, "describtion", c.tpl.describtion, "effectiveDateStart", c.start.format(DAY),
                "effectiveDateEnd", c.end.format(DAY), "limitProductIds", limits, "limitOrderPrice", fmt(c.tpl.limitOrderPrice),
                "isChecked", false, "defaultSelected", defaultSelected);
    }

    private Map<String, Object> couponList(Req q) {
        User u = user(q);
        int want = q.s("status").equals("used") ? 3 : q.s("status").equals("overdue") ? 5 : 2;
        List<Object> list = new ArrayList<>();
        for (Coupon c : u.coupons) if (couponStatus(c) == want) list.add(couponItem(c, false));
        Map<String, Object> m = ok(page(list, q.i("page_num", 0), q.i("page_size", 20)));
        m.put("totalRows", list.size());
        return m;
    }

    private Map<String, Object> couponsForOrder(Req q) {
        User u = user(q);
        List<Integer> ids;
        double total;
        if (q.has("promotionId")) {
            Promotion p = promotion(q.s("promotionId"));
            ids = p.productIds;
            total = promotionPrice(p, isSvip(u));
        } else {
            List<Course> cs = courses(q.has("buyProductIds") ? q.s("buyProductIds") : q.s("productIds"));
            ids = ids(cs);
            total = total(cs, u);
        }
        Coupon best = null;
        List<Coupon> ok = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (!usable(c, ids, total)) continue;
            ok.add(c);
            if (best == null || c.tpl.couponAmount > best.tpl.couponAmount) best = c;
        }
        if (ok.isEmpty()) return fail(9902, "暂无可用优惠券");
        List<Object> list = new ArrayList<>();
        for (Coupon c : ok) list.add(couponItem(c, c == best));
        return rows(list);
    }

    private Order newOrder(User u) {
        Order o = new Order();
        o.id = ++nextId;
        o.no = "NO" + LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + o.id;
        o.user = u;
        o.created = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    private Map<String, Object> generate(User u, List<Course> cs, Promotion p, String couponId) {
        for (Course c : cs) {
            String why = u.owned.contains(c.productId) ? "您已拥有课程：" : !c.onSale ? "课程已下架：" : c.showStatus == 5
                    ? "课程尚未开售：" : c.restrictCount > 0 && c.saleCount >= c.restrictCount ? "课程已报满：" : null;
            if (why != null) return ok(m("success", false, "messageInfo", why + c.name, "obj", new ArrayList<>()));
        }
        List<Integer> ids = ids(cs);
        double total = p != null ? promotionPrice(p, isSvip(u)) : total(cs, u);
        Coupon coupon = couponId.isEmpty() || couponId.equals("0") ? null : coupon(u, couponId);
        if (coupon != null && !usable(coupon, ids, total)) {
            return ok(m("success", false, "messageInfo", "优惠券不可用", "obj", new ArrayList<>()));
        }
        Order o = newOrder(u);
        o.productIds = ids;
        o.promotion = p;
        o.coupon = coupon;
        o.couponAmount = coupon == null ? 0 : coupon.tpl.couponAmount;
        o.amount = round(Math.max(0, total - o.couponAmount));
        if (coupon != null) coupon.status = 3;
        if (o.amount == 0) paid(o);
        List<Object> products = new ArrayList<>();
        for (Course c : cs) {
            products.add(m("productId", c.productId, "name", c.name, "price", c.price, "mobileIconUrl", icon(c),
                    "playbackEndTime", today().plusDays(c.playbackDays).format(DAY)));
        }
        return ok(m("success", true, "messageInfo", "下单成功", "obj", List.of(m("orderId", String.valueOf(o.id),
                "orderNo", o.no, "amount", o.amount, "status", o.status, "productList", products))));
    }

    private Order order(User u, String id) {
        for (Order o : orders.values()) if (o.user == u && String.valueOf(o.id).equals(id)) return o;
        throw new Reply(fail(1, "订单不存在"));
    }

    private Map<String, Object> payInfo(Req q) {
        User u = user(q);
        Order o = order(u, q.s("ordersIds"));
        if (o.status == 1) return fail(1, "订单已支付");
        if (o.status == -1) return fail(1, "订单已取消");
        String subject = o.vip != null ? o.vip.name : cat.course(o.productIds.get(0)).name;
        if (q.s("payType").equals("weixin")) {
            o.payWay = "weixin";
            String nonce = Long.toHexString(RANDOM.nextLong());
            return ok(m("appid", "wx_stub_app", "mch_id", "1900000000", "prepay_id", "wx" + o.no, "wxpackage", "Sign=WXPay",
                    "nonce_str", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((o.no + nonce).hashCode())));
        }
        if (q.s("payType").equals("alipay")) {
            o.payWay = "alipay";
            return ok(m("aliPayUrl", "out_trade_no=" + o.no + "&total_amount=" + fmt(o.amount) + "&subject=" + enc(subject)
                    + "&notify_url=" + enc(srv.base() + "/pay/notify")));
        }
        return fail(1, "不支持的支付方式");
    }

    boolean markPaid(String orderNo) {
        for (Order o : orders.values()) {
            if (o.no.equals(orderNo) && o.status == 0) {
                paid(o);
                return true;
            }
        }
        return false;
    }

    private void paid(Order o) {
        o.status = 1;
        o.paid = System.currentTimeMillis();
        User u = o.user;
        if (o.vip != null) {
            LocalDate from = today();
            for (VipCard c : activeCards(u)) if (c.level == o.vip && c.end.isAfter(from)) from = c.end;
            u.vips.removeIf(c -> c.id == o.oldVipId || c.level == o.vip);
            VipCard card = new VipCard();
            card.id = ++nextId;
            card.level = o.vip;
            card.end = from.plusDays(o.vip.duration);
            u.vips.add(card);
            addMessage(u, "您已成功开通" + o.vip.name + "，有效期至" + card.end.format(DAY) + "。");
        } else {
            for (int id : o.productIds) grant(u, cat.course(id));
            addMessage(u, "您的订单" + o.no + "已支付成功，快去学习吧。");
        }
    }

    private void grant(User u, Course c) {
        if (!u.owned.add(c.productId)) return;
        c.saleCount++;
        if (c.supportDelivery == 2) {
            Delivery d = new Delivery();
            d.id = (int) ++nextId;
            d.user = u;
            d.productId = c.productId;
            d.reciever = u.realName;
            d.mobile = u.addressMobile.isEmpty() ? u.mobile : u.addressMobile;
            d.address = u.province + u.city + u.district + u.address;
            d.created = System.currentTimeMillis();
            deliveries.put(d.id, d);
        }
    }

    private Map<String, Object> orderList(Req q) {
        User u = user(q);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u) mine.add(0, o);
        List<Object> list = new ArrayList<>();
        for (Order o : page(mine, q.i("page_num", 0), q.i("page_size", 20))) {
            List<Object> products = new ArrayList<>(), vips = new ArrayList<>();
            if (o.vip != null) {
                vips.add(m("productId", o.vip.id, "name", o.vip.name, "price", o.vip.price, "mobileIconUrl",
                        srv.base() + "/img/vip" + o.vip.cardLevel + ".png", "isFree", 0, "duration", String.valueOf(o.vip.duration),
                        "vipPrice", o.vip.price, "discountPrice", o.amount, "uneffectiveDate", "0", "picUrl", ""));
            }
            for (int id : o.productIds) {
                Course c = cat.course(id);
                products.add(m("productId", id, "name", c.name, "price", c.price, "mobileIconUrl", icon(c), "isFree", c.isFree,
                        "uneffectiveDate", String.valueOf(millis(today().plusDays(c.playbackDays))), "picUrl", icon(c),
                        "duration", "", "vipPrice", c.vipPrice(), "discountPrice", c.price));
            }
            list.add(m("orderNo", o.no, "amount", o.amount, "payWayId", o.payWay.equals("alipay") ? 2 : o.payWay.isEmpty() ? 0 : 1,
                    "payWayName", o.payWay.equals("alipay") ? "支付宝" : o.payWay.isEmpty() ? "" : "微信支付", "status", o.status,
                    "orderId", o.id, "createTimeStr", time(o.created), "payTimeStr", time(o.paid), "ownerName", u.userName,
                    "productList", products, "vipList", vips, "couponAmount", fmt(o.couponAmount), "ownerId", u.id,
                    "cancelTime", o.cancelled));
        }
        Map<String, Object> m = ok(list);
        m.put("totalRows", mine.size());
        return m;
    }

    private Map<String, Object> cancelOrder(Req q) {
        User u = user(q);
        Order o = order(u, q.s("orderId"));
        if (o.status != 0) return fail(1, "该订单不能取消");
        o.status = -1;
        o.cancelled = System.currentTimeMillis();
        if (o.coupon != null) o.coupon.status = 2;
        return env(0, "订单已取消");
    }

    // ---- delivery addresses ----

    private Map<String, Object> profileDetail(Req q) {
        User u = user(q);
        Course c = course(q.s("product_id"));
        List<Object> list = new ArrayList<>();
        boolean canEdit = false;
        for (Delivery d : deliveries.values()) {
            if (d.user != u || d.productId != c.productId) continue;
            canEdit |= d.status == 0;
            list.add(m("reciever", d.reciever, "id", d.id, "deliveryTimeStr2", d.status == 0 ? "待发货" : time(d.created),
                    "address", d.address, "mobile", d.mobile, "deliveryCode", "", "dCompany", "", "status", d.status,
                    "profileName", c.name + " 讲义", "describtion", c.deliveryProfileDesc == null ? "" : c.deliveryProfileDesc,
                    "productId", c.productId));
        }
        return ok(m("canEdit", canEdit, "resultList", list));
    }

    private static String addressError(Req q) {
        if (q.s("recipients").isEmpty() || q.s("address").isEmpty() || q.s("province").isEmpty()) return "请填写完整的收货信息";
        if (!phoneOk(q.s("mobile"))) return "手机号格式不正确";
        return null;
    }

    private Map<String, Object> saveAddress(Req q) {
        User u = user(q);
        String err = addressError(q);
        if (err != null) return fail(1, err);
        u.realName = q.s("recipients");
        u.addressMobile = q.s("mobile");
        u.province = q.s("province");
        u.city = q.s("city");
        u.district = q.s("district");
        u.address = q.s("address");
        return env(0, "收货地址已保存");
    }

    private Map<String, Object> reviseAddress(Req q) {
        User u = user(q);
        String err = addressError(q);
        if (err != null) return fail(1, err);
        Delivery d = deliveries.get(q.i("delivery_id", -1));
        if (d == null || d.user != u) return fail(1, "收货信息不存在");
        if (d.status != 0) return fail(1, "讲义已发货，不能修改地址");
        d.reciever = q.s("recipients");
        d.mobile = q.s("mobile");
        d.address = q.s("province") + q.s("city") + q.s("district") + q.s("address");
        return env(0, "修改成功");
    }

    // ---- points, sign-in, messages ----

    private void addPoints(User u, int amount, String what) {
        u.points += amount;
        Point p = new Point();
        p.goodsName = what;
        p.amount = amount;
        p.ts = System.currentTimeMillis();
        u.pointLog.add(p);
    }

    private void addMessage(User u, String text) {
        Msg msg = new Msg();
        msg.id = ++nextId;
        msg.content = text;
        msg.date = System.currentTimeMillis();
        u.messages.add(msg);
    }

    /** Days signed in a row up to today or yesterday; 0 once a day is missed. */
    private static int signStreak(User u) {
        return u.lastSign != null && !u.lastSign.isBefore(LocalDate.now().minusDays(1)) ? u.streak : 0;
    }

    private Map<String, Object> sign(Req q) {
        User u = user(q);
        if (today().equals(u.lastSign)) return fail(1, "今天已经签到过了，明天再来吧");
        u.streak = signStreak(u) + 1;
        u.lastSign = today();
        int add = cat.signIntegral;
        addPoints(u, add, "每日签到（连续" + u.streak + "天）");
        return data(0, "签到成功", m("addIntegral", String.valueOf(add), "nowIntegral", String.valueOf(u.points),
                "signCount", String.valueOf(u.streak)));
    }

    private Map<String, Object> exchangeOffline(Req q) {
        User u = user(q);
        Lesson l = lesson(q.s("knowledge_id"));
        if (u.exchanged.contains(l.id) || isSvip(u)) return ok(m("success", "1", "messageInfo", "可以下载"));
        int need = cat.offLineNeedIntegral;
        if (u.points < need) {
            return ok(m("success", "0", "messageInfo", "积分不足，还差" + (need - u.points) + "积分"));
        }
        addPoints(u, -need, "兑换离线下载：" + l.name);
        u.exchanged.add(l.id);
        return ok(m("success", "1", "messageInfo", "兑换成功"));
    }

    // ---- play params and class data ----

    private Map<String, Object> playParams(Req q) {
        User u = user(q);
        Lesson l = lesson(q.s("id"));
        Course c = l.course;
        boolean allowed = u.owned.contains(c.productId) || l.preview || c.vipZone && isSvip(u);
        if (!allowed) return fail(9801, "您还没有购买该课程");
        if (l.playStatus() == 3) return fail(1, "课程尚未开始");
        u.listened.add(l.id);
        String token = Long.toHexString(RANDOM.nextLong());
        tokens.put(token, new int[]{l.id});
        return ok(m("providerId", String.valueOf(l.id), "providerType", l.noDownload ? 5 : 3,
                "p", srv.base() + "/gk/classdata?classId=" + l.id + "&t=" + token,
                "exparam", "", "customer", String.valueOf(u.id), "exStr", ""));
    }

    /** 0 when the class's data can be fetched with this token, else the downloader's error code. */
    int classDataError(int classId, String token) {
        int[] t = tokens.get(token);
        if (t == null || t[0] != classId) return 1006;
        Lesson l = cat.lesson(classId);
        if (l == null) return 1006;
        if (l.noLive) return 1007;
        if (l.playStatus() != 2) return 1002;
        return 0;
    }

    // ---- pages ----

    String html(String path, Map<String, String> p) {
        String key = path.startsWith("/page/course/") ? "course" : path.startsWith("/page/topic/") ? "topic"
                : path.equals("/views/member/privilege.html") ? "vip"
                : path.equals("/views/home/home.html") ? "home" : path.equals("/login/toRegisterClaim") ? "agreement" : path.startsWith("/page/") ? path.substring(6) : null;
        String html = key == null ? null : cat.pages.get(key);
        if (html == null) return null;
        String base = srv.base();
        if (key.equals("course")) {
            Course c;
            try {
                c = cat.course(Integer.parseInt(path.substring(13)));
            } catch (NumberFormatException e) {
                return null;
            }
            if (c == null) return null;
            html = html.replace("{title}", c.name).replace("{summary}", c.summary)
                    .replace("{teachers}", String.join("、", teacherNames(c)));
        }
        return html.replace("{base}", base).replace("{vipUrl}", enc(base + "/page/vip"))
                .replace("{topicUrl}", enc(base + "/page/topic/1"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
