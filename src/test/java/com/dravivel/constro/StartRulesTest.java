package com.dravivel.constro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvilia.common.utils.cache.CacheHelper;
import com.calvilia.xhttp.HttpHelper;
import com.calvilia.xhttp.IHttpCallBack;
import com.calvilia.xhttp.exception.HttpError;
import com.elremex.constellation.base.api.BaseApi;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The setting and the rules the start rests on: where requests go, how they are built, the stored login and consent. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    /**
     * Built per test instance, so the Host constructor clears the token, user and SpUtils instance
     * before any test step runs.
     */
    private final Host host = new Host();
    /**
     * One entry per request, in arrival order; call waits for each answer, so index 0 is the first
     * call's request.
     */
    private final List<String> seen = new ArrayList<>();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Answers with the given status and records "METHOD path?query | content type | body" of each request. */
    private void serve(int status) throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the backend setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " | " + body.toString("UTF-8"));
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            // Sends the chosen status with a fixed two-byte body, so a test can pass 500 to drive
            // the failure path.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("constro.backend", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private String[] call(com.calvilia.xhttp.HttpRequest request) throws Exception {
        // A one-element array lets the anonymous callback hand its result out; null means no
        // answer yet.
        String[] answer = new String[1];
        request.execute(new IHttpCallBack() {
            @Override
            public void onSuccess(int status, String result) {
                answer[0] = status + " " + result;
            }

            @Override
            public void onFailure(HttpError error) {
                answer[0] = "failed";
            }
        });
        // waitFor advances the main looper in 100 ms steps so a callback delivered there can run;
        // the assertion fails if nothing arrives within 15 s of real time.
        assertTrue(host.waitFor(() -> answer[0] != null));
        return answer;
    }

    @Test
    public void theSettingSendsTheAppsRequestsToTheStandIn() throws Exception {
        Host.backend();
        String[] answer = call(HttpHelper.get(BaseApi.USER_INFO + "/10000"));
        assertTrue(answer[0], answer[0].startsWith("0 ") && answer[0].contains("\"userId\":\"10000\""));
    }

    @Test
    public void requestsCarryTheirParamsByMethod() throws Exception {
        serve(200);
        Map<String, Object> more = new HashMap<>();
        more.put("a", "2");
        more.put("b", "y");
        // a is first set to 1, then replaced by "2" from params(more), so the body must hold a=2
        // and not a=1; params(null) must not fail.
        call(HttpHelper.post(BaseApi.BASE_URL + "/x").param("a", 1).param("c", true).params(more).params(null).header("h", "v"));
        call(HttpHelper.get(BaseApi.BASE_URL + "/g?k=1").param("q", "z"));
        call(HttpHelper.post(BaseApi.BASE_URL + "/j").asJson().param("n", 3));
        assertTrue(seen.get(0), seen.get(0).startsWith("POST /app/x | application/x-www-form-urlencoded"));
        assertTrue(seen.get(0), seen.get(0).contains("a=2") && seen.get(0).contains("b=y") && seen.get(0).contains("c=true") && !seen.get(0).contains("a=1"));
        // The GET param is appended after the URL's own query with &, and the /app prefix comes
        // from BaseApi.BASE_URL.
        assertTrue(seen.get(1), seen.get(1).startsWith("GET /app/g?k=1&q=z |"));
        assertTrue(seen.get(2), seen.get(2).startsWith("POST /app/j | application/json") && seen.get(2).endsWith("{\"n\":3}"));
    }

    @Test
    public void anErrorStatusIsAFailure() throws Exception {
        serve(500);
        assertEquals("failed", call(HttpHelper.post(BaseApi.BASE_URL + "/x"))[0]);
    }

    @Test
    public void loginAndConsentAreStored() {
        LoginUtils login = LoginUtils.get();
        assertFalse(login.isLogin());
        assertFalse(login.isAgreePrivacy());
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setToken("t1");
        login.saveUserInfo(user);
        assertTrue(login.isLogin());
        assertEquals("t1", CacheHelper.get().getString("token"));
        assertEquals("7", login.getUserInfo().getUserId());
        login.setToken("t2");
        // The test holds that setToken("t2") leaves getToken at t1, the token saved with the user.
        assertEquals("t1", login.getToken());
        login.agreePrivacy();
        // Clearing the user drops the login but not the consent given just before.
        login.clearUserInfo();
        assertFalse(login.isLogin());
        assertNull(login.getUserInfo());
        assertTrue(login.isAgreePrivacy());
    }
}
