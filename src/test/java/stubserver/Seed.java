package stubserver;

import java.time.LocalDate;

/** Puts server state in place that the app's screens would take many steps to build. */
public final class Seed {
    private static long nextId = 900000;

    private Seed() {
    }

    public static String inviteCode(StubServer s, long userId) {
        synchronized (s) {
            return s.api.userById(userId).inviteCode;
        }
    }

    /** Gives the user an active card of the catalogue's level with this cardLevel (1 VIP, 2 SVIP). */
    public static void vipCard(StubServer s, long userId, int cardLevel) {
        synchronized (s) {
            Model.VipCard card = new Model.VipCard();
            card.id = ++nextId;
            for (Model.VipLevel lv : s.cat.vipLevels) if (lv.cardLevel == cardLevel) card.level = lv;
            card.end = LocalDate.now().plusDays(30);
            s.api.userById(userId).vips.add(card);
        }
    }

    /** Gives the user these courses, as buying them would. */
    public static void courses(StubServer s, long userId, int... productIds) {
        synchronized (s) {
            for (int id : productIds) s.api.userById(userId).owned.add(id);
        }
    }

    public static void messages(StubServer s, long userId, int n) {
        synchronized (s) {
            for (int i = 1; i <= n; i++) {
                Model.Msg msg = new Model.Msg();
                msg.id = ++nextId;
                msg.content = "通知 " + i;
                msg.date = System.currentTimeMillis();
                s.api.userById(userId).messages.add(msg);
            }
        }
    }

    /** Makes the catalogue's first n courses the user's favourites. */
    public static void favourites(StubServer s, long userId, int n) {
        synchronized (s) {
            for (int i = 0; i < n; i++) s.api.userById(userId).collects.add(s.cat.courses.get(i).productId);
        }
    }

    public static void points(StubServer s, long userId, int n) {
        synchronized (s) {
            for (int i = 1; i <= n; i++) {
                Model.Point p = new Model.Point();
                p.goodsName = "积分记录 " + i;
                p.amount = i;
                p.ts = System.currentTimeMillis();
                s.api.userById(userId).pointLog.add(p);
            }
        }
    }

    /** Adds n to the user's points balance, as points earned in other ways would. */
    public static void addPoints(StubServer s, long userId, int n) {
        synchronized (s) {
            s.api.userById(userId).points += n;
        }
    }

    /** The app update the server offers (keys of catalogue.json "update"); tests reset what they change. */
    public static java.util.Map<String, String> update(StubServer s) {
        return s.cat.update;
    }

    /** Takes a catalogue course's chapters away, as a course with no lessons yet; run the answer to put them back. */
    public static Runnable noChapters(StubServer s, int productId) {
        synchronized (s) {
            java.util.List<Model.Chapter> chapters = s.cat.course(productId).chapters;
            java.util.List<Model.Chapter> saved = new java.util.ArrayList<>(chapters);
            chapters.clear();
            return () -> {
                synchronized (s) {
                    chapters.addAll(saved);
                }
            };
        }
    }

    /** Binds a third-party account (domain qq, WeiXin, sinaweibo or baidu) to the user, as a binding login does. */
    public static void bind(StubServer s, long userId, String domain, String uid, String nickname) {
        synchronized (s) {
            s.api.userById(userId).binds.put(domain, new String[]{uid, nickname, "token"});
        }
    }
}
