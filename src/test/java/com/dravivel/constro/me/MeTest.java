/*
 * Checks the Me tab both logged out and logged in: its routes to other screens, the
 * customer-service dialog, and the settings screen's cache clearing, group links, logout and
 * account removal. Each test uses the backend from Host.backend(), and most log in first with
 * Host.login(). The test then opens the Me tab and drives views by id or by visible text. The
 * helper opens() taps a view, waits for the expected screen, finishes it and waits to be back
 * where it started. That way a row of routes can be checked one after another from the same
 * screen.
 */
package com.dravivel.constro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravivel.constro.Host;
import com.dravivel.constro.MainActivity;
import com.dravivel.constro.R;
import com.dravivel.constro.liveevents.LoginEvent;
import com.dravivel.constro.login.ThirdLoginActivity;
import com.dravivel.constro.user.AboutUsActivity;
import com.dravivel.constro.user.BuyVIPActivity;
import com.dravivel.constro.user.FeedbackActivity;
import com.dravivel.constro.user.HistoryActivity;
import com.dravivel.constro.user.SettingsActivity;
import com.dravivel.constro.user.SignActivity;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LiveEventUtils;
import com.elremex.constellation.base.utils.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** The Me tab and the settings screen, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private final Host host = new Host();

    @Before
    public void backend() {
        // Runs before each test, so every test starts against the backend that Host.backend()
        // prepares.
        Host.backend();
    }

    private void meTab() throws Exception {
        host.launchHome();
        host.tap("我的");
    }

    private View view(int id) {
        // Looks up the id in whatever activity is on top now, so the same id resolves in the new
        // screen after navigation.
        return host.top().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps, waits for the screen, closes it and waits for the one it came from. */
    private void opens(View v, Class<?> screen) throws Exception {
        // The starting class is taken before the tap, because host.top() changes once the new
        // screen opens.
        Class<?> from = host.top().getClass();
        host.tap(v);
        assertTrue(screen.getSimpleName(), host.waitFor(() -> screen.isInstance(host.top())));
        // Finishing the opened screen is what lets the next opens() call start from the same
        // screen again.
        host.top().finish();
        assertTrue(host.waitFor(() -> from.isInstance(host.top())));
    }

    @Test
    public void loggedOutMeTabLeadsToLogin() throws Exception {
        meTab();
        assertEquals("登录", text(R.id.tv_username));
        assertEquals("0", text(R.id.tv_my_score));
        // getCreatedFromResId gives the resource the drawable was built from, here the placeholder
        // avatar.
        assertEquals(R.drawable.ic_avatar_placeholder, shadowOf(((ImageView) view(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        // When logged out, each of these six views sends the user to the WeChat login screen, and
        // so does the service row below.
        for (int id : new int[]{R.id.tv_username, R.id.iv_avatar, R.id.tv_sign, R.id.tv_my_score, R.id.ll_vip, R.id.tv_my_test}) {
            opens(view(id), ThirdLoginActivity.class);
        }
        opens(host.find("专属客服"), ThirdLoginActivity.class);
    }

    @Test
    public void loggedInMeTabShowsTheUserAndRoutes() throws Exception {
        UserInfo user = Host.login();
        meTab();
        assertEquals(user.getUserName(), text(R.id.tv_username));
        assertEquals(user.getSign_total_score() + "", text(R.id.tv_my_score));
        ImageView avatar = (ImageView) view(R.id.iv_avatar);
        // -1 means the drawable no longer comes from a resource, because a loaded image replaced
        // the placeholder. The image arrives later, so the test waits.
        assertTrue(host.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1));
        // a VIP's name turns gold on the next LoginEvent
        LoginUtils.get().getUserInfo().setUserType("2");
        // The tab redraws the name when this event is posted; host.run(200) lets the posted event
        // be handled before the colour is read.
        LiveEventUtils.INSTANCE.get(LoginEvent.class).post(new LoginEvent(user.getToken()));
        host.run(200);
        assertEquals(ContextCompat.getColor(host.top(), R.color.app_gold_color), ((TextView) view(R.id.tv_username)).getCurrentTextColor());

        // When logged in, the name and the avatar both open SignActivity; when logged out, they
        // open login.
        opens(view(R.id.tv_username), SignActivity.class);
        opens(avatar, SignActivity.class);
        opens(view(R.id.ll_vip), BuyVIPActivity.class);
        opens(view(R.id.tv_my_test), HistoryActivity.class);
        opens(view(R.id.iv_settings), SettingsActivity.class);
        opens(host.find("问题反馈"), FeedbackActivity.class);
        opens(host.find("关于我们"), AboutUsActivity.class);
        opens(host.find("应用设置"), SettingsActivity.class);
        // the banner of ImgBannerC/myPosition leads where its link says
        View banner = ((MainActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get().requireView().findViewById(R.id.banner_viewpager);
        // The banner image appears only after the banner's data arrives, so the test waits for it
        // before tapping.
        assertTrue(host.waitFor(() -> banner.findViewById(R.id.iv_banner_image) != null));
        opens(banner.findViewById(R.id.iv_banner_image), BuyVIPActivity.class);

        host.tap("专属客服");
        assertTrue(host.texts().contains("专属客服微信号：demo_service01"));
        // Copying puts the ID on the clipboard, shows a toast and closes the dialog, so its button
        // text is gone afterwards.
        host.tap("复制到剪切板");
        assertEquals("demo_service01", Host.app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制", host.toast());
        assertFalse(host.texts().contains("复制到剪切板"));
    }

    @Test
    public void settingsClearCacheGroupsAndLogout() throws Exception {
        Host.login();
        File junk = new File(Host.app().getCacheDir(), "junk");
        // 3 << 20 is 3,145,728 bytes, which the settings screen shows as 3M.
        Files.write(junk.toPath(), new byte[3 << 20]);
        meTab();
        host.tap(view(R.id.iv_settings));
        assertTrue(host.waitFor(() -> host.top() instanceof SettingsActivity));
        assertTrue(host.texts().containsAll(Arrays.asList("3M", "退出登录", "注销账户")));
        host.tap("清除缓存");
        // After clearing, the size reads 0M and the junk file no longer exists.
        assertTrue(host.texts().contains("0M"));
        assertFalse(junk.exists());

        host.tap("加入QQ群");
        assertEquals("QQ号不存在，请添加客服微信：demo_service", host.toast());
        // The intent to the WeChat package is read from the shadow application without being
        // launched.
        view(R.id.item_add_wechat_group).performClick();
        assertEquals("com.tencent.mm", shadowOf(Host.app()).getNextStartedActivity().getComponent().getPackageName());
        opens(host.find("关于我们"), AboutUsActivity.class);

        // Logout clears both the login and the user info, and hides the account-removal row.
        host.tap("退出登录");
        assertFalse(LoginUtils.get().isLogin());
        assertNull(LoginUtils.get().getUserInfo());
        assertFalse(host.texts().contains("注销账户"));
        // The name label goes back to the login text and routes to login again.
        opens(host.find("登录"), ThirdLoginActivity.class);
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertEquals("登录", text(R.id.tv_username));
    }

    @Test
    public void removingTheAccountDeletesItAndLogsOut() throws Exception {
        // the stand-in's login makes the seeded account anew for the tests after this one
        String id = Host.login().getUserId();
        meTab();
        host.tap(view(R.id.iv_settings));
        assertTrue(host.waitFor(() -> host.top() instanceof SettingsActivity));
        // a refusal (the account is already gone) keeps the login
        new URL(Host.backend() + "/app/AppUserC/cancelUnso?token=" + LoginUtils.get().getToken()).openStream().close();
        host.tap("注销账户");
        host.tap("注销");
        // The refusal toast comes after the request, so the test waits for it.
        assertTrue(host.waitFor(() -> "注销失败了".equals(host.toast())));
        // id is reassigned, so the final lookup checks the account that this second removal
        // deletes.
        id = Host.login().getUserId();
        host.tap("注销账户");
        assertTrue(host.texts().contains("注销账户会清空个人相关所有信息，确认要注销吗？"));
        host.tap("注销");
        // A successful removal returns to MainActivity, logged out, with the tab showing the login
        // label.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertEquals("注销成功了", host.toast());
        assertFalse(LoginUtils.get().isLogin());
        assertNull(LoginUtils.get().getUserInfo());
        assertEquals("登录", text(R.id.tv_username));
        // The backend still answers for the removed id, and its status field must read "1".
        String answer = new String(new URL(Host.backend() + "/app/AppUserC/getUserInfo/" + id).openStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.contains("\"status\":\"1\""));
    }
}
