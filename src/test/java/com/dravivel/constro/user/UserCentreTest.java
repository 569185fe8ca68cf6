/*
 * Exercises user-centre screens against the backend at Host.backend(): the update check with its
 * download, retry and install, version comparison, feedback with picked images, paged test
 * history, the help, FAQ and user-info routes, the night-mode theme and its stored mapping, and
 * the tools grids. Release.setForTests and AppCompat's default night mode are static, so the
 * after-hook clears both for later tests in the same JVM. Screens are reached by tapping texts or
 * through RouterUtils paths. leaving() catches intents that go out of the app, and pick() walks
 * the permission ask and the gallery result.
 */
package com.dravivel.constro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvilia.common.utils.cache.CacheHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravivel.constro.Host;
import com.dravivel.constro.MainActivity;
import com.dravivel.constro.R;
import com.dravivel.constro.router.RouterUtils;
import com.dravivel.constro.test.ui.TestResultActivity;
import com.dravivel.constro.testpro.TestProResultActivity;
import com.dravivel.constro.tools.ToolsFragment;
import com.dravivel.constro.user.bean.FeedbackImageBean;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.NightModeUtils;
import com.elremex.constellation.base.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.zip.ZipFile;

import standin.Release;

/** User centre: about and update, feedback, history, help, theme, FAQ and user info, the tools grid. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private final Host host = new Host();

    @Before
    public void backend() {
        Host.backend();
    }

    @After
    public void reset() {
        // A release set by a test would otherwise answer every later update check.
        Release.setForTests(null);
        // The default night mode is process-wide and would carry over into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void aboutChecksUpdateDownloadsRetriesAndInstalls() throws Exception {
        openFromMe("关于我们");
        assertTrue(host.top() instanceof AboutUsActivity && host.texts().contains("v1.0.0"));
        host.tap("检查更新");
        // The backend offers a newer release; the download below shows it is 1.1.0.
        assertTrue(host.waitFor(() -> host.texts().containsAll(Arrays.asList("发现新版本", "稍后", "更新"))));
        String backend = Host.backend();
        // Port 0 binds a free port, and the socket closes as the block ends, so the backend
        // address set here refuses connections and the download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Set after the dialog opened, so the address is read when the download starts.
            System.setProperty("constro.backend", "http://127.0.0.1:" + closed.getLocalPort());
        }
        host.tap("更新");
        assertTrue(host.waitFor(() -> host.texts().contains("重试")));
        assertTrue(host.texts().contains("下载出错了"));
        // Restored so the retry can download.
        System.setProperty("constro.backend", backend);
        host.tap("重试");
        Intent install = leaving();
        // The finished download is handed on with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/constro-1.1.0.apk"));
        // The saved file is a real archive holding assets/version.json.
        try (ZipFile apk = new ZipFile(new File(Host.app().getExternalCacheDir(), "constro-1.1.0.apk"))) {
            assertNotNull(apk.getEntry("assets/version.json"));
        }
        assertTrue(host.texts().containsAll(Arrays.asList("下载进度：100%", "安装")));
        host.find("安装").performClick();
        // Tapping install again starts the same install intent.
        assertEquals(install.getData(), leaving().getData());
        // leaving during a download: its late error finds no dialog
        host.tap("检查更新");
        assertTrue(host.waitFor(() -> host.texts().contains("稍后")));
        // This socket stays bound while the download starts, so the connection waits unanswered.
        // The screen finishes first, and the error comes only when the socket closes; the two
        // seconds of looper time let it arrive, and the test passes if that does not throw.
        try (ServerSocket mute = new ServerSocket(0)) {
            System.setProperty("constro.backend", "http://127.0.0.1:" + mute.getLocalPort());
            host.tap("更新");
            host.top().finish();
        }
        host.run(2000);
    }

    @Test
    public void updateBranchesLatestForcedAndMarket() throws Exception {
        // The same version as the app's, so the check ends in the up-to-date toast.
        Release.setForTests("{\"version\":\"1.0.0\"}");
        openFromMe("关于我们");
        host.tap("检查更新");
        assertTrue(host.waitFor(() -> "已经是最新版".equals(host.toast())));
        // A forced market update: there is no later button, and update opens the store page for
        // the app's package.
        Release.setForTests("{\"isforce\":\"true\",\"isMarketUpdate\":\"true\"}");
        host.tap("检查更新");
        assertTrue(host.waitFor(() -> host.texts().contains("更新")));
        assertFalse(host.texts().contains("稍后"));
        host.find("更新").performClick();
        assertEquals(Uri.parse("market://details?id=com.dravivel.constro"), leaving().getData());
    }

    @Test
    public void versionComparison() {
        // isNeedUpdate(a, b) is expected to be true only for ">". Since 1.10 beats 1.9 and 1.2.0
        // trails 1.10.0, parts compare as numbers; the empty and "1.x" cases expect false.
        for (String c : new String[]{"1.1.0>1.0.0", "1.10>1.9", "1.0.1>1.0", "2>1.9.9", "1.0.0=1.0.0", "1.0<1.0.0",
                "0.9.9<1.0.0", "1.2.0<1.10.0", "<1.0.0", "1.x<1.0"}) {
            // Splitting on any of the three signs gives the two versions; "<1.0.0" yields an empty
            // first one.
            String[] v = c.split("[<=>]");
            assertEquals(c, c.contains(">"), Utils.INSTANCE.isNeedUpdate(v[0], v[1]));
        }
    }

    @Test
    public void feedbackTicksOneTypeTakesAnImageAndSubmits() throws Exception {
        openFromMe("问题反馈");
        assertTrue(host.waitFor(() -> host.texts().contains("其他")));
        // One digit per type row, 1 where the checked icon shows: the first type starts ticked,
        // and tapping another moves the single tick.
        assertEquals("1000", ticks());
        host.tap("内容问题");
        assertEquals("0100", ticks());
        // The first pick goes through the permission ask; later picks in a test skip it because
        // the grant stays.
        pick("a.jpg", true);
        assertEquals("PC", pics());
        host.tap("提交");
        // An empty description is refused before anything is sent.
        assertEquals("请输入您宝贵的建议", host.toast());
        ((EditText) host.top().findViewById(R.id.et_desc)).setText("测试结果页打不开");
        host.tap("提交");
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertEquals("反馈成功", host.toast());
    }

    @Test
    public void feedbackImagesUpToThreeNoDuplicatesTileComesBack() throws Exception {
        host.start(new Intent(Host.app(), FeedbackActivity.class));
        pick("a.jpg", true);
        pick("a.jpg", false);
        // The same file again is refused, and the row is unchanged.
        assertEquals("该图片已选择", host.toast());
        pick("b.gif", false);
        // GIF files are refused.
        assertEquals("暂不支持此格式文件", host.toast());
        pick("b.png", false);
        assertEquals("PPC", pics());
        pick("c.jpeg", false);
        // At three images the camera tile is gone, so three is the cap.
        assertEquals("PPP", pics());
        RecyclerView rv = host.top().findViewById(R.id.mPicRecycler);
        host.tap(rv.getChildAt(1).findViewById(R.id.item_feedback_iv_delete));
        host.run(200);
        // Removing an image brings the camera tile back at the end.
        assertEquals("PPC", pics());
        // The camera tile carries no delete button.
        assertEquals(View.GONE, rv.getChildAt(2).findViewById(R.id.item_feedback_iv_delete).getVisibility());
        ((EditText) host.top().findViewById(R.id.et_desc)).setText(" ");
        host.tap("提交");
        assertTrue(host.waitFor(() -> "反馈失败".equals(host.toast())));
    }

    @Test
    public void historyListsRecordsRefreshesAndOpensThem() throws Exception {
        UserInfo user = Host.login();
        // One record before opening gives the list its first row.
        record(user, "1", 0, "romantic");
        openFromMe("我的测试");
        assertTrue(host.waitFor(() -> host.texts().contains("你的恋爱性格是哪一种")));
        // Added after the list opened: one pro test and nine more, eleven in all, which the
        // refresh shows as a first page of ten and load-more completes.
        record(user, "12", 12, "");
        for (int i = 0; i < 9; i++) record(user, "1", 0, "romantic");
        SmartRefreshLayout refresh = host.top().findViewById(R.id.mSwipeRefresh);
        RecyclerView list = host.top().findViewById(R.id.mRecycler);
        refresh.autoRefresh();
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        // Lets the refresh finish before load-more is asked for.
        host.run(1000);
        refresh.autoLoadMore();
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 11));
        list.scrollToPosition(9);
        assertTrue(host.waitFor(() -> host.texts().contains("性格优势简版测评")));
        host.tap("你的恋爱性格是哪一种");
        assertTrue(host.waitFor(() -> host.top() instanceof TestResultActivity && host.texts().contains("romantic")));
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() instanceof HistoryActivity));
        host.tap("性格优势简版测评");
        assertTrue(host.waitFor(() -> host.top() instanceof TestProResultActivity && host.texts().contains("协作型人格：善解人意，在团队中是不可或缺的粘合剂。")));
        // a result the user holds is shown again, not recorded again
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend() + "/app/TTestRecordC/list?token=" + user.getToken()).openConnection();
        // Each record carries one "idTestRecord" key, so splitting on it gives the count plus one;
        // 11 rows are still 11.
        assertEquals(11, new String(c.getInputStream().readAllBytes()).split("\"idTestRecord\"").length - 1);
    }

    @Test
    public void helpFaqAndUserInfoOpen() throws Exception {
        host.launchHome();
        // Router paths open the screens directly, without taps from the Me tab.
        RouterUtils.INSTANCE.navigation(host.top(), "/user/UseHelperActivity");
        assertTrue(host.waitFor(() -> host.texts().contains("步骤1")));
        assertTrue(host.texts().contains("在首页选择你的星座，查看今日、明日、本周、本月和本年运势。"));
        RecyclerView steps = host.top().findViewById(R.id.mRecycler);
        // The step image loads in the background and ends up as a bitmap.
        assertTrue(host.waitFor(() -> ((ImageView) steps.getChildAt(0).findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable));
        assertEquals(4, steps.getAdapter().getItemCount());
        steps.scrollToPosition(3);
        assertTrue(host.waitFor(() -> host.texts().contains("步骤4")));
        RouterUtils.INSTANCE.navigation(host.top(), "/user/FQAActivity");
        assertTrue(host.waitFor(() -> host.top() instanceof FQAActivity && host.texts().contains("积分有什么用？")));
        RouterUtils.INSTANCE.navigation(host.top(), "/user/UserInfoActivity");
        assertTrue(host.waitFor(() -> host.top() instanceof UserInfoActivity && host.texts().contains("个人信息")));
    }

    @Test
    public void themeChoiceIsStoredAndAppliedAtTheNextStart() throws Exception {
        // AppCompat still holds the activities of this JVM's earlier tests and would recreate them
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        host.launchHome();
        RouterUtils.INSTANCE.navigation(host.top(), "/user/ThemeChooseActivity");
        assertTrue(host.waitFor(() -> host.top() instanceof ThemeChooseActivity));
        // One digit per option (follow system, day, night); follow system is the default.
        assertEquals("100", themeTicks());
        host.tap("夜间模式");
        // Cancelling leaves the follow-system choice in place.
        host.tap("取消");
        assertEquals("100", themeTicks());
        host.tap("夜间模式");
        // The second tap ticks night at once, and a restart notice appears.
        assertEquals("001", themeTicks());
        assertTrue(host.texts().contains("重启后生效"));
        host.tap("重启");
        // the screens are made again in night mode; under the theme screen the main screen shows the fortune
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.texts().contains("本年")));
        // The main screen's configuration now has the night bits set.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, host.top().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // The stored choice is 2, AppCompat's MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, NightModeUtils.INSTANCE.getNightMode());
        // a new process: the mode in memory is gone, the application starts again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Application start reads the stored choice and sets the default night mode back to yes.
        Host.app().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        host.launchHome();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, host.top().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        RouterUtils.INSTANCE.navigation(host.top(), "/user/ThemeChooseActivity");
        assertTrue(host.waitFor(() -> host.top() instanceof ThemeChooseActivity));
        // The theme screen still ticks night after the restart.
        assertEquals("001", themeTicks());
    }

    @Test
    public void nightModeMapping() {
        // Stored value paired with the expected default mode: 1 and 2 pass through as AppCompat's
        // no and yes, while 0 and the out-of-range 7 and -1 fall back to -1, follow system.
        int[][] storedToMode = {{0, -1}, {1, 1}, {2, 2}, {7, -1}, {-1, -1}};
        for (int[] c : storedToMode) {
            // Written straight to the cache before initNightMode reads it.
            CacheHelper.get().setInt("app_day_night_mode_001", c[0]);
            NightModeUtils.INSTANCE.initNightMode();
            assertEquals("stored " + c[0], c[1], AppCompatDelegate.getDefaultNightMode());
        }
        // getNightMode reads back 0 for the -1 stored last.
        assertEquals(0, NightModeUtils.INSTANCE.getNightMode());
    }

    @Test
    public void toolsGridsFillAndTapsToastThePosition() throws Exception {
        host.launchHome();
        ((FragmentActivity) host.top()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ToolsFragment()).commitNow();
        host.run(300);
        for (int id : new int[]{R.id.mNormalToolsRcv, R.id.mInterestingRcv}) {
            RecyclerView rv = host.top().findViewById(id);
            assertEquals(4, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
            assertEquals(7, rv.getChildCount());
            host.tap(rv.getChildAt(3));
            // Each grid has four columns and seven tools, and a tap toasts the tapped position.
            assertEquals("3", host.toast());
        }
        assertTrue(host.texts().containsAll(Arrays.asList("算命", "有趣")));
    }

    private void openFromMe(String text) throws Exception {
        host.launchHome();
        host.tap("我的");
        host.tap(text);
        // Any screen other than main on top means the tapped entry opened.
        assertTrue(host.waitFor(() -> !(host.top() instanceof MainActivity)));
    }

    /** The next intent that leaves the app, caught before the host drops it. */
    private Intent leaving() throws Exception {
        // Up to 300 rounds of 100 ms looper time, about 30 s, with a short real sleep so work on
        // other threads, such as the download, can progress.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric removes the intent it returns, so a second call finds the next one; the
            // install check relies on this.
            Intent next = shadowOf(Host.app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing left the app");
    }

    /** Taps the camera tile and, through the permission ask and the gallery, picks a file of this name. */
    private void pick(String name, boolean ask) throws Exception {
        // The file must exist so that its Uri can be handed back as the pick.
        File file = new File(Host.app().getFilesDir(), name);
        file.createNewFile();
        Activity a = host.top();
        RecyclerView rv = a.findViewById(R.id.mPicRecycler);
        // The last tile is the camera tile while fewer than three images are picked.
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.item_feedback_iv).performClick();
        if (ask) {
            // a target of 33 or more gets READ_EXTERNAL_STORAGE refused without a dialog on Android 13+
            assertTrue(a.getApplicationInfo().targetSdkVersion < 33);
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // 0 is PERMISSION_GRANTED, matching the grant just given.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        }
        Intent gallery = leaving();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The file's Uri comes back as the gallery's OK result.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.run(200);
    }

    /** The picture row: P an image, C the camera tile. */
    @SuppressWarnings("unchecked")
    private String pics() {
        RecyclerView rv = host.top().findViewById(R.id.mPicRecycler);
        StringBuilder s = new StringBuilder();
        for (FeedbackImageBean b : ((BaseQuickAdapter<FeedbackImageBean, ?>) rv.getAdapter()).getData()) {
            s.append(b.isCamera() ? 'C' : 'P');
        }
        // Every item is laid out, so the string also matches the views.
        assertEquals(s.length(), rv.getChildCount());
        return s.toString();
    }

    private String ticks() {
        RecyclerView rv = host.top().findViewById(R.id.mRecycler);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ImageView iv = rv.getChildAt(i).findViewById(R.id.iv_agree);
            // A row is ticked when its icon was made from the checked drawable.
            s.append(shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.ic_agree_checked ? 1 : 0);
        }
        return s.toString();
    }

    private String themeTicks() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.cs_follow_sys, R.id.cs_day, R.id.cs_night}) {
            TextView more = (TextView) ((ViewGroup) host.top().findViewById(id)).getChildAt(1);
            // Relative drawables are start, top, end and bottom; a tick is an end drawable on the
            // row's second child.
            s.append(more.getCompoundDrawablesRelative()[2] != null ? 1 : 0);
        }
        return s.toString();
    }

    /** Records a finished test, as the result screen posts it. */
    private static void record(UserInfo user, String test, int score, String result) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend() + "/app/TTestInfoC/result").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("token=" + user.getToken() + "&userid=" + user.getUserId() + "&idTestInfo=" + test
                + "&score=" + score + "&result=" + result).getBytes());
        // A "status":"0" reply means the backend accepted the record.
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"status\":\"0\""));
    }
}
