package com.dravivel.constro.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvilia.chrome.ChromeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravivel.constro.Host;
import com.dravivel.constro.MainActivity;
import com.dravivel.constro.R;
import com.dravivel.constro.hearttest.HeartTestActivity;
import com.dravivel.constro.home.bean.YunshiYear;
import com.dravivel.constro.home.yunshi.YunshiYearFragment;
import com.dravivel.constro.login.ThirdLoginActivity;
import com.dravivel.constro.test.bean.TestRowBean;
import com.dravivel.constro.test.ui.NormalTestIntroActivity;
import com.dravivel.constro.testpro.TestIntroduceActivity;
import com.dravivel.constro.user.ChooseStarActivity;
import com.dravivel.constro.user.SignActivity;
import com.elremex.constellation.base.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Home tab: fortune tabs, constellation choice, banners, recommended tests, heart-test buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A new Host per test clears the login and preference singletons, so each test starts logged
     * out.
     */
    private final Host host = new Host();

    @Before
    public void backend() {
        Host.backend();
    }

    @Test
    public void fortuneTabsShowTheStoredConstellation() throws Exception {
        // Stored before launch so the home screen reads constellation 5 from SpUtils; launchHome
        // itself only stores consent and star type 0.
        SpUtils.getInstance(Host.app()).setStarInfoIndex("5");
        SpUtils.getInstance(Host.app()).setStarInfoName("狮子座");
        host.launchHome();
        JsonObject f = fortune("5");
        JsonObject day = part(f, "day"), tomorrow = part(f, "tomorrow"), week = part(f, "week"), month = part(f, "month"), year = part(f, "year");
        assertTrue(host.waitFor(() -> shows(day(day))));
        assertTrue(host.texts().contains("狮子座运势"));
        host.tap("明日");
        assertTrue(shows(day(tomorrow)));
        host.tap("本周");
        assertTrue(shows(asList("健康运势", s(week, "health"), "工作运势", s(week, "work"), "爱情运势", s(week, "love"),
                "金钱运势", s(week, "money"), "本周运势", s(week, "job"))));
        host.tap("本月");
        assertTrue(shows(asList("健康运势", s(month, "health"), "工作运势", s(month, "work"), "爱情运势", s(month, "love"), "金钱运势", s(month, "money"))));
        host.tap("本年");
        JsonObject mima = year.getAsJsonObject("mima");
        // The year tab shows only each list's first entry, and the fortune code joins info and the
        // first text with 。.
        assertTrue(shows(asList("健康运势", first(year, "health"), "爱情运势", first(year, "love"), "事业运势", first(year, "career"),
                "金钱运势", first(year, "finance"), "吉祥物", s(year, "luckeyStone"), "运势密码", s(mima, "info") + "。" + first(mima, "text"))));
    }

    @Test
    public void constellationChosenOnFirstStartAndFromMore() throws Exception {
        host.launch();
        assertTrue(host.waitFor(() -> host.texts().contains("同意")));
        host.tap("同意");
        assertTrue(host.waitFor(() -> host.top() instanceof ChooseStarActivity && host.texts().contains("双子座")));
        host.tap("双子座");
        assertEquals(asList("双子座"), checked());
        host.tap("金牛座");
        // Single choice: tapping 金牛座 after 双子座 leaves only 金牛座 checked.
        assertEquals(asList("金牛座"), checked());
        host.tap("确定");
        // fortune("2") gives the expected overall index for 金牛座, whose stored index the assertion
        // below expects to be "2".
        String all = "综合指数: " + s(part(fortune("2"), "day"), "all") + "%";
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.texts().containsAll(asList("金牛座运势", all))));
        SpUtils sp = SpUtils.getInstance(Host.app());
        assertEquals(asList(1, "2", "金牛座"), asList(sp.getStarType(), sp.getStarInfoIndex(), sp.getStarInfoName()));
        // from the section's "more": the stored choice is checked; closing changes nothing
        host.tap("切换星座");
        assertTrue(host.waitFor(() -> host.top() instanceof ChooseStarActivity && checked().equals(asList("金牛座"))));
        host.tap("双子座");
        // Closing without 确定 must leave both the shown constellation and the stored star type as
        // they were.
        host.tap(host.top().findViewById(R.id.iv_close));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        assertTrue(host.texts().contains("金牛座运势"));
        assertEquals(1, sp.getStarType());
    }

    @Test
    public void bannersAskForLoginThenFollowTheirType() throws Exception {
        host.launchHome();
        // The ViewPager2 is the first child of the banner view; the wait below covers the banners
        // loading.
        ViewPager2 pager = (ViewPager2) ((ViewGroup) host.top().findViewById(R.id.banner_viewpager)).getChildAt(0);
        assertTrue(host.waitFor(() -> pager.getAdapter().getItemCount() > 0));
        // Banner 0 while logged out opens the login screen; after Host.login the same banner opens
        // SignActivity.
        tapBanner(pager, 0);
        assertTrue(host.waitFor(() -> host.top() instanceof ThirdLoginActivity));
        back();
        Host.login();
        tapBanner(pager, 0);
        assertTrue(host.waitFor(() -> host.top() instanceof SignActivity));
        back();
        tapBanner(pager, 3);
        assertTrue(host.waitFor(() -> host.top() instanceof TestIntroduceActivity));
        // Banner 3 opens the professional test intro with test id 5 and channel 4 as string
        // extras.
        assertEquals(asList("5", "专业人格深度测评", "4"), extras("idTestInfo", "title", "idTestChannel"));
        back();
        tapBanner(pager, 2);
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        assertTrue(host.top().getIntent().getExtras().toString().contains(Host.backend() + "/article/1.html"));
        back();
        tapBanner(pager, 1);
        // Banner 1 takes the home section out of view, so its 切换星座 text is gone.
        assertFalse(host.texts().contains("切换星座"));
        // Five banner taps were made; four analytics log lines are expected under the TCAgent tag.
        assertEquals(4, ShadowLog.getLogsForTag("TCAgent").stream().filter(l -> l.msg.startsWith("onEvent 首页Banner")).count());
    }

    @Test
    public void recommendedTestOpensLoginOrItsIntro() throws Exception {
        host.launchHome();
        assertTrue(host.waitFor(() -> host.texts().contains("专业人格深度测评")));
        assertTrue(shows(asList("你的恋爱性格是哪一种", "恋爱性格", "免费")));
        host.tap("你的恋爱性格是哪一种");
        assertTrue(host.waitFor(() -> host.top() instanceof ThirdLoginActivity));
        back();
        Host.login();
        host.tap("你的恋爱性格是哪一种");
        assertTrue(host.waitFor(() -> host.top() instanceof NormalTestIntroActivity));
        assertEquals(asList(Host.backend() + "/quiz/1.json", "1", "2"), extras("jsonUrl", "idTestInfo", "idTestChannel"));
        assertEquals(1, host.top().getIntent().getIntExtra("testType", 0));
        back();
        host.tap("专业人格深度测评");
        assertTrue(host.waitFor(() -> host.top() instanceof TestIntroduceActivity));
        assertEquals(asList("5", "4"), extras("idTestInfo", "idTestChannel"));
        assertEquals(2, host.top().getIntent().getIntExtra("testType", 0));
    }

    @Test
    public void heartTestButtonsAskForLoginThenOpenHeartTests() throws Exception {
        host.launchHome();
        for (int id : new int[]{R.id.mIvHeartTest, R.id.mIvMoreTest}) {
            host.tap(host.top().findViewById(id));
            assertTrue(host.waitFor(() -> host.top() instanceof ThirdLoginActivity));
            back();
        }
        Host.login();
        for (int id : new int[]{R.id.mIvHeartTest, R.id.mIvMoreTest}) {
            host.tap(host.top().findViewById(id));
            // Once logged in, each button opens HeartTestActivity listing the recommended test.
            assertTrue(host.waitFor(() -> host.top() instanceof HeartTestActivity && host.texts().contains("你的恋爱性格是哪一种")));
            back();
        }
    }

    /** Year rows show each list's first entry, skip absent parts, and join the fortune code's info and text. */
    @Test
    public void yearRowsShowFirstEntriesAndTheFortuneCode() throws Exception {
        host.launchHome();
        assertTrue(host.waitFor(() -> host.texts().contains("本年")));
        host.tap("本年");
        // The cast expects the year fragment fifth among the home fragment's children.
        YunshiYearFragment year = (YunshiYearFragment) home().getChildFragmentManager().getFragments().get(4);
        // Gson's lenient parsing accepts the unquoted keys and values; career is absent, so its
        // row must stay hidden.
        year.refreshData(new Gson().fromJson("{health:[h1,h2],love:[l1],finance:[f1,f2],luckeyStone:s,mima:{info:A,text:[B]}}", YunshiYear.class));
        host.run(100);
        assertTrue(shows(asList("健康运势", "h1", "爱情运势", "l1", "金钱运势", "f1", "吉祥物", "s", "运势密码", "A。B")));
        assertFalse(host.texts().contains("事业运势"));
        year.refreshData(new Gson().fromJson("{career:[c1,c2]}", YunshiYear.class));
        host.run(100);
        // Every part but career is now absent, so the career row sits right between the 本年 tab and
        // the 心理测试 text.
        assertTrue(shows(asList("本年", "事业运势", "c1", "心理测试")));
    }

    /** Tiles: tag and price by type, harvest tag when given, test count in 万 rounded half up, 1.2万 when unknown. */
    @Test
    public void recommendedTilesFormatTagsPricesAndCounts() throws Exception {
        host.launchHome();
        assertTrue(host.waitFor(() -> host.texts().contains("专业人格深度测评")));
        RecyclerView grid = host.top().findViewById(R.id.mRecyclerRecommend);
        List<TestRowBean> rows = new Gson().fromJson("[{title:a,type:'1',discount_price:'10',test_num:'15500',test_harvest:h},"
                + "{title:b,type:'2',test_num:x},{title:c,type:'0'},{title:d,type:'3',test_num:'149999'}]", new TypeToken<List<TestRowBean>>() {}.getType());
        ((BaseQuickAdapter<TestRowBean, ?>) grid.getAdapter()).setList(rows);
        host.run(100);
        // Counts show in 万 rounded half up to one place: 15500 gives 1.55, shown 1.6万, and 149999
        // gives 14.9999, shown 15.0万; x and a missing count both show 1.2万. Type 1 shows the 积分
        // tag and price, types 2 and 3 the 限时 tag and 免费, type 0 no tag.
        assertEquals(asList(asList("积分", "a", "h", "10积分", "1.6万"), asList("限时", "b", "免费", "1.2万"), asList("c", "免费", "1.2万"),
                asList("限时", "d", "免费", "15.0万")), asList(tile(grid, 0), tile(grid, 1), tile(grid, 2), tile(grid, 3)));
    }

    private static JsonObject fortune(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend() + "/app/TXzFortuneC/list").openConnection();
        c.setDoOutput(true);
        // Posts the constellation id as a form field; the first entry of data holds the fortune
        // parts.
        c.getOutputStream().write(("idXzInfo=" + id).getBytes(UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), UTF_8)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    private static JsonObject part(JsonObject f, String key) {
        // Each fortune part is itself a JSON string, parsed again into an object.
        return JsonParser.parseString(s(f, key)).getAsJsonObject();
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String first(JsonObject o, String key) {
        return o.getAsJsonArray(key).get(0).getAsString();
    }

    private static List<String> day(JsonObject d) {
        // The day and tomorrow tabs show these eight texts in this order.
        return asList("综合指数: " + s(d, "all") + "%", "健康指数: " + s(d, "health") + "%", "爱情指数: " + s(d, "love") + "%",
                "工作指数: " + s(d, "work") + "%", "财运指数: " + s(d, "money") + "%", "幸运数字: " + s(d, "number"),
                "速配星座: " + s(d, "QFriend"), s(d, "summary"));
    }

    /** The top screen shows these texts one after another. */
    private boolean shows(List<String> texts) {
        // indexOfSubList needs the texts contiguous and in order, so any other text between them
        // fails the check.
        return Collections.indexOfSubList(host.texts(), texts) >= 0;
    }

    private List<String> checked() {
        List<String> out = new ArrayList<>();
        RecyclerView list = host.top().findViewById(R.id.mRecycler);
        // Only item views the RecyclerView currently holds are checked, which covers the
        // constellations on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.findViewById(R.id.iv_checked_btn).getVisibility() == View.VISIBLE) {
                out.add(((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return out;
    }

    /** Shows the banner of this index, as the pager would on its way round, and taps it. */
    private void tapBanner(ViewPager2 pager, int index) throws Exception {
        // The pager goes round, so its current item can be any multiple of the 4 banners plus an
        // offset; at keeps the current lap, e.g. current 9 and index 3 give 9 - 1 + 3 = 11.
        int n = 4, at = pager.getCurrentItem() - pager.getCurrentItem() % n + index;
        // No smooth scroll, then a 100 ms step so the holder at that position is bound before it
        // is tapped.
        pager.setCurrentItem(at, false);
        host.run(100);
        host.tap(((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(at).itemView);
    }

    private void back() throws Exception {
        // Finishing the top is enough: Host.step destroys it and resumes the activity below.
        host.top().finish();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
    }

    private List<String> extras(String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            out.add(host.top().getIntent().getStringExtra(k));
        }
        return out;
    }

    private Fragment home() {
        // Searches the activity's own fragments; the fortune fragments are children of
        // HomeFragment.
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f;
            }
        }
        throw new AssertionError("no home tab");
    }

    private static List<String> tile(RecyclerView grid, int position) {
        List<String> out = new ArrayList<>();
        collect(grid.findViewHolderForAdapterPosition(position).itemView, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Like Host's collector, but on one item view: texts of visible non-empty TextViews in
        // depth-first order.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
