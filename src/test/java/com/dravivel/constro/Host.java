package com.dravivel.constro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.user.UserInfoResponse;
import com.elremex.constellation.base.utils.LoginUtils;
import com.elremex.constellation.base.utils.SpUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Does the host's part for the app under Robolectric: starts the backend stand-in and points the
 * setting at it, launches the launcher activity the manifest declares, starts and finishes the
 * activities the app asks for, runs the main looper and its clock, reads and taps visible views.
 */
public final class Host {
    private static final String WX = "com.tencent.mm";
    private static StandIn standIn;
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private int toasts;

    /**
     * Each test is a new run of the app in a new data dir, but the JVM keeps the app's singletons:
     * forget what they hold of the previous run.
     */
    public Host() {
        try {
            for (String name : new String[]{"mToken", "mUserInfo"}) {
                Field f = LoginUtils.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(LoginUtils.get(), null);
            }
            Field sp = SpUtils.class.getDeclaredField("instance");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in once per JVM and points the setting constro.backend at it. */
    public static synchronized String backend() {
        if (standIn == null) {
            standIn = StandIn.start(0);
        }
        System.setProperty("constro.backend", standIn.baseUrl());
        return standIn.baseUrl();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity that answers MAIN/LAUNCHER in the manifest. */
    public Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        return start(main.setClassName(app(), found.get(0).activityInfo.name));
    }

    /** A returning user's start: consent given and a constellation chosen; runs until the main screen shows. */
    public Activity launchHome() throws Exception {
        LoginUtils.get().agreePrivacy();
        SpUtils.getInstance(app()).setStarType(0);
        launch();
        waitFor(() -> top() instanceof MainActivity);
        return top();
    }

    /** Logs in the stand-in's seeded account (13800000000) and stores the user as the login screen does. */
    public static UserInfo login() throws Exception {
        return login("13800000000");
    }

    /** Logs in (or, for a new phone, registers) with password 123456 and stores the user as the login screen does. */
    public static UserInfo login(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend() + "/app/AppUserC/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("type=1&password=123456&phone=" + phone).getBytes(StandardCharsets.UTF_8));
        UserInfo user = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), UserInfoResponse.class).getData();
        LoginUtils.get().saveUserInfo(user);
        return user;
    }

    /** Installs a WeChat app as the WeChat SDK checks it: its signature and its pay entry. */
    public static void installWeChat() throws Exception {
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = WX;
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WX;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString(WX + ".BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /** Plays the WeChat app's answer: hands resp to the app's entry activity with the extras the SDK verifies. */
    public void answerAsWeChat(Class<? extends Activity> entry, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        start(new Intent(app(), entry).putExtras(extras)
                .putExtra("wx_token_key", WX + ".openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WX)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, Build.SDK_INT, WX)));
    }

    /** Starts an activity of the app as the system would for this intent. */
    public Activity start(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until cond holds (or 15 s of real time pass), moving its clock 100 ms a step. */
    public boolean waitFor(BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the app for the given time of its clock. */
    public void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            step();
            Thread.sleep(5);
        }
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                start(next);
            } else {
                System.out.println("(leaves the app: " + next + ")");
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    /** The windows of the top activity: its own and the dialogs and popups shown over it. */
    public List<View> windows() {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> shown = new ArrayList<>();
        if (top() == null) {
            return shown;
        }
        int from = all.indexOf(top().getWindow().getDecorView());
        for (int i = Math.max(from, 0); i < all.size(); i++) {
            if (all.get(i).isShown()) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /** The texts a user sees on the top activity and its dialogs, in screen order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View window : windows()) {
            collect(window, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Finds the visible view showing exactly this text. */
    public View find(String text) {
        for (View window : windows()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in " + texts());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, as a finger would: the nearest clickable view takes it, and does nothing when disabled. */
    public void tap(String text) throws Exception {
        tap(find(text));
    }

    public void tap(View view) throws Exception {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.isEnabled()) {
            target.performClick();
        }
        step();
    }

    /** The text of the newest toast if one was shown since the last call, else null. */
    public String toast() {
        int shown = shadowOf(app()).getShownToasts().size();
        String text = shown > toasts ? ShadowToast.getTextOfLatestToast() : null;
        toasts = shown;
        return text;
    }
}
