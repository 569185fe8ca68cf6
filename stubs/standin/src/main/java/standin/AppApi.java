// Stand-in of the app's backend: constellations and fortunes, banners, news and collections, app settings, help, feedback, events, pages and files.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.StandIn.GSON;
import static standin.StandIn.fail;
import static standin.StandIn.ok;
import static standin.Store.str;

final class AppApi {
    private final Store store;
    private final byte[] png;

    AppApi(Store store) throws IOException {
        this.store = store;
        try (InputStream in = AppApi.class.getResourceAsStream("/standin/placeholder.png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            png = out.toByteArray();
        }
    }

    void routes(Map<String, StandIn.Handler> m) {
        m.put("/app/TXzInfoC/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : store.list("constellations")) a.add(withUrl(r, s, "icon"));
            return ok(a);
        });
        m.put("/app/TXzFortuneC/list", this::fortune);
        m.put("/app/ImgBannerC/list", r -> banners(r, "home"));
        m.put("/app/ImgBannerC/myPosition", r -> banners(r, "me"));
        m.put("/app/TAppAdInfoC/list", r -> {
            JsonObject a = Store.out(store.seed.getAsJsonObject("ad"));
            // the switch as set by the system property standin.adshow (tests), else as seeded
            a.addProperty("adshow", System.getProperty("standin.adshow", str(a, "adshow")));
            return ok(a);
        });
        m.put("/app/TAppVersionC/list", r -> {
            JsonObject v = Store.out(newest());
            Release.apply(v);
            v.addProperty("downloadUrl", r.base + "/download/constro-" + str(v, "version") + ".apk");
            JsonArray a = new JsonArray();
            a.add(v);
            return ok(a);
        });
        m.put("/download/", this::download);
        m.put("/app/TAppEventC/add", r -> {
            JsonObject e = new JsonObject();
            e.addProperty("idAppEvent", store.id());
            r.p.forEach((k, v) -> { if (!k.equals("token")) e.addProperty(k, v); });
            e.addProperty("createTime", Store.now());
            store.events.add(e);
            return ok(e);
        });
        m.put("/app/explainInfoC/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : store.list("explainInfo")) if (str(x, "type").equals(r.s("type").isEmpty() ? "1" : r.s("type"))) l.add(withUrl(r, x, "img"));
            l.sort(Comparator.comparingInt(x -> Store.num(x, "indexs")));
            return ok(toArray(l));
        });
        m.put("/app/TQuestionTypeC/list", r -> ok(toArray(store.list("questionTypes"))));
        m.put("/app/TQuestionSuggestC/add", r -> {
            if (r.s("content").isEmpty()) return fail("请输入您宝贵的建议");
            if (store.find("questionTypes", "idQuestionType", r.s("idQuestionType")) == null) return fail("没有这个问题类型");
            JsonObject s = new JsonObject();
            s.addProperty("idQuestionSuggest", store.id());
            r.p.forEach((k, v) -> { if (!k.equals("token")) s.addProperty(k, v); });
            s.addProperty("createTime", Store.now());
            store.suggestions.add(s);
            return ok(s);
        });
        m.put("/app/ArticleCategoryC/list", r -> ok(toArray(store.list("articleCategories"))));
        m.put("/app/ArticleContentC/list", r -> {
            JsonObject c = store.find("articleCategories", "articleCategoryId", r.s("articleCategoryId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : store.list("articles")) {
                if (c != null && (c.has("_all") || str(a, "articleCategoryId").equals(r.s("articleCategoryId")))) l.add(article(r, a));
            }
            l.sort(Comparator.comparing((JsonObject a) -> str(a, "isTop")).thenComparing(a -> str(a, "createTime")).reversed());
            return ok(StandIn.page(l, r, 10));
        });
        m.put("/app/ArticleContentC/selectedArticleContentById", r -> {
            JsonObject a = store.find("articles", "articleContentId", articleId(r));
            if (a == null) return fail("文章不存在");
            a.addProperty("readNum", String.valueOf(Store.num(a, "readNum") + 1));
            return ok(article(r, a));
        });
        m.put("/app/ArticleCollectC/collect", r -> collect(r, true));
        m.put("/app/ArticleCollectC/uncollect", r -> collect(r, false));
        m.put("/app/ArticleCollectC/isCollect", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            boolean in = Store.arr(u, "_collects").contains(new JsonPrimitive(articleId(r)));
            JsonObject o = ok(new JsonPrimitive(in));
            o.addProperty("status", in ? "0" : "1");
            o.addProperty("message", in ? "已收藏" : "未收藏");
            return o;
        });
        m.put("/app/ArticleCollectC/myList", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement id : Store.arr(u, "_collects")) l.add(article(r, store.find("articles", "articleContentId", id.getAsString())));
            Collections.reverse(l);
            return ok(StandIn.page(l, r, 10));
        });
        m.put("/img/", r -> new StandIn.Reply(200, "image/png", png));
        m.put("*.html", this::page);
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(Store.out(o));
        return a;
    }

    private static JsonObject withUrl(StandIn.Req r, JsonObject o, String key) {
        JsonObject c = Store.out(o);
        c.addProperty(key, r.abs(str(o, key)));
        return c;
    }

    private Object banners(StandIn.Req r, String position) {
        JsonArray a = new JsonArray();
        for (JsonObject b : store.list("banners")) {
            if (!str(b, "_position").equals(position)) continue;
            JsonObject o = withUrl(r, b, "url");
            if ("2".equals(str(b, "type"))) o.addProperty("link", r.abs(str(b, "link")));
            a.add(o);
        }
        return ok(a);
    }

    // ---- fortunes: computed from the constellation id and the date ----

    private Object fortune(StandIn.Req r) {
        JsonObject star = store.find("constellations", "idXzInfo", r.s("idXzInfo").isEmpty() ? "1" : r.s("idXzInfo"));
        if (star == null) return fail("没有这个星座");
        LocalDate d = LocalDate.now();
        JsonObject f = new JsonObject();
        f.addProperty("idXzFortune", str(star, "idXzInfo") + "-" + d);
        f.addProperty("idXzInfo", str(star, "idXzInfo"));
        f.addProperty("day", GSON.toJson(day(star, d)));
        f.addProperty("tomorrow", GSON.toJson(day(star, d.plusDays(1))));
        f.addProperty("week", GSON.toJson(week(star, d)));
        f.addProperty("month", GSON.toJson(month(star, d)));
        f.addProperty("year", GSON.toJson(year(star, d)));
        JsonArray a = new JsonArray();
        a.add(f);
        return ok(a);
    }

    private static Random random(JsonObject star, int kind, long n) {
        return new Random(Store.num(star, "idXzInfo") * 1_000_003L + kind * 100_000_007L + n);
    }

    private String pick(Random rnd, String key) {
        JsonArray a = store.seed.getAsJsonObject("fortune").getAsJsonArray(key);
        return a.get(rnd.nextInt(a.size())).getAsString();
    }

    private static JsonObject head(JsonObject star, String date) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(star, "name"));
        o.addProperty("date", date);
        o.addProperty("resultcode", "200");
        o.addProperty("error_code", 0);
        return o;
    }

    private JsonObject day(JsonObject star, LocalDate d) {
        Random rnd = random(star, 1, d.toEpochDay());
        JsonObject o = head(star, null);
        o.addProperty("date", Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE)));
        o.addProperty("datetime", d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
        for (String k : new String[]{"all", "health", "love", "money", "work"}) o.addProperty(k, String.valueOf(55 + rnd.nextInt(45)));
        o.addProperty("color", pick(rnd, "colors"));
        o.addProperty("number", 1 + rnd.nextInt(9));
        List<JsonObject> stars = store.list("constellations");
        o.addProperty("QFriend", str(stars.get((stars.indexOf(star) + 1 + rnd.nextInt(stars.size() - 1)) % stars.size()), "name"));
        o.addProperty("summary", pick(rnd, "summary"));
        return o;
    }

    private JsonObject week(JsonObject star, LocalDate d) {
        LocalDate monday = d.minusDays(d.getDayOfWeek().getValue() - 1);
        Random rnd = random(star, 2, monday.toEpochDay());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        JsonObject o = head(star, monday.format(f) + "-" + monday.plusDays(6).format(f));
        o.addProperty("weekth", d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        o.addProperty("health", pick(rnd, "health"));
        o.addProperty("job", pick(rnd, "summary"));
        o.addProperty("love", pick(rnd, "love"));
        o.addProperty("money", pick(rnd, "money"));
        o.addProperty("work", pick(rnd, "work"));
        return o;
    }

    private JsonObject month(JsonObject star, LocalDate d) {
        Random rnd = random(star, 3, d.getYear() * 12L + d.getMonthValue());
        JsonObject o = head(star, d.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
        o.addProperty("month", d.getMonthValue());
        o.addProperty("all", pick(rnd, "summary"));
        o.addProperty("happyMagic", pick(rnd, "magic"));
        for (String k : new String[]{"health", "love", "money", "work"}) o.addProperty(k, pick(rnd, k));
        return o;
    }

    private JsonObject year(JsonObject star, LocalDate d) {
        Random rnd = random(star, 4, d.getYear());
        JsonObject o = head(star, d.getYear() + "年");
        o.addProperty("year", d.getYear());
        String[][] lists = {{"career", "work"}, {"finance", "money"}, {"health", "health"}, {"love", "love"}};
        for (String[] k : lists) {
            JsonArray a = new JsonArray();
            a.add(pick(rnd, k[1]));
            o.add(k[0], a);
        }
        o.addProperty("future", pick(rnd, "future"));
        o.addProperty("luckeyStone", pick(rnd, "stones"));
        JsonObject mima = new JsonObject();
        mima.addProperty("info", pick(rnd, "mima"));
        JsonArray text = new JsonArray();
        text.add(pick(rnd, "summary"));
        mima.add("text", text);
        o.add("mima", mima);
        return o;
    }

    // ---- version and its update file ----

    private JsonObject newest() {
        Comparator<JsonObject> byVersion = (a, b) -> {
            String[] x = str(a, "version").split("\\."), y = str(b, "version").split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
                if (c != 0) return c;
            }
            return 0;
        };
        return Collections.max(store.list("versions"), byVersion);
    }

    /** The update file: a zip whose one entry describes the version it was built for. */
    private Object download(StandIn.Req r) throws IOException {
        String name = r.path.substring("/download/".length());
        JsonObject v = store.find("versions", "version", name.replaceAll("^constro-|\\.apk$", ""));
        if (v == null || !name.matches("constro-.*\\.apk")) return new StandIn.Reply(404, "text/plain", "no such file".getBytes(UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.json"));
            zip.write(GSON.toJson(Store.out(v)).getBytes(UTF_8));
        }
        return new StandIn.Reply(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    // ---- news and collections ----

    private static String articleId(StandIn.Req r) { return r.s("articleContentId").isEmpty() ? r.s("id") : r.s("articleContentId"); }

    private static JsonObject article(StandIn.Req r, JsonObject a) {
        JsonObject o = withUrl(r, a, "img");
        o.addProperty("content", r.base + "/article/" + str(a, "articleContentId") + ".html");
        return o;
    }

    private Object collect(StandIn.Req r, boolean add) {
        JsonObject u = store.user(r);
        if (u == null) return fail("请先登录");
        if (store.find("articles", "articleContentId", articleId(r)) == null) return fail("文章不存在");
        JsonArray c = Store.arr(u, "_collects");
        JsonPrimitive id = new JsonPrimitive(articleId(r));
        c.remove(id);
        if (add) c.add(id);
        return ok(new JsonPrimitive(add));
    }

    // ---- pages: privacy, user agreement, sign rule and articles ----

    private Object page(StandIn.Req r) {
        JsonObject p;
        if (r.path.startsWith("/article/")) {
            p = store.find("articles", "articleContentId", r.path.replaceAll("^/article/|\\.html$", ""));
        } else {
            String key = r.path.contains("priva") ? "privacy" : r.path.contains("asso") ? "association" : r.path.contains("signRule") ? "signRule" : "";
            p = store.seed.getAsJsonObject("pages").getAsJsonObject(key);
        }
        if (p == null) return new StandIn.Reply(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(UTF_8));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(str(p, "title"))).append("</title></head><body><h2>").append(esc(str(p, "title"))).append("</h2>");
        if (p.has("img")) html.append("<img style=\"width:100%\" src=\"").append(r.abs(str(p, "img"))).append("\">");
        for (JsonElement line : p.getAsJsonArray("_body")) html.append("<p>").append(esc(line.getAsString())).append("</p>");
        return new StandIn.Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
