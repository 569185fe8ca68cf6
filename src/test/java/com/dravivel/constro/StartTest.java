/*
 * Drives the first start through Host: launch from the manifest's launcher, splash screen and
 * privacy dialog, then either consent leading to the constellation choice and the four-tab main
 * screen, or refusal closing every activity.
 */
package com.dravivel.constro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravivel.constro.user.ChooseStarActivity;
import com.elremex.constellation.base.utils.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start: launcher, splash, privacy dialog, main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @Before
    public void backend() {
        Host.backend();
    }

    @Test
    public void firstStartAsksConsentThenShowsTheFourTabs() throws Exception {
        host.launch();
        assertTrue(host.top() instanceof SplashActivity);
        assertTrue(host.waitFor(() -> host.texts().contains("同意")));
        host.tap("同意");
        // the main screen opens and, on a first start, the constellation choice over it
        assertTrue(host.waitFor(() -> host.top() instanceof ChooseStarActivity));
        assertTrue(LoginUtils.get().isAgreePrivacy());
        // Closing the choice with its close button should uncover MainActivity underneath.
        host.tap(host.top().findViewById(R.id.iv_close));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertTrue(host.texts().containsAll(Arrays.asList("首页", "测试", "星文", "我的")));
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        host.launch();
        assertTrue(host.waitFor(() -> host.texts().contains("拒绝并退出")));
        host.tap("拒绝并退出");
        // Runs the looper so Host.step destroys the finishing activities; an empty stack makes
        // top() null.
        host.run(500);
        assertNull(host.top());
        assertFalse(LoginUtils.get().isAgreePrivacy());
    }
}
