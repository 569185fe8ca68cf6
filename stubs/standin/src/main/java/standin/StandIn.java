// Stand-in of the app's backend: a small HTTP server on this machine that answers every endpoint the app calls.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Start with {@link #start(int)}; the app reaches it when the system property constro.backend is {@link #baseUrl()}. */
public final class StandIn {
    interface Handler { Object handle(Req r) throws Exception; }

    /** A non-JSON answer. */
    static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StandIn(int port) throws IOException {
        new UserApi(store).routes(routes);
        new AppApi(store).routes(routes);
        new TestApi(store).routes(routes);
        new PayApi(store).routes(routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    public static StandIn start(int port) {
        try {
            return new StandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8098).baseUrl());
    }

    /** Exact paths first, then prefixes (keys ending in "/"), then suffixes (keys starting with "*"). */
    private Handler route(String path) {
        Handler h = routes.get(path);
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (h == null && (k.endsWith("/") && path.startsWith(k) || k.startsWith("*") && path.endsWith(k.substring(1)))) h = e.getValue();
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex);
            Handler h = route(r.path);
            if (h == null) out = new Reply(404, "application/json; charset=utf-8", GSON.toJson(fail("没有这个接口: " + r.path)).getBytes(UTF_8));
            else synchronized (store) { out = h.handle(r); }
        } catch (Exception e) {
            out = new Reply(500, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(UTF_8));
        }
        Reply rep = out instanceof Reply ? (Reply) out : new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.code, rep.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(rep.body);
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("message", message);
        return o;
    }

    /** One page of rows after pageNum (from 1) and pageSize, with the total. */
    static JsonObject page(List<JsonObject> all, Req r, int size) {
        size = Math.max(1, r.i("pageSize", size));
        long from = Math.min((long) (Math.max(1, r.i("pageNum", 1)) - 1) * size, all.size());
        JsonArray rows = new JsonArray();
        all.subList((int) from, (int) Math.min(from + size, all.size())).forEach(rows::add);
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.add("rows", rows);
        return d;
    }

    /** A request: its path, the base URL from its Host header, and its params from the query and the body. */
    static final class Req {
        final String path, base;
        final Map<String, String> p = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            form(ex.getRequestURI().getRawQuery());
            form(new String(readAll(ex.getRequestBody()), UTF_8));
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** The param, trimmed, or "" when absent. */
        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** An absolute URL on this server for a path of the seed. */
        String abs(String path) { return path.isEmpty() || path.startsWith("http") ? path : base + path; }
    }
}
