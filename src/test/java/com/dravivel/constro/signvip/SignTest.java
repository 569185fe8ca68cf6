/*
 * Checks daily sign-in from the Me tab, the success dialog and its reward video, splash and reward
 * ads, and the app with ads switched off. Stage.newRun resets billing, system properties and
 * ADHelper before each test. Most tests then log in a fresh account, move through screens by
 * tapping texts on the shared Host, and check points both on screen and on the backend through
 * Stage.server.
 */
package com.dravivel.constro.signvip;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvilia.chrome.ChromeActivity;
import com.dorrilor.adcore.ADManager;
import com.dorrilor.adcore.base.ADCallback;
import com.dorrilor.adcore.bean.ADParam;
import com.dravivel.constro.*;
import com.dravivel.constro.ad.ADHelper;
import com.dravivel.constro.testpro.TestProResultActivity;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;
import com.elremex.constellation.base.utils.SpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** Daily sign-in from the Me tab, its success dialog with the reward video, and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * Shown once the reward is granted, so waiting for it means a video played through to the end.
     */
    private static final String VIDEO_DONE = "奖励已发放，点击关闭";
    private final Host host = new Host();

    @Before
    public void newRun() throws Exception {
        // Runs before any launch, so ads switched off or a day moved on by an earlier test cannot
        // leak into this one.
        Stage.newRun();
    }

    /**
     * A new phone account, so every sign count and score starts from zero; the user is returned
     * for backend checks.
     */
    private UserInfo openMe() throws Exception {
        UserInfo user = Stage.newUser();
        host.launchHome();
        host.tap("我的");
        return user;
    }

    private void openSign(String button) throws Exception {
        host.tap("签到");
        // The button label shows the state: "签到领积分" before today's sign, "今日已签到" after it, and
        // "本轮签到任务已经完毕" once all seven days are done; the day-1 cell shows the list has loaded.
        assertTrue(host.waitFor(() -> host.texts().containsAll(asList(button, "第1天"))));
    }

    private void sign(int days) throws Exception {
        openSign("签到领积分");
        host.tap("签到领积分");
        // The dialog carries the running count, so sign(3) passes only if two earlier days were
        // recorded.
        assertTrue(host.waitFor(() -> host.texts().contains("恭喜你成功签到" + days + "天")));
    }

    private void back() throws Exception {
        host.top().onBackPressed();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
    }

    private boolean ticked(int day) {
        RecyclerView days = host.top().findViewById(R.id.recycler_sign);
        // Day is a zero-based child index, so ticked(0) is day 1.
        return ((CheckBox) days.getChildAt(day).findViewById(R.id.cbox_icon)).isChecked();
    }

    /** The result of a paid pro test, as its quiz opens it. */
    private View paidResult() throws Exception {
        host.start(new Intent(Host.app(), TestProResultActivity.class).putExtra("type", "2").putExtra("idTestInfo", "5"));
        host.run(500);
        return host.top().findViewById(R.id.tv_result);
    }

    /** A reward slot whose provider waits ms for its ad (the ad service answers in 300 ms; "" fails). */
    private static ADParam slot(String posId, long ms) {
        return new ADParam("t", "gdt", ADParam.TYPE_REWARD, posId) {
            // Overriding only the timeout lets one slot give up at 100 ms, before the ad service's
            // 300 ms answer, or wait 5000 ms and get that answer.
            public long getTimeout() {
                return ms;
            }
        };
    }

    @Test
    public void signsInFromTheMeTab() throws Exception {
        UserInfo user = openMe();
        openSign("签到领积分");
        assertTrue(host.texts().containsAll(asList("0", "已经签到0天/7天", "明日签到可得5积分")));
        host.tap("签到领积分");
        assertTrue(host.waitFor(() -> host.texts().containsAll(asList("已经签到1天/7天", "今日已签到", "恭喜你成功签到1天", "5积分已到账"))));
        assertTrue(ticked(0) && !ticked(1));
        // The backend total matches the dialog's 5 points, so the credit is stored and not only
        // shown.
        assertEquals(5, Stage.server(user).getSign_total_score());
        back();
        assertEquals("5", ((TextView) host.top().findViewById(R.id.tv_my_score)).getText().toString());
        openSign("今日已签到");
        host.tap("签到规则 >");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        assertTrue(host.top().getIntent().getStringExtra("content").endsWith("/service/signRule.html"));
    }

    @Test
    public void successDialogPlaysTheRewardVideo() throws Exception {
        UserInfo user = openMe();
        sign(1);
        assertTrue(host.waitFor(() -> host.texts().containsAll(asList("信息流广告", "5积分已到账"))));
        // Tapping the video offer closes the dialog, as the points text is gone once the video has
        // ended.
        host.tap("观看视频再得20金币");
        assertTrue(host.waitFor(() -> host.texts().contains(VIDEO_DONE)));
        assertFalse(host.texts().contains("5积分已到账"));
        // 5 points for signing plus 20 for the video make 25.
        assertTrue(host.waitFor(() -> Stage.server(user).getSign_total_score() == 25));
        assertTrue(host.waitFor(() -> "奖励积分已到账".equals(host.toast())));
    }

    @Test
    public void adsShowFromTheStart() throws Exception {
        Stage.newUser();
        LoginUtils.get().agreePrivacy();
        // Both are stored before launch, so this first start is expected to reach the splash ad.
        SpUtils.getInstance(Host.app()).setStarType(0);
        host.launch();
        assertTrue(host.waitFor(() -> host.texts().contains("开屏广告")));
        assertTrue(host.top() instanceof SplashActivity);
        host.tap(((ViewGroup) host.top().findViewById(R.id.ad_container)).getChildAt(1));
        host.run(200);
        assertTrue(host.top() instanceof MainActivity);
        View result = paidResult();
        assertEquals(View.GONE, result.getVisibility());
        host.tap("观看视频，查看测试结果");
        assertTrue(host.waitFor(() -> host.texts().contains(VIDEO_DONE)));
        assertEquals(View.VISIBLE, result.getVisibility());
        host.start(new Intent(Host.app(), SplashADActivity.class));
        assertTrue(host.waitFor(() -> host.texts().contains("开屏广告")));
        host.run(4000);
        assertTrue(host.top() instanceof SplashADActivity);
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
    }

    @Test
    public void oneSignADayAndARoundOfSeven() throws Exception {
        UserInfo user = openMe();
        for (int day = 0; day < 7; day++) {
            // Set to the loop index before each sign, so day 0 is today and day 6 is six days on.
            System.setProperty("standin.days", String.valueOf(day));
            sign(day + 1);
            back();
            // Only on the first day: tapping the signed-in button again gives a toast instead of a
            // second sign.
            if (day == 0) {
                openSign("今日已签到");
                host.tap("今日已签到");
                assertEquals("今天已经签到了，请明天再来吧~", host.toast());
                back();
            }
        }
        assertEquals(5 + 5 + 10 + 10 + 15 + 15 + 30, Stage.server(user).getSign_total_score());
        openSign("本轮签到任务已经完毕");
        assertTrue(host.texts().contains("已经签到7天/7天") && ticked(3));
        // After a full round the button is disabled as well as relabelled.
        assertFalse(host.top().findViewById(R.id.tv_sign_btn).isEnabled());
        back();
        // Day 7 starts a new round: the count drops to 0 of 7 and day 1 is unticked.
        System.setProperty("standin.days", "7");
        openSign("签到领积分");
        assertTrue(host.texts().containsAll(asList("已经签到0天/7天", "明日签到可得5积分")) && !ticked(0));
    }

    @Test
    public void slotsFallBackAndTimeOut() throws Exception {
        host.launchHome();
        AppCompatActivity activity = (AppCompatActivity) host.top();
        List<String> events = new ArrayList<>();
        ADCallback callback = new ADCallback() {
            public void onReward() {
                events.add("reward");
            }

            public void onError(int code, String message) {
                events.add("error " + code);
            }
        };
        // An unknown tag fails at once with -1, before any looper time passes.
        ADHelper.getInstance().showRewardAD(activity, "no_such_tag", callback);
        assertEquals(asList("error -1"), events);
        events.clear();
        // times out and fails late; fails; plays
        ADManager.getInstance().getRewardVideoAD(activity, asList(slot("a", 100), slot("", 100), slot("", 5000), slot("d", 5000)), callback);
        host.run(7000);
        assertEquals(asList("reward"), events);
        events.clear();
        ADManager.getInstance().getRewardVideoAD(activity, asList(slot("e", 100)), callback);
        host.run(7000);
        assertEquals(asList("error -30"), events);
        // Only slot d's video ever showed, so a timed-out slot never plays.
        assertEquals(1, Collections.frequency(host.texts(), VIDEO_DONE));
    }

    @Test
    public void switchedOffNoAds() throws Exception {
        // Set before the app starts, so ads are off from the first screen.
        System.setProperty("standin.adshow", "false");
        openMe();
        assertFalse(ADHelper.getInstance().isShowAd());
        sign(1);
        host.run(1000);
        assertFalse(host.texts().contains("信息流广告"));
        host.tap("知道了");
        assertFalse(host.texts().contains("恭喜你成功签到1天"));
        assertEquals(View.VISIBLE, paidResult().getVisibility());
    }
}
