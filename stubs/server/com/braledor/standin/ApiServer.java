// Stand-in for the internet provider's HTTP API that the app calls (not the real server): state in memory, seeded from data.json.
package com.braledor.standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** Serves the app's APIService paths on 127.0.0.1; every answer is computed from the state and the request. */
public class ApiServer {
    static final String USER_API = "/user/api/index.php/api/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final double GB = 1073741824d;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An HTTP error answer {status, message}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    final HttpServer http;
    final JsonObject state;

    ApiServer(HttpServer http, JsonObject state) { this.http = http; this.state = state; }

    public static ApiServer start(int port, String dataFile) throws IOException {
        JsonObject state = parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            // Relative seed values become absolute times here.
            if (u.has("expires_in_days"))
                u.addProperty("expiration", TIME.format(now.plusSeconds((long) (u.remove("expires_in_days").getAsDouble() * 86400))));
            JsonObject tr = new JsonObject();
            if (u.has("traffic_days_ago"))
                for (Map.Entry<String, JsonElement> d : u.remove("traffic_days_ago").getAsJsonObject().entrySet())
                    tr.add(LocalDate.now().minusDays(Long.parseLong(d.getKey())).toString(), d.getValue());
            u.add("traffic", tr);
        }
        state.add("tokens", new JsonObject());
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer s = new ApiServer(h, state);
        h.createContext("/", s::handle);
        h.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); }
    /** The live state (for tests). */
    public JsonObject state() { return state; }

    public static void main(String[] a) throws IOException {
        ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0, a.length > 1 ? a[1] : "stubs/server/data.json");
        System.out.println("ApiServer on port " + s.port());
    }

    void handle(HttpExchange x) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            synchronized (state) { out = route(x); }
        } catch (Fail f) {
            out = msg(code = f.code, f.getMessage());
        } catch (RuntimeException e) {
            out = msg(code = 400, "bad request");
        }
        byte[] b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    JsonObject route(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), m = x.getRequestMethod();
        // The licence check stays in force: this path always refuses.
        if (path.equals("/admin/api/index.php/api/resources/login")) throw new Fail(403, "licence refused");
        if (!path.startsWith(USER_API)) throw new Fail(404, "not found");
        String p = path.substring(USER_API.length()), k = m + " " + p;
        JsonObject in = new JsonObject();
        if (m.equals("POST")) // {"payload": "<JSON text>"}
            in = parse(parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("payload").getAsString());
        JsonArray users = state.getAsJsonArray("users");
        if (k.equals("GET auth/autoLogin")) {
            JsonObject u = find(users, "bound_address", x.getRemoteAddress().getAddress().getHostAddress());
            if (u == null) throw new Fail(401, "unauthorized");
            return token(u);
        }
        if (k.equals("POST auth/login")) {
            JsonObject u = find(users, "username", string(in, "username"));
            if (u == null || !string(u, "password").equals(string(in, "password"))) throw new Fail(401, "wrong username or password");
            return token(u);
        }
        if (k.equals("POST register")) {
            for (String f : new String[]{"username", "password", "name", "phone"})
                if (string(in, f).trim().isEmpty()) return msg(400, f + " is required");
            if (find(users, "username", string(in, "username")) != null) return msg(409, "username already taken");
            JsonObject u = parse("{balance:0,package:null,extra_traffic:0,traffic:{},payments:[],invoices:[]}");
            for (String f : new String[]{"username", "password", "name", "phone"}) u.add(f, in.get(f));
            u.addProperty("id", maxId(users) + 1);
            u.addProperty("expiration", TIME.format(LocalDateTime.now().minusDays(1)));
            users.add(u);
            return msg(200, "registered");
        }
        JsonObject u = auth(x);
        JsonObject pkg = find(state.getAsJsonArray("service_packages"), "id", string(u, "package"));
        boolean active = LocalDateTime.parse(string(u, "expiration"), TIME).isAfter(LocalDateTime.now());
        long left = pkg == null ? 0 : Math.max(0, number(pkg, "traffic_limit") + number(u, "extra_traffic") - usedThisMonth(u));
        JsonObject d = new JsonObject();
        switch (k) {
            case "GET user":
                return data(pick(u, "id", "username", "name", "phone", "balance", "expiration"));
            case "GET dashboard": {
                long days = Math.max(0, Duration.between(LocalDateTime.now(), LocalDateTime.parse(string(u, "expiration"), TIME)).getSeconds() / 86400);
                int unpaid = 0;
                for (JsonElement i : u.getAsJsonArray("invoices")) if (!i.getAsJsonObject().get("paid").getAsBoolean()) unpaid++;
                d.addProperty("remaining_days", String.valueOf(days));
                d.addProperty("remaining_traffic", new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(left / GB) + " GB");
                d.addProperty("remaining_uptime", pkg == null || number(pkg, "uptime_hours") == 0 ? "unlimited" : number(pkg, "uptime_hours") + " h");
                d.addProperty("balance", string(u, "balance"));
                d.addProperty("unpaid_invoices", String.valueOf(unpaid));
                return data(d);
            }
            case "GET service": {
                boolean ok = pkg != null && active && left > 0;
                d = pick(pkg == null ? new JsonObject() : pkg, "name", "description", "id", "download_limit", "price", "traffic_limit");
                d.add("profile_name", d.remove("name"));
                d.add("profile_id", d.remove("id"));
                d.add("expiration", u.get("expiration"));
                d.addProperty("status", ok);
                d.add("subscription_status", parse(String.format("{status:%b,traffic:%b,expiration:%b,uptime:true}", ok, left > 0, active)));
                d.add("limits", parse(String.format("{rx_bytes:0,tx_bytes:0,rxtx_bytes:%d,uptime_seconds:%d}",
                        pkg == null ? 0 : number(pkg, "traffic_limit") + number(u, "extra_traffic"), number(pkg, "uptime_hours") * 3600)));
                return data(d);
            }
            case "GET packages":
            case "GET packages/3": {
                JsonArray a = new JsonArray();
                for (JsonElement e : state.getAsJsonArray(p.equals("packages") ? "service_packages" : "extension_packages"))
                    a.add(pick(e.getAsJsonObject(), "id", "name", "description", "price"));
                return data(a);
            }
            case "POST service": {
                if (active) return msg(403, "can't change the package while the subscription is active");
                JsonObject np = find(state.getAsJsonArray("service_packages"), "id", string(in, "new_service"));
                if (np == null) return msg(404, "unknown package");
                u.add("package", np.get("id"));
                return msg(200, "package changed");
            }
            case "POST user/extend": {
                JsonObject ext = find(state.getAsJsonArray("extension_packages"), "id", string(in, "profile_id"));
                if (ext == null) return msg(404, "unknown package");
                if (number(ext, "price") > number(u, "balance")) return msg(402, "not enough balance");
                u.addProperty("balance", number(u, "balance") - number(ext, "price"));
                u.addProperty("extra_traffic", number(u, "extra_traffic") + number(ext, "traffic"));
                return msg(200, "extension added");
            }
            case "POST redeem": {
                JsonObject c = find(state.getAsJsonArray("cards"), "pin", string(in, "pin"));
                if (c == null || c.get("used").getAsBoolean()) return msg(404, "invalid or used card");
                c.addProperty("used", true);
                u.addProperty("balance", number(u, "balance") + number(c, "value"));
                JsonArray ps = new JsonArray();
                ps.add(parse("{amount:" + c.get("value") + ",created_at:'" + now() + "'}"));
                ps.addAll(u.getAsJsonArray("payments"));
                u.add("payments", ps);
                return msg(200, "balance charged with " + string(c, "value"));
            }
            case "POST index/payment": {
                List<JsonElement> ps = new ArrayList<>();
                u.getAsJsonArray("payments").forEach(ps::add);
                ps.sort((a, b) -> string(b.getAsJsonObject(), "created_at").compareTo(string(a.getAsJsonObject(), "created_at")));
                int page = in.has("page") ? Integer.parseInt(string(in, "page")) : 1, count = in.has("count") ? Integer.parseInt(string(in, "count")) : 10;
                JsonArray a = new JsonArray();
                for (int i = Math.max(0, (page - 1) * count); i < ps.size() && a.size() < count; i++) a.add(ps.get(i).deepCopy());
                return data(a);
            }
            case "POST traffic": {
                YearMonth ym = YearMonth.of(Integer.parseInt(string(in, "year")), Integer.parseInt(string(in, "month")));
                String[] n = {"rx", "tx", "total", "total_real", "free_traffic"};
                JsonArray[] a = new JsonArray[5];
                for (int i = 0; i < 5; i++) d.add(n[i], a[i] = new JsonArray());
                for (int day = 1; day <= ym.lengthOfMonth(); day++) {
                    long[] t = day(u, ym.atDay(day).toString());
                    a[0].add(t[0]);
                    a[1].add(t[1]);
                    a[2].add(t[0] + t[1]);
                    a[3].add(t[0] + t[1] - t[2]);
                    a[4].add(t[2]);
                }
                return data(d);
            }
            case "GET ticket": {
                List<JsonObject> ts = tickets(u);
                ts.sort((a, b) -> Long.compare(number(b, "id"), number(a, "id")));
                JsonArray a = new JsonArray();
                for (JsonObject t : ts) a.add(pick(t, "id", "subject", "created_at", "closed", "solved"));
                return data(a);
            }
            case "POST ticket": {
                if (string(in, "subject").trim().isEmpty() || string(in, "message").trim().isEmpty()) return msg(400, "subject and message are required");
                JsonArray all = state.getAsJsonArray("tickets");
                JsonObject t = parse(String.format("{id:%d,user:%s,created_at:'%s',closed:0,solved:0,messages:[]}", maxId(all) + 1, u.get("id"), now()));
                t.add("subject", in.get("subject"));
                addMessage(t, string(in, "message"));
                all.add(t);
                JsonObject r = msg(200, "ticket created");
                r.add("id", t.get("id"));
                return r;
            }
        }
        if (p.startsWith("ticket/")) {
            JsonObject t = null;
            for (JsonObject o : tickets(u)) if (string(o, "id").equals(p.substring(7))) t = o;
            if (t == null) throw new Fail(404, "ticket not found");
            if (m.equals("GET")) {
                d.add("messages", t.getAsJsonArray("messages").deepCopy());
                return data(d);
            }
            if (m.equals("POST")) {
                if (number(t, "closed") == 1) return msg(403, "ticket is closed");
                if (string(in, "message").trim().isEmpty()) return msg(400, "message is required");
                addMessage(t, string(in, "message"));
                return msg(200, "sent");
            }
        }
        throw new Fail(404, "not found");
    }

    JsonObject auth(HttpExchange x) {
        String h = x.getRequestHeaders().getFirst("authorization");
        JsonElement name = h == null || !h.startsWith("Bearer ") ? null : state.getAsJsonObject("tokens").get(h.substring(7).trim());
        JsonObject u = name == null ? null : find(state.getAsJsonArray("users"), "username", name.getAsString());
        if (u == null) throw new Fail(401, "unauthorized");
        return u;
    }

    JsonObject token(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("tokens").addProperty(t, string(u, "username"));
        return parse("{status:200,token:'" + t + "'}");
    }

    List<JsonObject> tickets(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("tickets"))
            if (string(e.getAsJsonObject(), "user").equals(string(u, "id"))) r.add(e.getAsJsonObject());
        return r;
    }

    static void addMessage(JsonObject t, String text) {
        t.getAsJsonArray("messages").add(parse("{message:" + GSON.toJson(text) + ",created_at:'" + now() + "',manager_details:null}"));
    }

    static String now() { return TIME.format(LocalDateTime.now()); }

    /** {rx, tx, free} bytes of one date. */
    static long[] day(JsonObject u, String date) {
        JsonElement e = u.getAsJsonObject("traffic").get(date);
        if (e == null) return new long[3];
        JsonArray a = e.getAsJsonArray();
        return new long[]{a.get(0).getAsLong(), a.get(1).getAsLong(), a.get(2).getAsLong()};
    }

    static long usedThisMonth(JsonObject u) {
        long sum = 0;
        for (String date : u.getAsJsonObject("traffic").keySet())
            if (date.startsWith(YearMonth.now().toString())) {
                long[] t = day(u, date);
                sum += t[0] + t[1] - t[2];
            }
        return sum;
    }

    static JsonObject parse(String t) { return new JsonParser().parse(t).getAsJsonObject(); }

    static JsonObject pick(JsonObject o, String... f) {
        JsonObject r = new JsonObject();
        for (String k : f) r.add(k, o.has(k) ? o.get(k) : JsonNull.INSTANCE);
        return r;
    }

    static JsonObject find(JsonArray a, String key, String v) {
        for (JsonElement e : a) if (string(e.getAsJsonObject(), key).equals(v) && !v.isEmpty()) return e.getAsJsonObject();
        return null;
    }

    static long maxId(JsonArray a) {
        long m = 0;
        for (JsonElement e : a) m = Math.max(m, number(e.getAsJsonObject(), "id"));
        return m;
    }

    static String string(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long number(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static JsonObject msg(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    static JsonObject data(JsonElement d) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.add("data", d);
        return r;
    }
}
