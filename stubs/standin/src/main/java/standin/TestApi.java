// Stand-in of the app's backend: test channels, tests, their quiz documents, results and the user's test records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.StandIn.fail;
import static standin.StandIn.ok;
import static standin.Store.num;
import static standin.Store.str;

final class TestApi {
    private final Store store;

    TestApi(Store store) { this.store = store; }

    void routes(Map<String, StandIn.Handler> m) {
        m.put("/app/TTestChannelC/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.list("testChannels")) a.add(Store.out(c));
            return ok(a);
        });
        m.put("/app/TTestInfoC/list", r -> {
            JsonObject c = store.find("testChannels", "idTestChannel", r.s("idTestChannel"));
            JsonObject u = store.user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : store.list("tests")) {
                if ((r.s("idTestChannel").isEmpty() || c != null && (c.has("_all") || str(t, "idTestChannel").equals(r.s("idTestChannel"))))
                        && (r.s("isRecommend").isEmpty() || str(t, "isRecommend").equals(r.s("isRecommend")))) l.add(row(r, t, u));
            }
            return ok(StandIn.page(l, r, 10));
        });
        m.put("/app/TTestInfoC/detail", r -> {
            JsonObject t = store.find("tests", "idTestInfo", r.s("idTestInfo"));
            return t == null ? fail("测试不存在") : ok(row(r, t, store.user(r)));
        });
        m.put("/quiz/", r -> {
            JsonObject t = store.find("tests", "idTestInfo", r.path.replaceAll("^/quiz/|\\.json$", ""));
            return t == null ? new StandIn.Reply(404, "text/plain", "no such quiz".getBytes(UTF_8)) : quiz(t);
        });
        m.put("/app/TTestInfoC/result", this::result);
        m.put("/app/TTestInfoC/vipresult", this::vipResult);
        m.put("/app/TTestRecordC/list", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : store.records) if (str(x, "userid").equals(str(u, "userId"))) l.add(0, record(r, x, u));
            return ok(StandIn.page(l, r, Math.max(1, l.size())).get("rows"));
        });
        m.put("/app/TTestRecordC/getById", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            for (JsonObject x : store.records) {
                if (str(x, "idTestRecord").equals(r.s("idTestRecord")) && str(x, "userid").equals(str(u, "userId"))) return ok(record(r, x, u));
            }
            return fail("记录不存在");
        });
    }

    private JsonObject quiz(JsonObject t) {
        return store.seed.getAsJsonObject("quizzes").getAsJsonObject(str(t, "_quiz"));
    }

    /** A test as TestRowBean / TestIntroData / TestInfo read it, with its counts and the user's tests left. */
    private JsonObject row(StandIn.Req r, JsonObject t, JsonObject u) {
        JsonObject o = Store.out(t);
        String id = str(t, "idTestInfo");
        int taken = 0;
        for (JsonObject x : store.records) if (str(x, "idTestInfo").equals(id)) taken++;
        o.addProperty("picUrl", r.abs(str(t, "picUrl")));
        o.addProperty("link", r.base + "/quiz/" + id + ".json");
        o.addProperty("question_num", String.valueOf(quiz(t).getAsJsonArray("questions").size()));
        o.addProperty("test_num", String.valueOf(num(t, "test_num") + taken));
        o.addProperty("visitorCount", String.valueOf(num(t, "visitorCount") + taken));
        o.addProperty("surplus_num", String.valueOf(Store.surplus(u, id)));
        return o;
    }

    private JsonObject record(StandIn.Req r, JsonObject x, JsonObject u) {
        JsonObject o = Store.out(x);
        JsonObject t = store.find("tests", "idTestInfo", str(x, "idTestInfo"));
        if (t != null) o.add("ttestInfo", row(r, t, u));
        o.addProperty("surplus_num", String.valueOf(Store.surplus(u, str(x, "idTestInfo"))));
        return o;
    }

    /** Records a finished test; a points test (type "1") takes its points, a paid test (type "2") one test bought. */
    private Object result(StandIn.Req r) {
        JsonObject u = store.user(r);
        if (u == null) return fail("请先登录");
        JsonObject t = store.find("tests", "idTestInfo", r.s("idTestInfo"));
        if (t == null) return fail("测试不存在");
        String id = str(t, "idTestInfo");
        if ("2".equals(str(t, "type"))) {
            if (Store.surplus(u, id) < 1) return fail("没有测试次数");
            Store.addSurplus(u, id, -1);
        }
        return !takePoints(u, t) ? fail("积分不够") : ok(record(r, save(u, t, r.i("score", 0), r.s("result")), u));
    }

    /** A points test (type "1") takes its points from the user; false when they are short. */
    private static boolean takePoints(JsonObject u, JsonObject t) {
        int have = num(u, "sign_total_score"), cost = "1".equals(str(t, "type")) ? num(t, "consume_score") : 0;
        if (have < cost) return false;
        u.addProperty("sign_total_score", have - cost);
        return true;
    }

    private JsonObject save(JsonObject u, JsonObject t, int score, String result) {
        JsonObject x = new JsonObject();
        x.addProperty("idTestRecord", store.id());
        x.addProperty("idTestInfo", str(t, "idTestInfo"));
        x.addProperty("userid", str(u, "userId"));
        x.addProperty("score", String.valueOf(score));
        x.addProperty("result", result);
        x.addProperty("content", result);
        x.addProperty("createTime", Store.now());
        store.records.add(x);
        return x;
    }

    /**
     * Picks the result of the test's quiz whose score range holds the summed score; for a logged-in user records it
     * (a points test takes its points, and needs a login), unless the user already holds that result.
     */
    private Object vipResult(StandIn.Req r) {
        JsonObject t = store.find("tests", "idTestInfo", r.s("idTestInfo")), u = store.user(r);
        if (t == null) return fail("测试不存在");
        if (u == null && "1".equals(str(t, "type"))) return fail("请先登录");
        int score = r.i("score", 0), i = 0;
        boolean held = false;
        for (JsonObject x : store.records) {
            held |= u != null && str(x, "userid").equals(str(u, "userId")) && str(x, "idTestInfo").equals(str(t, "idTestInfo")) && num(x, "score") == score;
        }
        for (JsonElement e : quiz(t).getAsJsonArray("result")) {
            JsonObject res = e.getAsJsonObject();
            i++;
            if (score < num(res, "minScore") || score > num(res, "maxScore")) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i);
            o.addProperty("testId", str(t, "idTestInfo"));
            o.addProperty("minScore", str(res, "minScore"));
            o.addProperty("maxScore", str(res, "maxScore"));
            o.addProperty("description", str(t, "title") + "：" + score + "分");
            o.addProperty("result", str(res, "content"));
            if (u != null && !held && !takePoints(u, t)) return fail("积分不够");
            if (u != null && !held) save(u, t, score, str(res, "content"));
            return ok(o);
        }
        return fail("没有与" + score + "分相符的结果");
    }
}
