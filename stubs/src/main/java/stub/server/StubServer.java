// Stand-in for the app's own backend server (which can't be had): a small in-memory HTTP server (plain JDK sockets, see Http).
package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers every API call with the envelope {"status":..,"msg":..,"data":..} (HTTP 200; status 401 = not logged in,
 * 433 = identity not verified, 402 = wallet short, 404 on /contract/renter/create = no urgent contact); keeps accounts,
 * houses, hires, appointments, contracts, bills, teams and uploaded OSS objects in memory. Login, quick login and
 * register answer the session in the response headers token-name/token-value; calls send them back as request headers.
 * Also serves the OSS objects (/bucket/key), the ID-card OCR (/ocr/idcard) and the IM user state
 * (/v1/users/{username}/userstat, from the IM stand-in's {@link stub.im.ImStore#isOnline}). Start it with {@link #start(int)}; tests reach the data
 * through {@link #store()} (users by phone, their public fields such as balance, SMS codes, tables of rows).
 */
public class StubServer {

    private static StubServer running;

    private final Http http;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final int port;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A failure answered as the envelope with this status. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** An answer sent as is, not wrapped in the envelope. */
    static class Raw {
        final int code;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw text(String s) {
            return new Raw(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Raw json(Object o) {
            return new Raw(200, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        http = new Http("127.0.0.1", port, this::handle);
        UserApi.register(this);
        RefApi.register(this);
        HouseApi.register(this);
        HireApi.register(this);
        DealApi.register(this);
        TeamApi.register(this);
        OssApi.register(this);
        // the staff: one butler (customer service), with the IM account its chats run on, marked by its signature
        Store.User butler = store.addUser(null, null);
        butler.butler = true;
        butler.nickName = "管家";
        stub.im.ImStore.putUser(String.valueOf(butler.id), butler.uid, butler.nickName, "JIM_ADMIN");
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized StubServer start(int port) {
        if (running != null) {
            return running;
        }
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            running = s;
            System.out.println("[stub-server] listening on http://127.0.0.1:" + port);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop();
            if (running == this) {
                running = null;
            }
        }
    }

    public Store store() {
        return store;
    }

    public int port() {
        return port;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        Thread.currentThread().join();
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    // ---- request handling ----

    private void handle(Http.Exchange ex) {
        try {
            Req r = new Req(this, ex);
            Route route = routes.get(r.path);
            Object out;
            if (route == null) {
                out = OssApi.object(this, r);
                if (out == null) {
                    out = new Fail(404, "no such path: " + r.path);
                }
            } else {
                try {
                    out = envelope(200, "success", route.handle(r));
                } catch (Fail f) {
                    out = f;
                }
            }
            if (out instanceof Fail) {
                out = envelope(((Fail) out).status, ((Fail) out).getMessage(), null);
            }
            Raw raw = (Raw) out;
            ex.code = raw.code;
            if (raw.contentType != null) {
                ex.responseHeaders.put("Content-Type", raw.contentType);
            }
            ex.responseHeaders.putAll(r.respHeaders);
            ex.responseHeaders.putAll(raw.headers);
            ex.responseBody = raw.body;
        } catch (Throwable t) {
            t.printStackTrace();
            ex.code = 200;
            ex.responseHeaders.clear();
            ex.responseHeaders.put("Content-Type", "application/json;charset=UTF-8");
            ex.responseBody = Json.write(envelope0(500, "server error: " + t, null)).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Object> envelope0(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Raw envelope(int status, String msg, Object data) {
        if (data instanceof Raw) {
            return (Raw) data;
        }
        return Raw.json(envelope0(status, msg, data));
    }

    /** One request: method, path, params (query string, urlencoded or multipart body), token user. */
    static class Req {
        final StubServer server;
        final Store store;
        final String method;
        final String path;
        final String query;
        final Map<String, String> headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> respHeaders = new LinkedHashMap<>();

        Req(StubServer server, Http.Exchange ex) {
            this.server = server;
            this.store = server.store;
            method = ex.method;
            // "//v1/..." (a root ending in "/" plus a path starting with one) is the same path
            String target = ex.target;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            query = q < 0 ? null : target.substring(q + 1);
            String p = rawPath.replaceAll("/{2,}", "/").replaceAll("/+$", "");
            path = p.isEmpty() ? "/" : p;
            headers = ex.headers;
            body = ex.body;
            parseForm(query);
            String ct = header("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(ct);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) {
                    continue;
                }
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq);
                String v = eq < 0 ? "" : kv.substring(eq + 1);
                params.put(dec(k), dec(v));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(String ct) {
            int b = ct.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) {
                    continue;
                }
                String head = part.substring(0, sep);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) {
                    continue;
                }
                String value = part.substring(sep + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The logged-in user or null. */
        Store.User user() {
            return store.byToken(header("token-name"), header("token-value"));
        }

        /** The logged-in user; answers 401 (not logged in) otherwise. */
        Store.User me() {
            Store.User u = user();
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            return u;
        }

        String str(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String need(String k) {
            String v = str(k);
            if (v == null) {
                throw new Fail(400, "缺少参数 " + k);
            }
            return v;
        }

        Long lng(String k) {
            String v = str(k);
            if (v == null) {
                return null;
            }
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误 " + k);
            }
        }

        long needLong(String k) {
            Long v = lng(k);
            if (v == null) {
                throw new Fail(400, "缺少参数 " + k);
            }
            return v;
        }

        Double dbl(String k) {
            String v = str(k);
            if (v == null) {
                return null;
            }
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误 " + k);
            }
        }

        int intp(String k, int def) {
            Long v = lng(k);
            return v == null ? def : v.intValue();
        }

        /** A ...S param: JSON text parsed into a Rec (empty when absent). */
        Rec obj(String k) {
            String v = str(k);
            if (v == null) {
                return new Rec();
            }
            Object o;
            try {
                o = Json.parse(v);
            } catch (RuntimeException e) {
                throw new Fail(400, "参数格式错误 " + k);
            }
            if (!(o instanceof Map)) {
                throw new Fail(400, "参数格式错误 " + k);
            }
            return toRec(o);
        }

        /** A JSON list param (e.g. ids, idS). */
        List<Object> list(String k) {
            String v = str(k);
            if (v == null) {
                return new ArrayList<>();
            }
            try {
                Object o = Json.parse(v);
                if (o instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> l = (List<Object>) o;
                    return l;
                }
            } catch (RuntimeException ignored) {
                // fall through to comma list
            }
            List<Object> l = new ArrayList<>();
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    l.add(s.trim());
                }
            }
            return l;
        }

        /** One page of a list (page is 1-based, rows defaults to 10). */
        <T> List<T> page(List<T> all) {
            int page = Math.max(1, intp("page", 1));
            int rows = Math.max(1, intp("rows", 10));
            int from = (page - 1) * rows;
            if (from >= all.size()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
        }
    }

    @SuppressWarnings("unchecked")
    static Rec toRec(Object o) {
        return o instanceof Map ? new Rec((Map<String, Object>) o) : new Rec();
    }

    @SuppressWarnings("unchecked")
    static List<Rec> recs(Object o) {
        List<Rec> out = new ArrayList<>();
        if (o instanceof List) {
            for (Object e : (List<Object>) o) {
                out.add(toRec(e));
            }
        }
        return out;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    static Map<String, Object> map() {
        return new HashMap<>();
    }
}
