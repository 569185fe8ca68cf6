// Stand-in of the app's backend: VIP plans, orders and their payment check, daily sign-in and points.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import static standin.StandIn.fail;
import static standin.StandIn.ok;
import static standin.Store.num;
import static standin.Store.str;

final class PayApi {
    private final Store store;

    PayApi(Store store) { this.store = store; }

    void routes(Map<String, StandIn.Handler> m) {
        m.put("/app/TAppVipConfigC/list", r -> {
            JsonObject d = new JsonObject(), vip = store.seed.getAsJsonObject("vip");
            for (String k : new String[]{"tappVipConfig", "legalRight"}) {
                JsonArray a = new JsonArray();
                for (JsonElement e : vip.getAsJsonArray(k)) a.add(Store.out(e.getAsJsonObject()));
                d.add(k, a);
            }
            return ok(d);
        });
        m.put("/app/PayC/addOrder", this::addOrder);
        m.put("/app/PayC/transactions", this::transactions);
        m.put("/app/TAppScoreRecordC/list", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            JsonArray list = new JsonArray();
            int ticks = ticks(u);
            for (JsonObject rule : store.list("signRules")) {
                JsonObject b = Store.out(rule);
                b.addProperty("is_sign", list.size() < ticks);
                list.add(b);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            d.addProperty("signToday", signedToday(u));
            return ok(d);
        });
        m.put("/app/TAppSignC/signInfo", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            if (signedToday(u)) return fail("今日已签到");
            JsonArray signs = Store.arr(u, "_signs");
            JsonObject rule = store.list("signRules").get(signs.size() % store.list("signRules").size());
            signs.add(today().toString());
            return ok(addPoints(u, num(rule, "score")));
        });
        m.put("/app/TAppSignConfigC/list", r -> {
            JsonObject c = Store.out(store.seed.getAsJsonObject("signConfig"));
            JsonObject u = store.user(r);
            c.addProperty("user_sign_day", String.valueOf(u == null ? 0 : ticks(u)));
            JsonArray a = new JsonArray();
            a.add(c);
            return ok(a);
        });
        m.put("/app/TAppScoreRecordC/saveRecord", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            if (today().toString().equals(str(u, "_video"))) return fail("今日视频奖励已领取");
            u.addProperty("_video", today().toString());
            return ok(addPoints(u, num(store.seed.getAsJsonObject("signConfig"), "videScore")));
        });
    }

    /** Today, moved by the days of the system property standin.days (set by tests of later days). */
    private static LocalDate today() { return LocalDate.now().plusDays(Long.getLong("standin.days", 0)); }

    private static boolean signedToday(JsonObject u) {
        JsonArray s = Store.arr(u, "_signs");
        return s.size() > 0 && s.get(s.size() - 1).getAsString().equals(today().toString());
    }

    /** Days ticked in the current round: a finished round stays shown until the next day starts a new one. */
    private int ticks(JsonObject u) {
        int n = Store.arr(u, "_signs").size(), days = store.list("signRules").size();
        return signedToday(u) ? (n - 1) % days + 1 : n % days;
    }

    private static JsonObject addPoints(JsonObject u, int points) {
        u.addProperty("sign_total_score", num(u, "sign_total_score") + points);
        JsonObject d = new JsonObject();
        d.addProperty("score", points);
        d.addProperty("sign_total_score", num(u, "sign_total_score"));
        return d;
    }

    private JsonObject plan(String id) {
        for (JsonElement e : store.seed.getAsJsonObject("vip").getAsJsonArray("tappVipConfig")) {
            if (str(e.getAsJsonObject(), "idAppVipConfig").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** type "1": a VIP plan (payOrderId = idAppVipConfig); type "2": one more test (payOrderId = idTestInfo). */
    private Object addOrder(StandIn.Req r) {
        JsonObject u = store.user(r);
        if (u == null) return fail("请先登录");
        String type = r.s("type"), target = r.s("payOrderId");
        JsonObject goods = null;
        if ("1".equals(type)) goods = plan(target);
        else if ("2".equals(type)) goods = store.find("tests", "idTestInfo", target);
        if (goods == null) return fail("没有这个商品");
        String id = store.id(), prepay = "wx" + Store.newToken().substring(0, 28), nonce = Store.newToken(), time = String.valueOf(System.currentTimeMillis() / 1000);
        String mch = str(store.seed.getAsJsonObject("wechat"), "_mchId");
        JsonObject o = new JsonObject();
        o.addProperty("idPayBase", id);
        o.addProperty("outTradeNo", LocalDate.now().toString().replace("-", "") + id);
        o.addProperty("prepayId", prepay);
        o.addProperty("nonceStr", nonce);
        o.addProperty("timeStamp", time);
        o.addProperty("wechatMchId", mch);
        o.addProperty("paySign", Store.hash("noncestr=" + nonce + "&partnerid=" + mch + "&prepayid=" + prepay + "&timestamp=" + time).toUpperCase());
        o.addProperty("_type", type);
        o.addProperty("_target", target);
        o.addProperty("userid", str(u, "userId"));
        o.addProperty("_paid", false);
        store.orders.put(id, o);
        return ok(Store.out(o));
    }

    /** Asks the billing stand-in; a paid order is applied once: the VIP end date moves, or the test gets one more take. */
    private Object transactions(StandIn.Req r) {
        JsonObject u = store.user(r);
        if (u == null) return fail("请先登录");
        JsonObject o = store.orders.get(r.s("idPayBase"));
        if (o == null || !str(o, "userid").equals(str(u, "userId")) || !r.s("outTradeNo").isEmpty() && !r.s("outTradeNo").equals(str(o, "outTradeNo"))) return fail("订单不存在");
        if (!o.get("_paid").getAsBoolean()) {
            if (!Billing.isPaid()) return fail("订单未支付");
            o.addProperty("_paid", true);
            o.addProperty("payTime", Store.now());
            if ("1".equals(str(o, "_type"))) {
                int months = num(plan(str(o, "_target")), "_months");
                LocalDateTime end = u.has("endTime") ? LocalDateTime.parse(str(u, "endTime"), Store.TIME) : LocalDateTime.now();
                u.addProperty("endTime", (end.isAfter(LocalDateTime.now()) ? end : LocalDateTime.now()).plusMonths(months).format(Store.TIME));
            } else {
                Store.addSurplus(u, str(o, "_target"), 1);
            }
        }
        return ok(Store.out(o));
    }
}
