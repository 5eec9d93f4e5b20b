// Stand-in for the app's backend and its SMS gateway: an HTTP server on 127.0.0.1 answering the app's form posts from in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import backend.Model.*;

public final class Backend {
    static final Gson GSON = new Gson();
    static final long DAY = 24L * 3600 * 1000;

    final Random random = new Random();
    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Debt> debts = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<Invest> invests = new ArrayList<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Points> points = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    private final HttpServer server;
    private volatile boolean chargesPay;
    private int seq = 10000;

    private Backend(int port) throws IOException {
        seed = loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        for (Api api : new Api[]{new AccountApi(this), new InvestApi(this), new MoneyApi(this), new ContentApi(this)}) {
            api.register(handlers);
        }
        for (Debt d : seed.debts) debts.put(d.id, d);
        for (User u : seed.users) {
            BigDecimal balance = u.balance;
            u.balance = BigDecimal.ZERO;
            addUser(u);
            if (balance.signum() > 0) topUp(u, balance);
        }
        for (Map<String, String> c : seed.calls) {
            Map<String, String> p = new HashMap<>(c);
            p.put("sessionid", login(c.get("mobile")));
            JsonObject r = call(c.get("service"), p);
            sessions.remove(p.get("sessionid"));
            if (!"1".equals(r.get("code").getAsString())) throw new IllegalStateException("seed call failed: " + c + " -> " + r);
        }
    }

