// Stand-in of the app's backend: accounts (phone and WeChat login, user info, removal) and WeChat's sign-in service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static standin.StandIn.fail;
import static standin.StandIn.ok;
import static standin.Store.str;

final class UserApi {
    private final Store store;

    UserApi(Store store) { this.store = store; }

    void routes(Map<String, StandIn.Handler> m) {
        m.put("/app/AppUserC/login", this::login);
        m.put("/app/AppUserC/getUserInfo/", r -> {
            JsonObject u = store.users.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return u == null ? fail("用户不存在") : ok(Store.userOut(r, u));
        });
        m.put("/app/AppUserC/cancelUnso", r -> {
            JsonObject u = store.user(r);
            if (u == null) return fail("请先登录");
            store.remove(u);
            return ok(null);
        });
        m.put("/sns/oauth2/access_token", this::wxToken);
        m.put("/sns/userinfo", this::wxUser);
    }

    /** type "2": WeChat, found or created by openId; otherwise phone and password, created when the phone is new. */
    private Object login(StandIn.Req r) {
        JsonObject u = null;
        if ("2".equals(r.s("type"))) {
            if (r.s("openId").isEmpty()) return fail("缺少openId");
            for (JsonObject x : store.users.values()) if (str(x, "thirdId").equals(r.s("openId"))) u = x;
            if (u == null) {
                u = store.newUser(r.s("nickname").isEmpty() ? "微信用户" : r.s("nickname"));
                u.addProperty("thirdId", r.s("openId"));
                if (!r.s("headimgurl").isEmpty()) u.addProperty("avatar", r.s("headimgurl"));
                if (r.s("sex").matches("[0-2]")) u.addProperty("sex", r.s("sex"));
            }
        } else {
            String phone = r.s("phone"), pwd = r.s("password");
            if (!phone.matches("1\\d{10}") || pwd.isEmpty()) return fail("请输入正确的手机号和密码");
            for (JsonObject x : store.users.values()) if (str(x, "_phone").equals(phone)) u = x;
            if (u != null && !Store.hash(pwd).equals(str(u, "_pwd"))) return fail("密码错误");
            if (u == null) {
                u = store.newUser("星友" + phone.substring(7));
                u.addProperty("_phone", phone);
                u.addProperty("_pwd", Store.hash(pwd));
            }
        }
        u.addProperty("token", Store.newToken());
        return ok(Store.userOut(r, u));
    }

    /** WeChat's code exchange: the openid is computed from the app id and the code. */
    private Object wxToken(StandIn.Req r) {
        JsonObject wx = store.seed.getAsJsonObject("wechat"), o = new JsonObject();
        if (!r.s("appid").equals(str(wx, "_appid")) || !r.s("secret").equals(str(wx, "_secret"))) return wxError(40013, "invalid appid or secret");
        if (r.s("code").isEmpty() || !"authorization_code".equals(r.s("grant_type"))) return wxError(40029, "invalid code");
        // Unlike WeChat, where a code works once and one user keeps the same openid in an app
        // whatever the code, here any non-empty code is accepted again and each appid and code
        // pair gives its own openid.
        String openid = "o" + Store.hash(r.s("appid") + r.s("code")).substring(0, 27), token = Store.newToken();
        store.wxTokens.put(token, openid);
        o.addProperty("access_token", token);
        // The token claims 7200 seconds, but wxTokens never drops it, so it stays valid for the
        // life of the store; WeChat's expire.
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", Store.newToken());
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + openid.substring(1));
        return o;
    }

    private Object wxUser(StandIn.Req r) {
        String openid = store.wxTokens.get(r.s("access_token"));
        if (openid == null || !openid.equals(r.s("openid"))) return wxError(40001, "invalid credential, access_token is invalid");
        JsonObject o = Store.out(store.seed.getAsJsonObject("wechat"));
        o.addProperty("openid", openid);
        o.addProperty("nickname", str(o, "nickname") + openid.substring(openid.length() - 4));
        o.addProperty("sex", Integer.parseInt(openid.substring(1, 2), 16) % 2 + 1);
        o.addProperty("headimgurl", r.base + "/img/wx/" + openid + ".png");
        o.add("privilege", new JsonArray());
        o.addProperty("unionid", "u" + openid.substring(1));
        return o;
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }
}
