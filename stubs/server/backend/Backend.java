/*
 * Stand-in for the app's backend server (ROOT_URL http://app.example:81/), which can't be had here.
 * A small in-memory HTTP server on 127.0.0.1 that answers each path the app's services call, in the
 * envelope the app parses: {"status":bool,"data":...,"msg":"...","code":n}. The catalogue comes from
 * the seed-*.json files beside it; everything users send is kept in memory. It also serves as the UpYun storage
 * host and the image/video host that the "init" reply names.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** One request as a handler sees it. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        public Map<String, Object> user;
        public String token;
        public byte[] body;

        public String p(String key) { String v = params.get(key); return v == null ? "" : v; }
        public int i(String key) { try { return Integer.parseInt(p(key).trim()); } catch (NumberFormatException e) { return 0; } }
        public double d(String key) { try { return Double.parseDouble(p(key).trim()); } catch (NumberFormatException e) { return 0; } }
        public int var(String key) { try { return Integer.parseInt(vars.get(key)); } catch (NumberFormatException e) { return 0; } }
        /** The logged-in user, or a 410 reply. */
        public Map<String, Object> user() { if (user == null) throw new Reply(needLogin()); return user; }
        public int uid() { return (Integer) user().get("id"); }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler to answer at once with the given envelope. */
    public static class Reply extends RuntimeException {
        final Map<String, Object> body;
        public Reply(Map<String, Object> body) { super(String.valueOf(body.get("msg")), null, false, false); this.body = body; }
    }

    private static class Route { String method; String[] parts; Handler h; }

    public static final ObjectMapper JSON = new ObjectMapper();
    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;

    /** The seed catalogue (seed-*.json, one per area) as plain maps and lists. */
    public final Map<String, Object> seed;
    /** Accounts by id; each is a map of the user's properties, "password" and "cellphone" among them. */
    public final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Session token to user id. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone, as the phone would receive it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Files written through the storage API, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Area state: each area keeps its own lists here under its own keys. */
    public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public Backend() {
        seed = new HashMap<>();
        for (String area : new String[] {"org", "test", "circle", "schedule"}) {
            try (InputStream in = Backend.class.getResourceAsStream("seed-" + area + ".json")) {
                if (in != null) seed.putAll(JSON.readValue(in, Map.class));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        UserApi.register(this);
        TestApi.register(this);
        ScheduleApi.register(this);
        OrgApi.register(this);
        CircleApi.register(this);
        ShareApi.register(this);
    }

    /** Starts on 127.0.0.1 at the given port (0 takes a free one). */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The root that the app's ROOT_URL setting should point at, ending in "/". */
    public String rootUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The host that files written through the storage API are served from. */
    public String host() { return "http://127.0.0.1:" + port(); }

    public int nextId() { return ids.incrementAndGet(); }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A snapshot of a table, safe to walk while requests change it. */
    public List<Map<String, Object>> rows(String name) {
        List<Map<String, Object>> t = table(name);
        synchronized (t) { return new ArrayList<>(t); }
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> seedList(String name) {
        Object v = seed.get(name);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    /** The SMS code last sent to this phone. */
    public String smsCode(String phone) { return smsCodes.get(phone); }

    public void sendSms(String phone, String code) {
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
    }

    /** Adds an account, as registration does; returns its id. */
    public int createUser(String phone, String password) {
        return (Integer) UserApi.createUser(this, phone, password).get("id");
    }

    /** Opens a session for the user and returns its token. */
    public String login(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public void route(String method, String pattern, Handler h) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/");
        r.h = h;
        routes.add(r);
    }

    // ---- envelopes ----
    public static Map<String, Object> ok(Object data) { return envelope(true, data, "", 200); }
    public static Map<String, Object> ok(Object data, String msg) { return envelope(true, data, msg, 200); }
    public static Map<String, Object> fail(String msg) { return envelope(false, null, msg, 400); }
    public static Map<String, Object> needLogin() { return envelope(false, null, "请先登录", 410); }

    public static Map<String, Object> envelope(boolean status, Object data, String msg, int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("data", data);
        m.put("msg", msg);
        m.put("code", code);
        return m;
    }

    /** The page of a list that the request's "page" (from 1) and "pageSize" (20 if not given) ask for, as {"totalCount":n,"list":[...]}. */
    public static Map<String, Object> grid(List<?> all, Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalCount", all.size());
        int page = Math.max(1, r.i("page")), pageSize = r.i("pageSize") > 0 ? r.i("pageSize") : 20;
        int from = Math.min((page - 1) * pageSize, all.size());
        m.put("list", new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size()))));
        return m;
    }

    /** Distance in metres between two points. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A number from a row, 0 when it holds none. */
    public static double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : 0; }

    /** A new map of just these keys of from, in this order. */
    public static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : keys) v.put(k, from.get(k));
        return v;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            // repeated slashes count as one, as web servers merge them
            String raw = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/{2,}", "/");
            r.path = raw.replaceAll("^/+", "");
            r.body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("TOKEN") && sessions.containsKey(kv[1])) {
                        r.token = kv[1];
                        r.user = users.get(sessions.get(kv[1]));
                    }
                }
            }
            Route route = match(r);
            if (route == null) {
                if (r.method.equals("PUT") && ex.getRequestHeaders().getFirst("Authorization") != null) {
                    // the storage API: PUT /<bucket>/<path>
                    String path = raw.replaceFirst("^/[^/]+", "");
                    files.put(path, r.body);
                    send(ex, 200, "text/plain", new byte[0]);
                    return;
                }
                // a "!name" suffix asks for a thumbnail version of the file; the stand-in serves the file itself
                String file = URLDecoder.decode(raw, "UTF-8").replaceFirst("!.*$", "");
                byte[] f = files.get(file);
                if (f == null && file.matches("/seed/[a-z]+[0-9_]*\\.(jpg|png)")) {
                    // the seed catalogue's pictures: one plain placeholder per kind (org, course, ...)
                    try (InputStream in = Backend.class.getResourceAsStream("art/" + file.replaceAll("/seed/([a-z]+).*", "$1") + ".png")) {
                        if (in != null) f = readAll(in);
                    }
                }
                if (f != null && r.method.equals("GET")) {
                    send(ex, 200, "application/octet-stream", f);
                    return;
                }
                send(ex, 404, "application/json", JSON.writeValueAsBytes(fail("no such path: " + r.path)));
                return;
            }
            Object out;
            try {
                out = route.h.handle(r);
            } catch (Reply reply) {
                out = reply.body;
            }
            if (out instanceof Map && ((Map<?, ?>) out).containsKey("token")) {
                ex.getResponseHeaders().add("Set-Cookie", "TOKEN=" + ((Map<?, ?>) out).remove("token") + "; Path=/");
            }
            send(ex, 200, "application/json;charset=utf-8", JSON.writeValueAsBytes(out));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Route match(Req r) {
        String[] parts = r.path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String want = route.parts[i];
                if (want.startsWith("{")) vars.put(want.substring(1, want.length() - 1), parts[i]);
                else ok = want.equals(parts[i]);
            }
            if (ok) {
                r.vars.putAll(vars);
                return route;
            }
        }
        return null;
    }

    private static void parse(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            into.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Runs the stand-in on its own: java backend.Backend [port]. */
    public static void main(String[] args) throws Exception {
        Backend b = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend] listening at " + b.rootUrl());
    }
}
