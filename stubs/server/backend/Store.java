/*
 * Orders are sorted by creation time before IDs are assigned, so their sequence suffixes follow
 * time order. newId and nextSeq share one counter, seq, and newId keeps only its last three
 * digits. Reviews are numbered C1, C2 and so on in seed order, and replies get a fixed 21:30 time.
 * The user, shop and order lookups scan their lists in order and return null when nothing matches.
 */
package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台替身的内存数据, 启动时从 /backend/seed.json 读入 (订单等按"几天前 + 时刻"换成今天起算的时间,
 * 图片路径 img/… 补成本服务器的地址)。调用方在此对象上同步。
 */
class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User { String mobile, face, card, bank, holder, regId; int role; List<String> shops = new ArrayList<>(); }
    static class Shop {
        String merchantId, merchantName, merchantFace, merchantAddress, qrCode, codeUrl;
        Integer merchantLine; boolean signed; double balance; int merchantClick, videoClick;
        List<String> banners = new ArrayList<>();
    }
    static class Staff { String id, name, mobile, merchantId; int role; }
    /** 订单: orderType 1 线上, 2 线下; status 1 已付, 0 未付; payType 1 支付宝 2 微信 4 银行卡 5 信用卡 其他 钱包 */
    static class Order {
        String id, merchantId, createTime, userName, face, message, time;
        Integer day;
        int status = 1, orderType, payType;
        double pay, fee, reducedAmount, cashBack, discountAmount, platformFee;
    }
    static class Pic { String pic; }
    static class Review {
        String id, merchantId, merchantName, userName, face, userFace, content, createTime, replyContent, replyTime, time;
        Integer day; double score;
        List<Pic> commentPicList = new ArrayList<>();
    }
    /** 提现记录: status 1 审核中, 2 审核成功, 3 审核失败 */
    static class Cash { String merchantId, createTime, time; Integer day; double amount; int status; }
    static class Version { String code; int force; }

    List<User> users;
    List<Shop> shops;
    List<Staff> staff;
    List<Order> orders;
    List<Review> reviews;
    List<Cash> cash;
    Version version;
    private transient int seq;

    static Store load(String base) {
        Reader r = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8);
        Store s = new Gson().fromJson(r, Store.class);
        for (User u : s.users) u.face = url(base, u.face);
        for (Shop p : s.shops) {
            p.merchantFace = url(base, p.merchantFace);
            p.codeUrl = url(base, p.codeUrl);
            for (int i = 0; i < p.banners.size(); i++) p.banners.set(i, url(base, p.banners.get(i)));
        }
        for (Order o : s.orders) {
            o.createTime = at(o.day, o.time);
            o.day = null;
            o.time = null;
            o.face = url(base, o.face);
        }
        s.orders.sort((a, b) -> a.createTime.compareTo(b.createTime));
        for (Order o : s.orders) o.id = s.newId(o.createTime);
        for (int i = 0; i < s.reviews.size(); i++) {
            Review v = s.reviews.get(i);
            v.id = "C" + (i + 1);
            v.createTime = at(v.day, v.time);
            if (v.replyContent != null) v.replyTime = v.createTime.substring(0, 10) + " 21:30:00";
            v.day = null;
            v.time = null;
            v.merchantName = s.shop(v.merchantId).merchantName;
            v.face = v.userFace = url(base, v.userFace);
            for (Pic p : v.commentPicList) p.pic = url(base, p.pic);
        }
        for (Cash c : s.cash) {
            c.createTime = at(c.day, c.time);
            c.day = null;
            c.time = null;
        }
        return s;
    }

    private static String at(Integer daysAgo, String time) {
        return LocalDate.now().minusDays(daysAgo == null ? 0 : daysAgo) + " " + (time == null ? "12:00:00" : time);
    }

    static String url(String base, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** 订单号: 时间数字 + 序号 */
    String newId(String time) {
        return time.replaceAll("\\D", "") + String.format("%03d", ++seq % 1000);
    }

    String nextSeq() {
        return String.valueOf(++seq);
    }

    User user(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Shop shop(String merchantId) {
        for (Shop p : shops) if (p.merchantId.equals(merchantId)) return p;
        return null;
    }

    Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }
}