    public static Backend start() {
        return start(0);
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            System.out.println("[backend] listening on " + b.baseUrl());
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test hooks ----

    public synchronized String lastSmsCode(String mobile, String type) {
        return lastSms.get(mobile + "/" + type);
    }

    public void setChargesPay(boolean pay) {
        chargesPay = pay;
    }

    boolean chargesPay() {
        return chargesPay;
    }

    public synchronized void addBalance(String mobile, double amount) {
        topUp(users.get(mobile), BigDecimal.valueOf(amount).setScale(2, java.math.RoundingMode.HALF_UP));
    }

    /** Publishes a new app version (what the version check answers). */
    public synchronized void releaseVersion(int version, boolean force) {
        seed.version.version = version;
        seed.version.force = force;
    }

    /** Calls a service as the given user (a fresh session, dropped afterwards) and returns the JSON answer. */
    public synchronized String callAs(String mobile, String service, String... params) {
        Map<String, String> p = new HashMap<>();
        p.put("sessionid", login(mobile));
        for (int i = 0; i + 1 < params.length; i += 2) p.put(params[i], params[i + 1]);
        try {
            return call(service, p).toString();
        } finally {
            sessions.remove(p.get("sessionid"));
        }
    }

    /** Brings the user's repayments forward to now, as if their terms had ended. */
    public synchronized void repayNow(String mobile) {
        long now = System.currentTimeMillis();
        for (Invest iv : invests) {
            if (iv.mobile.equals(mobile)) iv.plan.forEach(p -> p.time = Math.min(p.time, now));
        }
        settle(now);
    }

    public synchronized void createUser(String mobile, String loginPwd) {
        if (users.containsKey(mobile)) throw new IllegalStateException("user exists: " + mobile);
        User u = new User();
        u.mobile = mobile;
        u.password = loginPwd;
        addUser(u);
    }

    public synchronized String login(String mobile) {
        if (!users.containsKey(mobile)) throw new IllegalArgumentException("no such user: " + mobile);
        return login(users.get(mobile));
    }

    // ---- shared state operations ----

    String id() {
        return String.valueOf(++seq);
    }

    String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.mobile);
        return token;
    }

    void addUser(User u) {
        u.regTime = System.currentTimeMillis();
        while (u.inviteCode.isEmpty() || users.values().stream().anyMatch(x -> x.inviteCode.equals(u.inviteCode))) {
            u.inviteCode = Long.toString(60466176L + random.nextInt(2000000000), 36).toUpperCase();
        }
        users.put(u.mobile, u);
        for (Gift t : seed.newcomerGifts) grant(u, t);
        addPoints(u, "注册奖励", 50);
    }

    void grant(User u, Gift template) {
        Gift g = GSON.fromJson(GSON.toJson(template), Gift.class);
        g.id = id();
        g.mobile = u.mobile;
        g.end = System.currentTimeMillis() + g.validDays * DAY;
        gifts.add(g);
    }

    void credit(User u, BigDecimal amount, String type, String typeN) {
        u.balance = u.balance.add(amount);
        Flow f = new Flow();
        f.mobile = u.mobile;
        f.type = type;
        f.typeN = typeN;
        f.amount = amount;
        f.balance = u.balance;
        f.time = System.currentTimeMillis();
        flows.add(f);
    }

    void topUp(User u, BigDecimal amount) {
        credit(u, amount, "12", "充值");
        recharge(u, amount, "充值成功");
    }

    void recharge(User u, BigDecimal amount, String stateN) {
        Recharge r = new Recharge();
        r.mobile = u.mobile;
        r.amount = amount;
        r.stateN = stateN;
        r.time = System.currentTimeMillis();
        recharges.add(r);
    }

    void addPoints(User u, String actionN, int number) {
        u.score += number;
        Points p = new Points();
        p.mobile = u.mobile;
        p.actionN = actionN;
        p.number = number;
        p.time = System.currentTimeMillis();
        points.add(p);
    }

    void sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        lastSms.put(mobile + "/" + type, code);
        // The code is only printed here and kept for lastSmsCode, never sent as a text message,
        // unlike a real SMS gateway, which delivers it to the phone.
        System.out.println("[backend] SMS code for " + mobile + " type " + type + ": " + code);
    }

    void useSms(String mobile, String type, String code) {
        String[] c = sms.get(mobile + "/" + type);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw Api.fail("验证码错误或已过期");
        }
        sms.remove(mobile + "/" + type);
    }

    /** Time-driven work: pays repayments that are due and expires red packets and coupons. */
    void settle(long now) {
        for (Invest iv : invests) {
            if (!"0".equals(iv.state)) continue;
            User u = users.get(iv.mobile);
            for (Payment p : iv.plan) {
                if (!"0".equals(p.state) || p.time > now) continue;
                p.state = "1";
                p.realTime = now;
                u.collectCorpus = u.collectCorpus.subtract(p.corpus);
                u.collectInterest = u.collectInterest.subtract(p.interest);
                u.totalReceivedCorpus = u.totalReceivedCorpus.add(p.corpus);
                u.totalReceivedInterest = u.totalReceivedInterest.add(p.interest);
                credit(u, p.corpus.add(p.interest), "4", "回款");
            }
            if (iv.plan.stream().allMatch(p -> "1".equals(p.state))) iv.state = "1";
        }
        for (Debt d : debts.values()) {
            if ("10".equals(d.state) && invests.stream().anyMatch(i -> i.debtId.equals(d.id))
                    && invests.stream().allMatch(i -> !i.debtId.equals(d.id) || "1".equals(i.state))) d.state = "15";
        }
        for (Gift g : gifts) if ("0".equals(g.state) && g.end < now) g.state = "2";
    }

    synchronized JsonObject call(String service, Map<String, String> params) {
        Api.Handler h = handlers.get(service);
        try {
            settle(System.currentTimeMillis());
            if (h == null) throw Api.fail("未知服务");
            return h.handle(new Api.Req(this, params));
        } catch (Api.Fail f) {
            return Api.json("code", f.code, "message", f.getMessage());
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JsonObject r = call(path.substring("/api/".length()), p);
                System.out.println("[backend] " + path.substring(1) + " -> " + r.get("code").getAsString());
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/img/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", Blobs.png(path.substring(5, path.length() - 4)));
            } else if (path.matches("/pdf/\\w+\\.pdf") && contract(path.substring(5, path.length() - 4)) != null) {
                send(ex, 200, "application/pdf", contract(path.substring(5, path.length() - 4)));
            } else if (path.equals("/apk/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", Blobs.apk());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] contract(String investId) {
        for (Invest iv : invests) {
            if (!iv.id.equals(investId)) continue;
            Debt d = debts.get(iv.debtId);
            return Blobs.pdf("Investment Contract", "Contract No.: " + iv.id, "Product No.: " + d.id,
                    "Investor: " + Api.mask(iv.mobile), "Amount: " + Api.money(iv.amount) + " CNY",
                    "Annual rate: " + d.rate + "%", "Term: " + d.period + ("1".equals(d.periodUnit) ? " month(s)" : " day(s)"),
                    "Signed: " + Api.day(iv.time));
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Seed loadSeed() throws IOException {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/backend/seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Seed.class);
        }
    }
}
