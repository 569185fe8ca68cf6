package com.dravivel.constro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app under Robolectric on the backend stand-in, from the launcher
 * activity the manifest declares, printing the visible texts of each screen it reaches. It taps the
 * texts given in -Dtaps (comma separated) one by one; by default it agrees to the privacy dialog and
 * picks a constellation on the first start's choice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + Host.backend());
        Host host = new Host();
        host.launch();
        show(host, 0);
        show(host, 2000);
        for (String text : System.getProperty("taps", "同意,白羊座,确定").split(",")) {
            System.out.println("> tap " + text);
            host.tap(text);
            show(host, 3000);
        }
    }

    private static void show(Host host, long millis) throws Exception {
        host.run(millis);
        Activity top = host.top();
        System.out.println("[" + (top == null ? "closed" : top.getClass().getSimpleName()) + "] " + String.join(" | ", host.texts()));
        String toast = host.toast();
        if (toast != null) {
            System.out.println("(toast) " + toast);
        }
    }
}
