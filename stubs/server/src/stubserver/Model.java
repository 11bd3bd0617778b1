// Stand-in for the course shop's backend: the seed catalogue and the in-memory state of the stand-in server.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The seed catalogue (stubs/server/catalogue.json) and the state the server keeps per user. */
final class Model {

    static final class Catalogue {
        List<Category> categories;
        List<Teacher> teachers;
        List<Course> courses;
        List<Promotion> promotions;
        List<CouponTpl> coupons;
        List<VipLevel> vipLevels;
        List<String> messages;
        Map<String, String> update;
        Map<String, String> pages;
        int registerIntegral, signIntegral, inviteIntegral, offLineNeedIntegral;
        double inviteRelief;

        static Catalogue load() {
            Path p = Paths.get(System.getProperty("stub.catalogue", "stubs/server/catalogue.json"));
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                Catalogue c = new Gson().fromJson(r, Catalogue.class);
                LocalDateTime now = LocalDateTime.now();
                for (Course course : c.courses) {
                    for (Chapter ch : course.chapters) {
                        for (Lesson l : ch.lessons) {
                            l.course = course;
                            if (l.startIn != null) {
                                l.start = clock(now, l.startIn);
                                l.end = clock(now, l.endIn);
                            }
                        }
                    }
                }
                return c;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read catalogue " + p.toAbsolutePath(), e);
            }
        }

        /** The time of day (HH:mm) minutes from now, kept within today. */
        private static String clock(LocalDateTime now, int minutes) {
            LocalDateTime t = now.plusMinutes(minutes);
            if (!t.toLocalDate().equals(now.toLocalDate())) return minutes < 0 ? "00:00" : "23:59";
            return t.format(DateTimeFormatter.ofPattern("HH:mm"));
        }

        Course course(int id) {
            for (Course c : courses) {
                if (c.productId == id) return c;
            }
            return null;
        }

        Lesson lesson(int id) {
            for (Course c : courses) {
                for (Chapter ch : c.chapters) {
                    for (Lesson l : ch.lessons) {
                        if (l.id == id) return l;
                    }
                }
            }
            return null;
        }

        Teacher teacher(int id) {
            for (Teacher t : teachers) {
                if (t.ownerId == id) return t;
            }
            return null;
        }

        Promotion promotion(int id) {
            for (Promotion p : promotions) {
                if (p.id == id) return p;
            }
            return null;
        }

        VipLevel vipLevel(long id) {
            for (VipLevel v : vipLevels) {
                if (v.id == id) return v;
            }
            return null;
        }
    }

    static final class Category {
        int id;
        String name, sequenceNo;
        List<Category> sCategoryList;
    }

    static final class Teacher {
        int ownerId;
        String name, intro, picUrl;
        double evaluate;
    }

    static final class Course {
        int productId, isFree, level1, level2, saleCount, restrictCount, showStatus, supportDelivery, seq, hallId;
        String name, hallName, summary, applicableUsers, deliveryProfileDesc, advanceEndTimeStr5, advanceEndTimeStr3;
        double price;
        boolean onSale, vipZone, svipFree;
        int advanceDays, createdDays, playbackDays;
        List<Integer> teacherIds, sku;
        List<Chapter> chapters;
        List<Review> reviews;

        double vipPrice() {
            return Math.round(price * 90) / 100.0;
        }

        List<Lesson> lessons() {
            List<Lesson> all = new ArrayList<>();
            for (Chapter ch : chapters) all.addAll(ch.lessons);
            return all;
        }
    }

    static final class Chapter {
        int id;
        String name;
        List<Lesson> lessons;
    }

    static final class Lesson {
        int id, day;
        /** Today's lessons are placed by minutes from the server's start instead of start and end. */
        Integer startIn, endIn;
        String name, start, end, mode = "0";
        boolean preview, noLive, noDownload;
        transient Course course;

        LocalDate date(LocalDate today) {
            return today.plusDays(day);
        }

        /** By the server's clock: 3 before the start, 1 live until the end, then 2 replay or 4 over without a replay. */
        int playStatus() {
            LocalDateTime now = LocalDateTime.now();
            LocalDate d = date(now.toLocalDate());
            if (now.isBefore(d.atTime(LocalTime.parse(start)))) return 3;
            if (now.isBefore(d.atTime(LocalTime.parse(end)))) return 1;
            return noLive ? 4 : 2;
        }
    }

    static final class Review {
        String user, teacher, content;
        double score;
        int daysAgo;
    }

    static final class Promotion {
        int id, percent;
        String name;
        boolean haveProfile;
        List<Integer> productIds;
    }

    static final class CouponTpl {
        String activeName, describtion;
        double couponAmount, limitOrderPrice;
        int days;
        List<Integer> limitProductIds;
    }

    static final class VipLevel {
        long id;
        int cardLevel, duration;
        String name, description;
        double price, discountPrice;
    }

    // ---- state ----

    static final class User {
        long id;
        String userName, mobile, password, inviteCode, pushId;
        String realName = "", province = "", city = "", district = "", address = "", addressMobile = "";
        int points, streak;
        LocalDate lastSign;
        final Set<Integer> owned = new HashSet<>(), collects = new HashSet<>(), previews = new HashSet<>(),
                reserved = new HashSet<>(), exchanged = new HashSet<>(), listened = new HashSet<>();
        final Map<Integer, Integer> downloads = new HashMap<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        final List<Point> pointLog = new ArrayList<>();
        final List<VipCard> vips = new ArrayList<>();
        final Map<String, String[]> binds = new LinkedHashMap<>();
    }

    static final class Coupon {
        long id;
        int status = 2;
        CouponTpl tpl;
        String cardNo;
        LocalDate start, end;
    }

    static final class Msg {
        long id, date;
        String content;
    }

    static final class Point {
        String goodsName;
        long ts;
        int amount;
    }

    static final class VipCard {
        long id;
        VipLevel level;
        LocalDate end;
    }

    static final class Order {
        long id;
        String no;
        User user;
        List<Integer> productIds = new ArrayList<>();
        Promotion promotion;
        VipLevel vip;
        long oldVipId;
        Coupon coupon;
        double amount, couponAmount;
        int status;
        long created, paid, cancelled;
        String payWay = "";
    }

    static final class Delivery {
        int id, productId, status;
        User user;
        String reciever, mobile, address;
        long created;
    }
}
