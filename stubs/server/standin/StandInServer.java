// Stand-in for the app's backend (the real API hosts cannot be had): core, routing and in-memory storage.
// It serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, routes by path whatever the host, and seeds
// its data from the JSON files in stubs/data (reset() reloads them). Test-only; the app never sees this code.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** JVM-wide flag (a System property, so every class loader sees it) set once the ports are held. */
    private static final String FLAG = "standin.running";
    static final int HTTP_PORT = Integer.getInteger("standin.http.port", 80);
    static final int HTTPS_PORT = Integer.getInteger("standin.https.port", 443);
    /** The loopback address to serve on; the hosts file given to the app points its hosts here. */
    static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
    static final File DIR = new File(System.getProperty("standin.dir", "stubs"));
    /** Base of the static host; stored files and logos are served under it by path. */
    static final String STATIC = "http://static.staffing.example/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final List<String> LOG = new ArrayList<>();
    /** Live data: one JsonObject per seed file in stubs/data (by base name). */
    private static final Map<String, JsonObject> DATA = new HashMap<>();
    /** Uploaded files by path: {content type, bytes}. */
    static final Map<String, Object[]> FILES = new HashMap<>();
    /** Epoch seconds of the last (re)seed; seed dates are given relative to it. */
    static long seededAt;

    interface Handler { Reply handle(Req r) throws Exception; }
    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static HttpServer http, https;
    private static ExecutorService pool;

    static {
        route("GET", "/__standin/([a-z-]+)", r -> text(controlHere(r.p(1), r.q("arg"))));
        HomeApi.routes();
        UsersApi.routes();
        ProfileApi.routes();
        JobsApi.routes();
        AssessmentsApi.routes();
        route("GET|HEAD", "/(?!v\\d+/)(.+)", HomeApi::staticOrPage); // last: stored files, then web pages
    }

    private StandInServer() {}

    // ---------------------------------------------------------------- test API

    /** Starts the server unless it already runs in this JVM (any class loader) or another process holds the ports. */
    public static void start() {
        synchronized (System.getProperties()) { // the same object for every class loader
            if (System.getProperty(FLAG) != null) return;
            try {
                startHere();
            } catch (BindException e) {
                log("ports " + HTTP_PORT + "/" + HTTPS_PORT + " in use: taking the stand-in that holds them as running");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
            System.setProperty(FLAG, "true");
        }
    }

    /** Stops the running server (whichever class loader started it) and waits until its port is free. */
    public static void stop() {
        if (System.getProperty(FLAG) == null) return;
        control("stop", null);
        for (int i = 0; i < 50; i++) {
            try {
                new java.net.Socket(ADDRESS, HTTP_PORT).close(); // HTTP stops last
                Thread.sleep(100);
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Puts every store back to the seed files and clears uploads, OTPs and the log. */
    public static void reset() {
        control("reset", null);
    }

    /** The app status GET /v8/appstatus/ answers: 0 blocked, 1 go on, 2 update offered, 3 update required. */
    public static void setAppStatus(int status) {
        control("app-status", String.valueOf(status));
    }

    /** The server's log lines (OTPs issued, e-mail links, contact messages, ...), oldest first. */
    public static List<String> logLines() {
        String s = control("log", null);
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("\n")));
    }

    /** The OTP last issued for mobile and otp_type (registration, forgot_password, edit_candidate_mobile), or null. */
    public static String lastOtp(String mobile, String otpType) {
        String s = control("otp", mobile + "|" + otpType);
        return s.isEmpty() ? null : s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://" + ADDRESS + ":" + HTTP_PORT + " and https://" + ADDRESS + ":" + HTTPS_PORT);
        Thread.currentThread().join();
    }

    /** Runs a control operation here if this class loader runs the server, else asks the running one over loopback. */
    private static String control(String op, String arg) {
        synchronized (LOCK) {
            if (http != null) return controlHere(op, arg);
        }
        try {
            String q = arg == null ? "" : "?arg=" + URLEncoder.encode(arg, "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + HTTP_PORT + "/__standin/" + op + q).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server not reachable; call StandInServer.start() first", e);
        }
    }

    private static String controlHere(String op, String arg) {
        synchronized (LOCK) {
            switch (op) {
                case "reset": seed(); return "";
                case "app-status": data("settings").addProperty("app_status", Integer.parseInt(arg)); return "";
                case "log": return String.join("\n", LOG);
                case "otp": return UsersApi.lastOtp(arg);
                case "stop":
                    if (http == null) return "";
                    final HttpServer h = http, s = https;
                    final ExecutorService p = pool;
                    http = null; https = null;
                    new Thread(() -> { s.stop(0); h.stop(1); p.shutdown(); }).start(); // HTTP last: lets this reply go out
                    System.clearProperty(FLAG);
                    return "";
                default: throw new IllegalArgumentException("unknown control " + op);
            }
        }
    }

    private static void startHere() throws Exception {
        synchronized (LOCK) {
            seed();
            char[] pw = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(DIR, "standin.p12"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ADDRESS, HTTPS_PORT), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer h;
            try {
                h = HttpServer.create(new InetSocketAddress(ADDRESS, HTTP_PORT), 50);
            } catch (BindException e) {
                s.start(); // a never-started server keeps its port until its dispatcher has run
                s.stop(0);
                throw e;
            }
            for (HttpServer x : new HttpServer[]{s, h}) {
                x.createContext("/", StandInServer::exchange);
                x.setExecutor(pool);
                x.start();
            }
            https = s;
            http = h;
        }
    }

    /** (Re)loads every stubs/data/*.json file into memory. */
    private static void seed() {
        DATA.clear();
        FILES.clear();
        LOG.clear();
        seededAt = now();
        File[] files = new File(DIR, "data").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no seed data in " + new File(DIR, "data").getAbsolutePath());
        for (File f : files) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                DATA.put(f.getName().replace(".json", ""), new JsonParser().parse(in).getAsJsonObject());
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class Req {
        final String method, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonObject body;
        Matcher m;

        Req(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            JsonObject b = new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(body);
                if (e.isJsonObject()) b = e.getAsJsonObject();
            } catch (Exception ignored) {
                // not JSON: treated as an empty body
            }
            this.body = b;
        }

        String p(int group) { return m.group(group); }
        String q(String key) { return query.get(key); }
        long qn(String key, long def) { return num(query.get(key) == null ? null : new JsonPrimitive(query.get(key)), def); }

        private static String dec(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;
        Reply(int code, String type, byte[] bytes) { this.code = code; this.type = type; this.bytes = bytes; }
    }

    static void route(String methods, String pathRegex, Handler h) {
        ROUTES.add(new Object[]{methods, Pattern.compile(pathRegex), h});
    }

    private static void exchange(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override.toUpperCase();
            Req r = new Req(method, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Reply rep = dispatch(r);
            System.out.println("[standin] " + method + " " + ex.getRequestURI() + " -> " + rep.code);
            ex.getResponseHeaders().set("Content-Type", rep.type);
            ex.sendResponseHeaders(rep.code, rep.bytes.length == 0 ? -1 : rep.bytes.length);
            if (rep.bytes.length > 0) ex.getResponseBody().write(rep.bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    private static Reply dispatch(Req r) {
        boolean wrongMethod = false;
        for (Object[] route : ROUTES) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) continue;
            if (!r.method.matches((String) route[0])) { wrongMethod = true; continue; }
            r.m = m;
            try {
                synchronized (LOCK) {
                    Reply rep = ((Handler) route[2]).handle(r);
                    if (rep != null) return rep; // null: not this handler's, try the next route
                }
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, obj("status", 0, "message", String.valueOf(e)));
            }
        }
        return wrongMethod ? json(405, obj("status", 0, "message", "method not allowed"))
                : r.path.matches("/v\\d+/.*") ? json(404, obj("status", 0, "message", "no such endpoint"))
                : html(404, "Not found", "<p>Nothing at " + esc(r.path) + ".</p>");
    }

    // ---------------------------------------------------------------- replies

    static Reply json(int code, JsonElement e) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with a JSON object made of key/value pairs. */
    static Reply ok(Object... kv) { return json(200, obj(kv)); }

    static Reply text(String s) { return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Reply html(int code, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A file under stubs/data/static or an uploaded one, by path without the leading slash; null if none. */
    static Reply file(String path) throws Exception {
        Object[] up = FILES.get(path);
        if (up != null) return new Reply(200, (String) up[0], (byte[]) up[1]);
        File root = new File(DIR, "data/static"), f = new File(root, path);
        if (path.contains("..") || !f.isFile()) return null;
        String type = Files.probeContentType(f.toPath());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- storage and JSON helpers

    static void log(String line) {
        synchronized (LOCK) { LOG.add(line); }
        System.out.println("[standin] " + line);
    }

    static long now() { return System.currentTimeMillis() / 1000L; }

    /** The live object of one seed file, e.g. data("users"). */
    static JsonObject data(String file) { return DATA.computeIfAbsent(file, k -> new JsonObject()); }

    /** An array member of a seed file, created empty if the file has none. */
    static JsonArray table(String file, String key) {
        JsonObject d = data(file);
        if (!d.has(key) || !d.get(key).isJsonArray()) d.add(key, new JsonArray());
        return d.getAsJsonArray(key);
    }

    /** An object member of a seed file, created empty if the file has none. */
    static JsonObject map(String file, String key) {
        JsonObject d = data(file);
        if (!d.has(key) || !d.get(key).isJsonObject()) d.add(key, new JsonObject());
        return d.getAsJsonObject(key);
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    /** First row whose key equals value (compared as text), or null. */
    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonObject o : rows(a)) if (value != null && String.valueOf(value).equalsIgnoreCase(s(o, key))) return o;
        return null;
    }

    /** Name of a lookup row (stubs/data/lookups.json table) by id, or null. */
    static String lookupName(String table, long id) {
        JsonObject o = find(table("lookups", table), "id", id);
        return o == null ? null : s(o, "name");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject o(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static JsonArray a(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** A member as text (numbers too); null if absent or null. */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }

    /** A member as a whole number (numbers or numeric text); def if absent or not a number. */
    static long n(JsonObject o, String k, long def) { return num(o == null ? null : o.get(k), def); }

    static long num(JsonElement e, long def) {
        try { return (long) Double.parseDouble(e.getAsString().trim()); } catch (Exception x) { return def; }
    }

    static double d(JsonObject o, String k, double def) {
        try { return Double.parseDouble(o.get(k).getAsString().trim()); } catch (Exception x) { return def; }
    }

    /** The values of a member that may be one value or an array, as lower-case text. */
    static List<String> values(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return l;
        for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : single(e))
            if (x.isJsonPrimitive() && !x.getAsString().trim().isEmpty()) l.add(x.getAsString().trim().toLowerCase());
        return l;
    }

    private static JsonArray single(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    /** Elements [offset, offset+limit) of a list. */
    static <T> List<T> page(List<T> l, long offset, long limit) {
        int from = (int) Math.max(0, Math.min(offset, l.size()));
        return l.subList(from, (int) Math.max(from, Math.min(l.size(), from + Math.max(0, limit))));
    }

    static JsonArray array(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }
}
