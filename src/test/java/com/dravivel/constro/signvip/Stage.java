package com.dravivel.constro.signvip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.os.Bundle;

import com.dravivel.constro.Host;
import com.dravivel.constro.ad.ADHelper;
import com.dravivel.constro.wxapi.WXPayEntryActivity;
import com.elremex.base.pay.PayCallback;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.user.UserInfoResponse;
import com.elremex.constellation.base.utils.LoginUtils;
import com.elremex.lib.wechat.WeChatUtils;
import com.elremex.pay.wechat.WXPayHelper;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.*;
import java.util.ArrayList;
import java.util.regex.*;

import standin.Billing;

/** Set-up of the sign-in, ad and pay tests: a new account, a new run, and WeChat's part. */
final class Stage {
    private static final String WX = "com.tencent.mm";
    private static final int SDK = com.tencent.mm.opensdk.constants.Build.SDK_INT;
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
        URLConnection c = new URL(Host.backend() + "/app/AppUserC/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(String.format("type=1&password=123456&phone=139%08d", ++phones).getBytes());
        UserInfo user = read(c);
        LoginUtils.get().saveUserInfo(user);
        return user;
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

    /** WeChat as the SDK checks it: its signature (as in the SDK) and its pay entry. */
    static void installWeChat() throws Exception {
        String sdk = new String(PayResp.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), "ISO-8859-1");
        Matcher sign = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        sign.find();
        PackageInfo p = new PackageInfo();
        p.packageName = WX;
        p.signatures = new Signature[]{new Signature(sign.group())};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = WX;
        p.applicationInfo.metaData = new Bundle();
        p.applicationInfo.metaData.putString(WX + ".BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(Host.app().getPackageManager()).installPackage(p);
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
        Bundle b = new Bundle();
        resp.toBundle(b);
        host.start(new Intent(Host.app(), WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", WX + ".openapi.token")
                .putExtra("_mmessage_sdkVersion", SDK).putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, SDK, WX)));
        host.run(300);
    }
}
