package com.dravivel.constro.signvip;

import com.dravivel.constro.Host;
import com.dravivel.constro.ad.ADHelper;
import com.dravivel.constro.wxapi.WXPayEntryActivity;
import com.elremex.base.pay.PayCallback;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.user.UserInfoResponse;
import com.elremex.lib.wechat.WeChatUtils;
import com.elremex.pay.wechat.WXPayHelper;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.*;
import java.util.ArrayList;

import standin.Billing;

/** Set-up of the sign-in, ad and pay tests: a new account, a new run, and WeChat's part. */
final class Stage {
    private static int phones;

    /** The stand-in as seeded (unpaid, ads on, today); no ad state or WeChat helpers of the last run. */
    static void newRun() throws Exception {
        Host.backend();
        Billing.setPaidForTests(false);
        System.clearProperty("standin.days");
        System.clearProperty("standin.adshow");
        Object[] state = {ADHelper.getInstance(), "isShowAd", false, "isInit", false, "mAdConfigs", new ArrayList<>(), "mAdParams", new ArrayList<>()};
        for (int i = 1; i < state.length; i += 2) set(ADHelper.class, state[0], (String) state[i], state[i + 1]);
        set(WeChatUtils.class, null, "instance", null);
        set(WXPayHelper.class, null, "instance", null);
    }

    private static void set(Class<?> c, Object o, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /** A new phone account, logged in as the login screen stores it. */
    static UserInfo newUser() throws Exception {
        return Host.login(String.format("139%08d", ++phones));
    }

    /** The user as the stand-in holds it. */
    static UserInfo server(UserInfo u) {
        try {
            return read(new URL(Host.backend() + "/app/AppUserC/getUserInfo/" + u.getUserId()).openConnection());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static UserInfo read(URLConnection c) throws Exception {
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), UserInfoResponse.class).getData();
    }

    /** Taps the button that orders, waits for the pay request to WeChat, and answers it. */
    static void pay(Host host, String button, int errCode) throws Exception {
        PayCallback before = WXPayHelper.getInstance(Host.app()).getPayCallback();
        host.tap(button);
        host.waitFor(() -> WXPayHelper.getInstance(Host.app()).getPayCallback() != before);
        weChatAnswers(host, errCode);
    }

    /** WeChat's answer (errCode 0 paid, -1 failed, -2 cancelled) to the app's pay entry. */
    static void weChatAnswers(Host host, int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        host.answerAsWeChat(WXPayEntryActivity.class, resp);
        host.run(300);
    }
}
