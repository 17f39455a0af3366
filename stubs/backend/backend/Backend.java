// Stand-in for the app's backend (its HTTP API), for the launcher and the
// tests: an in-process server on a loopback port that keeps its state in memory, seeded from
// seed.json beside it, and answers every call from the request and that state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** The API's path prefix, as in Config.URL_SERVER. */
    public static final String API = "/api/v1";

    private static Backend running;

    /** The server's state; each start seeds it afresh. */
    public State state;
    /** The gift host's (Config.URL_GIFT's) answers wait while a test holds this, as from a slow gift server. */
    public final Object giftHost = new Object();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private static final Gson GSON = new Gson();

    /** The port of this class's server, kept for the next start, and its chat server's address. */
    private static int port;
    private static String chat;

    /**
     * Starts the server and points the app's Config settings at it. The port stays the same across
     * stop and start, since Config reads the settings once. Each Robolectric sandbox (one per test
     * configuration) loads its own Backend and Config, so each serves on a port of its own. A start
     * while it runs seeds its state afresh, so that each test begins from the seed. Every start
     * points the settings at this server again: a start in another sandbox moves them to its own,
     * and the answers that name files read them.
     */
    public static synchronized Backend start() throws IOException {
        if (running != null) {
            synchronized (running.state) {
                running.state = State.seeded();
            }
        } else {
            running = new Backend(port);
            port = running.server.getAddress().getPort();
            chat = "http://127.0.0.1:" + ChatServer.start(running);
        }
        String host = "http://127.0.0.1:" + port;
        System.setProperty("xtx.api", host + API);
        System.setProperty("xtx.red", host);
        System.setProperty("xtx.image", host + "/files/");
        System.setProperty("xtx.gift", host);
        System.setProperty("xtx.location", host + "/location/ip");
        System.setProperty("xtx.weex", host);
        System.setProperty("xtx.upload", host);
        System.setProperty("xtx.chat", chat);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private Backend(int port) throws IOException {
        state = State.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        AdsApi.register(this);
        AccountApi.register(this);
        AppApi.register(this);
        FilesApi.register(this);
        VideoApi.register(this);
        UploadApi.register(this);
        CourseApi.register(this);
        PayApi.register(this);
        LiveApi.register(this);
        NoteApi.register(this);
        UserApi.register(this);
        ProfileApi.register(this);
        TeacherApi.register(this);
        SchoolApi.register(this);
        server.start();
    }

    /** A handler answers one request; it returns the whole JSON body, or a file's bytes (200), or throws Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Registers a handler; {name} in the path matches one segment, read with req.path(name). */
    public void on(String method, String path, Handler handler) {
        // Group names can't hold underscores: {room_id} is the group roomid.
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) m.appendReplacement(regex, "(?<" + m.group(1).replace("_", "") + ">[^/]+)");
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), handler));
    }

    /** An answer other than 200, or a 200 answer built early. */
    public static class Reply extends Exception {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** One request: method, path, query and form parameters merged, headers, the caller's token. */
    public class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
        /** The caller's IP address. */
        public String address;
        /** The body as sent (a multipart upload's file). */
        public byte[] bytes;
        Matcher matcher;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String path(String name) {
            return matcher.group(name.replace("_", ""));
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            return Integer.parseInt(param(name, String.valueOf(def)));
        }

        /** The token from the Authorization header (bearer optional) or the token parameter. */
        public String token() {
            String auth = headers.get("authorization");
            if (auth != null) {
                auth = auth.trim();
                return auth.toLowerCase(Locale.ROOT).startsWith("bearer") ? auth.substring(6).trim() : auth;
            }
            return param("token");
        }

        /** The caller's user; answers 401 when the token is missing or unknown. */
        public JsonObject login() throws Reply {
            JsonObject u = state.userByToken(token());
            if (u == null) throw new Reply(401, error(401, "Unauthenticated."));
            return u;
        }
    }

    public static JsonObject envelope(int code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", GSON.toJsonTree(result));
        return o;
    }

    public static JsonObject ok(Object result) {
        return envelope(1, "ok", result);
    }

    public static JsonObject error(int status, String message) {
        JsonObject o = envelope(0, message, null);
        o.addProperty("status_code", status);
        return o;
    }

    /** One page of a list, with the pagination object every list answer carries. */
    public static JsonObject page(List<? extends JsonElement> all, Req req) {
        int perPage = req.intParam("per_page", 15);
        int current = Math.max(1, req.intParam("page", 1));
        int total = all.size();
        int totalPage = Math.max(1, (total + perPage - 1) / perPage);
        List<JsonElement> items = new ArrayList<>();
        for (int i = (current - 1) * perPage; i < Math.min(total, current * perPage); i++) items.add(all.get(i));
        JsonObject o = ok(items);
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("per_page", perPage);
        p.addProperty("current_page", current);
        p.addProperty("total_page", totalPage);
        p.addProperty("last_page", totalPage);
        o.add("pagination", p);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req req = read(ex);
            Route route = null;
            for (Route r : routes) {
                if (!r.method.equals(req.method)) continue;
                Matcher m = r.path.matcher(req.path);
                if (m.matches()) {
                    req.matcher = m;
                    route = r;
                    break;
                }
            }
            if (route == null) {
                status = 404;
                body = error(404, "Not found: " + req.method + " " + req.path);
            } else {
                if (req.path.startsWith("/server/")) {
                    synchronized (giftHost) {
                        // Waits for the test that holds the gift host's answers
                    }
                }
                synchronized (state) {
                    body = route.handler.handle(req);
                }
            }
        } catch (Reply r) {
            status = r.status;
            body = r.body;
        } catch (Exception e) {
            status = 500;
            body = error(500, String.valueOf(e));
        }
        boolean file = body instanceof byte[];
        byte[] bytes = file ? (byte[]) body : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Date", rfc1123.format(new Date()));
        ex.getResponseHeaders().set("Content-Type", file ? String.valueOf(URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath()))
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith(API + "/")) path = path.substring(API.length());
        Req req = new Req(ex.getRequestMethod(), path);
        req.address = ex.getRemoteAddress().getAddress().getHostAddress();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        req.bytes = buf.toByteArray();
        req.body = new String(req.bytes, StandardCharsets.UTF_8);
        String type = req.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(req.body, req.params);
        if (type != null && type.startsWith("application/json") && req.body.trim().startsWith("{")) {
            // A JSON body's fields join the parameters (objects and arrays as their JSON text).
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(req.body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }
}
