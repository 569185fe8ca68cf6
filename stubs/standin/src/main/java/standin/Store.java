// Stand-in of the app's backend: the in-memory store, seeded from the one data file standin/seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Seed content plus what requests add: users (their per-user state in "_" keys), records, orders, events. */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    final JsonObject seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/standin/seed.json"), UTF_8)).getAsJsonObject();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, String> wxTokens = new LinkedHashMap<>();
    final List<JsonObject> records = new ArrayList<>(), events = new ArrayList<>(), suggestions = new ArrayList<>();
    private int next = 10000;

    Store() {
        for (JsonObject u : list("users")) {
            u.addProperty("_pwd", hash(u.remove("_password").getAsString()));
            users.put(str(u, "userId"), u);
        }
    }

    String id() { return String.valueOf(++next); }

    static String now() { return LocalDateTime.now().format(TIME); }

    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static String hash(String s) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy without the store's own "_" keys. */
    static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    /** The logged-in user that the request's token (and userid, when given) names, or null. */
    JsonObject user(StandIn.Req r) {
        for (JsonObject u : users.values()) {
            if (!r.s("token").isEmpty() && r.s("token").equals(str(u, "token")) && (r.s("userid").isEmpty() || r.s("userid").equals(str(u, "userId")))) return u;
        }
        return null;
    }

    JsonObject newUser(String name) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id());
        u.addProperty("userName", name);
        u.addProperty("avatar", "/img/avatar.png");
        u.addProperty("sex", "0");
        u.addProperty("sign_total_score", 0);
        u.addProperty("createTime", now());
        users.put(str(u, "userId"), u);
        return u;
    }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    /** The user as UserInfo reads it: userType "2" while the VIP end time is ahead, else "1". */
    static JsonObject userOut(StandIn.Req r, JsonObject u) {
        JsonObject o = out(u);
        o.addProperty("avatar", r.abs(str(u, "avatar")));
        boolean vip = u.has("endTime") && LocalDateTime.parse(str(u, "endTime"), TIME).isAfter(LocalDateTime.now());
        o.addProperty("userType", vip ? "2" : "1");
        return o;
    }

    /** Tests of this kind the user may still take (bought, not yet used). */
    static int surplus(JsonObject u, String idTestInfo) {
        return u == null || !u.has("_surplus") ? 0 : num(u.getAsJsonObject("_surplus"), idTestInfo);
    }

    static void addSurplus(JsonObject u, String idTestInfo, int n) {
        if (!u.has("_surplus")) u.add("_surplus", new JsonObject());
        u.getAsJsonObject("_surplus").addProperty(idTestInfo, surplus(u, idTestInfo) + n);
    }

    void remove(JsonObject u) {
        String id = str(u, "userId");
        users.remove(id);
        records.removeIf(x -> str(x, "userid").equals(id));
        orders.values().removeIf(x -> str(x, "userid").equals(id));
    }
}
