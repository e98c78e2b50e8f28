package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import backend.Store.Cash;
import backend.Store.Order;
import backend.Store.Review;
import backend.Store.Shop;
import backend.Store.Staff;
import backend.Store.User;

/**
 * 后台替身: JDK HttpServer, 只绑 127.0.0.1, 端口取系统属性 priletor.server (默认 http://127.0.0.1:8080/)。
 * 按路径分发到各接口方法, 数据在 Store 里 (内存, 随请求改变)。短信和推送不真发: 打印出来,
 * 并留给 lastSmsCode / takePushes 读取。总是回 HTTP 200 + JSON。
 */
public class BackendServer {

    /** 系统属性里放当前的 HttpServer, 另一个类加载器 (Robolectric 沙箱) 启动时先停掉它 */
    private static final String KEY = "backend.httpserver";

    private static BackendServer instance;

    private final String base;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();      // token → mobile
    private final Map<String, String> challenges = new HashMap<>();  // mobile → XYZM 的 model
    private final Map<String, String> codes = new HashMap<>();       // mobile → 未用的验证码
    private final Map<String, String> lastCodes = new HashMap<>();   // mobile → 最后发出的验证码
    private final List<String[]> pushes = new ArrayList<>();

    public static synchronized void start() {
        if (instance != null && System.getProperties().get(KEY) == instance.http) return;
        if (instance != null) instance.pool.shutdownNow();  // 端口已被另一个类加载器的服务接管
        try {
            instance = new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on " + baseUrl(), e);
        }
        System.out.println("backend listening on " + instance.base);
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.http.stop(0);
        instance.pool.shutdownNow();
        System.getProperties().remove(KEY, instance.http);
        instance = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** 最后发给该手机号的短信验证码 (没有则 null) */
    public static String lastSmsCode(String phone) {
        BackendServer s = instance;
        if (s == null) return null;
        synchronized (s.store) {
            return s.lastCodes.get(phone);
        }
    }

    /** 取走已生成的推送, 每条 {文本, extras JSON} */
    public static List<String[]> takePushes() {
        BackendServer s = instance;
        if (s == null) return new ArrayList<>();
        synchronized (s.store) {
            List<String[]> out = new ArrayList<>(s.pushes);
            s.pushes.clear();
            return out;
        }
    }

    /** 该手机号用户最后登记的推送注册号 (SBH, 没有则 null) */
    public static String regId(String phone) {
        BackendServer s = instance;
        if (s == null) return null;
        synchronized (s.store) {
            User u = s.store.user(phone);
            return u == null ? null : u.regId;
        }
    }

    public static void setVersion(String code, int force) {
        BackendServer s = instance;
        if (s == null) return;
        synchronized (s.store) {
            s.store.version.code = code;
            s.store.version.force = force;
        }
    }

    private static String baseUrl() {
        String b = System.getProperty("priletor.server", "http://127.0.0.1:8080/");
        return b.endsWith("/") ? b : b + "/";
    }

    private BackendServer() throws IOException {
        base = baseUrl();
        URI uri = URI.create(base);
        Object old = System.getProperties().get(KEY);
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        store = Store.load(base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(uri.getPath(), this::handle);
        http.start();
        System.getProperties().put(KEY, http);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(URI.create(base).getPath().length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("img/")) {
                send(ex, "image/png", png(path));
            } else if (path.equals("app/download")) {
                send(ex, "application/vnd.android.package-archive",
                        readAll(getClass().getResourceAsStream("/backend/seed.json")));
            } else {
                Map<String, Object> out;
                synchronized (store) {
                    out = route(path, q);
                }
                send(ex, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", gson.toJson(err("500", String.valueOf(e)))
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> q) {
        switch (path) {
            case "sms/challenge": return xyzm(q);
            case "sms/send": return yzm(q);
            case "user/login": return sign(q);
            case "app/version": return bbgx();
            case "pay/qrcode": return qrsc(q);
            case "pay/open": return payOpen(q);
        }
        User u = store.user(tokens.get(q.get("token")));
        if (u == null) return err("403", "登录已过期，请重新登录");
        switch (path) {
            case "user/logout":
                tokens.remove(q.get("token"));
                return ok();
            case "merchant/list": return shops(u, false);
            case "merchant/stores": return shops(u, true);
            case "push/register":
                u.regId = q.get("number");
                return ok();
            case "order/query": return qrcx(u, q);
            case "staff/delete": return mdelete(u, q);
            case "comment/reply": return tianjia(u, q);
        }
        String id = q.get("merchantId");
        Shop s = u.shops.contains(id) ? store.shop(id) : null;
        if (s == null) return err("4001", "无权访问该店铺");
        switch (path) {
            case "order/total": return model(totals(s, time(q.get("startTime"), false), time(q.get("endTime"), true)));
            case "merchant/history": return model(totals(s, "", "9999"));
            case "order/days": return sjrls(s, q);
            case "order/list": return dingdan(s, q);
            case "merchant/signed": return s.signed ? ok() : err("5001", "该店铺尚未签约，暂不能收款");
            case "merchant/qrcode":
                Map<String, Object> e = ok();
                e.put("qrCode", s.qrCode);
                e.put("codeUrl", s.codeUrl == null ? "" : s.codeUrl);
                return e;
            case "wallet/balance":
                Map<String, Object> w = ok();
                w.put("wallet", money(s.balance));
                return w;
            case "wallet/withdraw": return sqtx(u, s, q);
            case "wallet/cash": return cash(s, q);
            case "staff/list": return yglb(s, q);
            case "staff/add": return yuangtj(s, q);
            case "comment/list": return list(s, q);
            case "pay/scan": return smzf(s, q);
            default: return err("404", "接口不存在");
        }
    }

    // ---- 登录 ----

    private Map<String, Object> xyzm(Map<String, String> q) {
        String[] p = key(q, 2);
        if (p == null) return err("1002", "参数错误");
        String challenge = String.valueOf(100000 + rnd.nextInt(900000));
        challenges.put(p[0], challenge);
        Map<String, Object> m = ok();
        m.put("model", challenge);
        return m;
    }

    private Map<String, Object> yzm(Map<String, String> q) {
        String[] p = key(q, 3);
        if (p == null || !p[2].equals(challenges.get(p[0]))) return err("1002", "校验失败");
        if (store.user(p[0]) == null) return err("1003", "用户不存在");
        challenges.remove(p[0]);
        String code = String.format("%04d", rnd.nextInt(10000));
        codes.put(p[0], code);
        lastCodes.put(p[0], code);
        System.out.println("backend SMS to " + p[0] + ": 验证码 " + code);
        return ok();
    }

    /** key 是 Base64 的 "phone&1[&challenge]": 补回 padding, 去掉换行 (URL 里未编码的 + 会变成空格) */
    private static String[] key(Map<String, String> q, int parts) {
        String k = q.get("key");
        if (k == null) return null;
        k = k.replace(' ', '+').replaceAll("\\s", "");
        while (k.length() % 4 != 0) k += "=";
        try {
            String[] p = new String(java.util.Base64.getDecoder().decode(k), StandardCharsets.UTF_8).split("&", parts);
            return p.length == parts ? p : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Map<String, Object> sign(Map<String, String> q) {
        String phone = q.get("loginName"), code = codes.get(phone);
        if (code == null || !code.equals(q.get("password"))) return err("1001", "验证码错误");
        User u = store.user(phone);
        codes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("face", u.face);
        model.put("role", u.role);
        model.put("mobile", u.mobile);
        model.put("card", u.card);
        model.put("bank", u.bank);
        model.put("holder", u.holder);
        Map<String, Object> m = ok();
        m.put("token", token);
        m.put("model", model);
        return m;
    }

    private Map<String, Object> bbgx() {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("code", store.version.code);
        v.put("force", store.version.force);
        v.put("url", base + "app/download");
        return model(v);
    }

    // ---- 店铺、流水 ----

    private Map<String, Object> shops(User u, boolean details) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : u.shops) {
            Shop s = store.shop(id);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("merchantId", s.merchantId);
            r.put("merchantName", s.merchantName);
            r.put("merchantFace", s.merchantFace);
            if (details) {
                r.put("merchantAddress", s.merchantAddress);
                r.put("merchantLine", s.merchantLine);
            }
            rows.add(r);
        }
        return rows(rows);
    }

    /** 已付订单, 本店, 时间在 [from, to] 内, 新的在前; type 0 = 不分线上线下 */
    private List<Order> paid(Shop s, String from, String to, int type) {
        List<Order> out = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.status == 1 && o.merchantId.equals(s.merchantId) && (type == 0 || o.orderType == type)
                    && o.createTime.compareTo(from) >= 0 && o.createTime.compareTo(to) <= 0) out.add(o);
        }
        out.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return out;
    }

    private Map<String, Object> totals(Shop s, String from, String to) {
        double on = 0, off = 0, cashBack = 0;
        int nOn = 0, nOff = 0;
        for (Order o : paid(s, from, to, 0)) {
            if (o.orderType == 1) {
                on += o.pay;
                cashBack += o.cashBack;
                nOn++;
            } else {
                off += o.pay;
                nOff++;
            }
        }
        List<Map<String, String>> banners = new ArrayList<>();
        for (String pic : s.banners) banners.add(Collections.singletonMap("pic", pic));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", s.merchantName);
        m.put("amount", r2(on + off));
        m.put("onLineAmount", r2(on));
        m.put("offLineAmount", r2(off));
        m.put("orderAmount", nOn + nOff);
        m.put("onLineOrderAmount", nOn);
        m.put("offLineOrderAmount", nOff);
        m.put("cashBack", r2(cashBack));
        m.put("merchantClick", s.merchantClick);
        m.put("videoClick", s.videoClick);
        m.put("bannerMerchantList", banners);
        return m;
    }

    /** 按天汇总 (只列有收入的日子), 新的在前, 分页 */
    private Map<String, Object> sjrls(Shop s, Map<String, String> q) {
        TreeMap<String, Map<String, Object>> days = new TreeMap<>(Collections.reverseOrder());
        for (Order o : paid(s, time(q.get("startTime"), false), time(q.get("endTime"), true), 0)) {
            String date = o.createTime.substring(0, 10);
            Map<String, Object> d = days.get(date);
            if (d == null) {
                d = new LinkedHashMap<>();
                d.put("date", date);
                d.put("amount", 0.0);
                d.put("orderAmount", 0);
                days.put(date, d);
            }
            d.put("amount", r2((Double) d.get("amount") + o.pay));
            d.put("orderAmount", (Integer) d.get("orderAmount") + 1);
        }
        return rows(page(new ArrayList<>(days.values()), q));
    }

    private Map<String, Object> dingdan(Shop s, Map<String, String> q) {
        int type = num(q.get("orderType"), 2);
        return rows(page(paid(s, time(q.get("startTime"), false), time(q.get("endTime"), true), type), q));
    }

    // ---- 收款 ----

    private Map<String, Object> qrsc(Map<String, String> q) {
        Shop s = store.shop(q.get("merchantId"));
        if (s == null || !s.signed) return err("5001", "该店铺尚未签约，暂不能收款");
        Order o = newOrder(s, amount(q.get("pay")), "alipay_qr".equals(q.get("type")) ? 1 : 2);
        Map<String, Object> m = ok();
        m.put("url", base + "pay/open?orderId=" + o.id);
        return m;
    }

    /** 顾客打开 QRSC 的地址: 付掉这笔单 */
    private Map<String, Object> payOpen(Map<String, String> q) {
        Order o = store.order(q.get("orderId"));
        if (o == null) return err("4004", "订单不存在");
        if (o.status == 1) return err("9001", "订单已支付");
        settle(o, "");
        return model(orderModel(o));
    }

    /** 我扫用户: 付款码 10–15 开头微信, 25–30 开头支付宝 */
    private Map<String, Object> smzf(Shop s, Map<String, String> q) {
        String code = q.get("code") == null ? "" : q.get("code").trim();
        int head = code.matches("\\d{16,24}") ? Integer.parseInt(code.substring(0, 2)) : 0;
        int payType = head >= 10 && head <= 15 ? 2 : head >= 25 && head <= 30 ? 1 : 0;
        Order o = newOrder(s, amount(q.get("pay")), payType);
        if (payType == 0) {
            o.message = "付款码无效";
        } else {
            settle(o, o.id);
        }
        return model(orderModel(o));
    }

    private Map<String, Object> qrcx(User u, Map<String, String> q) {
        Order o = store.order(q.get("orderId"));
        if (o == null || !u.shops.contains(o.merchantId)) return err("4004", "订单不存在");
        return model(orderModel(o));
    }

    private Order newOrder(Shop s, double pay, int payType) {
        Order o = new Order();
        o.createTime = Store.now();
        o.id = store.newId(o.createTime);
        o.merchantId = s.merchantId;
        o.orderType = 2;
        o.status = 0;
        o.pay = r2(pay);
        o.fee = Math.max(0.01, Math.round(pay * 0.6) / 100.0);
        o.payType = payType;
        store.orders.add(o);
        return o;
    }

    /** 订单付款: 入账 (减手续费), 生成推送 */
    private void settle(Order o, String pushOrderId) {
        o.status = 1;
        Shop s = store.shop(o.merchantId);
        s.balance = r2(s.balance + o.pay - o.fee);
        String text = "收款到账" + money(o.pay) + "元";
        String extras = gson.toJson(Collections.singletonMap("orderId", pushOrderId));
        List<String> devices = new ArrayList<>();
        for (User u : store.users) if (u.regId != null && u.shops.contains(s.merchantId)) devices.add(u.regId);
        System.out.println("backend push to " + devices + ": " + text + " " + extras);
        pushes.add(new String[]{text, extras});
    }

    private static Map<String, Object> orderModel(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("payType", String.valueOf(o.payType));
        m.put("pay", money(o.pay));
        m.put("createTime", o.createTime);
        m.put("status", o.status);
        m.put("message", o.message != null ? o.message : o.status == 1 ? "支付成功" : "等待用户付款");
        return m;
    }

    // ---- 钱包 ----

    private Map<String, Object> sqtx(User u, Shop s, Map<String, String> q) {
        if (u.role == 2) return err("4002", "店员无权提现");
        double a = amount(q.get("amount"));
        if (a <= 0) return err("4005", "请输入正确的提现金额");
        if (Math.round(a * 100) > Math.round(s.balance * 100)) return err("4006", "提现金额超过可提现余额");
        s.balance = r2(s.balance - a);
        Cash c = new Cash();
        c.merchantId = s.merchantId;
        c.amount = r2(a);
        c.status = 1;
        c.createTime = Store.now();
        store.cash.add(c);
        return ok();
    }

    private Map<String, Object> cash(Shop s, Map<String, String> q) {
        List<Cash> list = new ArrayList<>();
        for (Cash c : store.cash) if (c.merchantId.equals(s.merchantId)) list.add(c);
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return rows(page(list, q));
    }

    // ---- 员工 ----

    private Map<String, Object> yglb(Shop s, Map<String, String> q) {
        int role = num(q.get("role"), 0);
        List<Staff> list = new ArrayList<>();
        for (Staff f : store.staff) if (f.merchantId.equals(s.merchantId) && f.role == role) list.add(f);
        return rows(list);
    }

    private Map<String, Object> yuangtj(Shop s, Map<String, String> q) {
        String mobile = q.get("mobile");
        int role = num(q.get("role"), 0);
        if (store.user(mobile) != null) return err("C004", "用户已存在");
        Staff f = new Staff();
        f.id = "S" + store.nextSeq();
        f.name = q.get("name");
        f.mobile = mobile;
        f.role = role;
        f.merchantId = s.merchantId;
        store.staff.add(f);
        User n = new User();
        n.mobile = mobile;
        n.role = role;
        n.face = base + "img/19.png";
        n.shops.add(s.merchantId);
        store.users.add(n);
        return ok();
    }

    private Map<String, Object> mdelete(User u, Map<String, String> q) {
        for (Staff f : store.staff) {
            if (f.id.equals(q.get("id")) && u.shops.contains(f.merchantId)) {
                store.staff.remove(f);
                store.users.remove(store.user(f.mobile));
                tokens.values().removeIf(f.mobile::equals);
                return ok();
            }
        }
        return err("4004", "员工不存在");
    }

    // ---- 评价 ----

    private Map<String, Object> list(Shop s, Map<String, String> q) {
        boolean replied = num(q.get("status"), 0) == 1;
        List<Review> list = new ArrayList<>();
        for (Review v : store.reviews) {
            if (v.merchantId.equals(s.merchantId) && (v.replyContent != null) == replied) list.add(v);
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return rows(page(list, q));
    }

    private Map<String, Object> tianjia(User u, Map<String, String> q) {
        for (Review v : store.reviews) {
            if (v.id.equals(q.get("id")) && u.shops.contains(v.merchantId)) {
                if (v.replyContent != null) return err("9016", "商户已评价");
                v.replyContent = q.get("content");
                v.replyTime = Store.now();
                return ok();
            }
        }
        return err("4004", "评价不存在");
    }

    // ---- 工具 ----

    private static Map<String, Object> ok() {
        return err("0000", "成功");
    }

    private static Map<String, Object> err(String code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resCode", code);
        m.put("resDesc", desc);
        return m;
    }

    private static Map<String, Object> model(Object model) {
        Map<String, Object> m = ok();
        m.put("model", model);
        return m;
    }

    private static Map<String, Object> rows(List<?> rows) {
        Map<String, Object> m = ok();
        m.put("resultList", rows);
        return m;
    }

    /** page 从 1 起, pageSize 默认 10 */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int p = Math.max(1, num(q.get("page"), 1)), n = Math.max(1, num(q.get("pageSize"), 10));
        int from = (int) Math.min(all.size(), (long) (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    /** "2024-3-5 0:00:00" 或 "2024-03-05 0:00:00" → "2024-03-05 00:00:00"; 缺省为不限 */
    private static String time(String s, boolean end) {
        if (s == null || s.trim().isEmpty()) return end ? "9999" : "";
        String[] f = s.trim().split("\\D+");
        int[] v = {0, 1, 1, end ? 23 : 0, end ? 59 : 0, end ? 59 : 0};
        for (int i = 0; i < f.length && i < 6; i++) v[i] = Integer.parseInt(f[i]);
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double r2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** img/N.png: 一张按名字取色的小图 */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        float hue = (Math.abs(name.hashCode()) % 12) / 12f;
        for (int y = 0; y < 96; y++) {
            int rgb = Color.HSBtoRGB(hue, 0.55f, 0.95f - y / 400f);
            for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
