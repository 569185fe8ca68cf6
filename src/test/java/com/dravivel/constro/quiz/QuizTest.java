/*
 * Tests the Tests tab and the quiz screens: channel pages, intro screens that check points or
 * offer to buy, normal quizzes that jump by answer or sum scores, and pro tests with next and
 * previous. For the quiz rules, quiz() serves a chosen JSON document from a local HttpServer and
 * points the constro.backend property at it before starting TestActivity. stopDocs stops that
 * server and calls Host.backend() again after each test. The helpers see, on and answer wait for
 * the expected texts or screen before acting on them. The class runs on an h1200dp screen.
 */
package com.dravivel.constro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dravivel.constro.Host;
import com.dravivel.constro.R;
import com.dravivel.constro.hearttest.HeartTestActivity;
import com.dravivel.constro.login.ThirdLoginActivity;
import com.dravivel.constro.test.ui.NormalTestIntroActivity;
import com.dravivel.constro.test.ui.TestActivity;
import com.dravivel.constro.test.ui.TestResultActivity;
import com.dravivel.constro.testpro.TestIntroduceActivity;
import com.dravivel.constro.testpro.TestProActivity;
import com.dravivel.constro.testpro.TestProResultActivity;
import com.elremex.constellation.base.user.UserInfo;
import com.elremex.constellation.base.utils.LoginUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The Tests tab, normal quizzes and pro tests on the stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class QuizTest {
    /**
     * Shown when no result matches; both the jump test and the score test expect it.
     */
    private static final String FALLBACK = "骚年，你太强了，我都算不出来你的结果了~";
    private final Host host = new Host();
    /**
     * Created on the first quiz() call of a test and reused by later calls in the same test.
     */
    private HttpServer docs;
    /**
     * Read on every request, so setting it changes what the next quiz start receives.
     */
    private String doc;

    @Before
    public void backend() {
        Host.backend();
    }

    @After
    public void stopDocs() {
        // Stops the server with no delay. Host.backend() then runs again, after quiz() or a test
        // has changed constro.backend.
        if (docs != null) docs.stop(0);
        Host.backend();
    }

    private void see(String... texts) throws Exception {
        // On failure, the message lists every text on screen next to the ones that were missing.
        assertTrue(host.texts() + " lacks " + Arrays.toString(texts), host.waitFor(() -> host.texts().containsAll(Arrays.asList(texts))));
    }

    private void on(Class<?> screen, String... texts) throws Exception {
        assertTrue(host.top() + " is not " + screen, host.waitFor(() -> screen.isInstance(host.top())));
        see(texts);
    }

    private void answer(String... texts) throws Exception {
        for (String t : texts) {
            see(t);
            host.tap(t);
        }
    }

    private boolean checked(String answer) {
        // The CheckBox is found by id inside the parent of the answer's text view.
        return ((CheckBox) ((View) host.find(answer).getParent()).findViewById(R.id.cbox_checked)).isChecked();
    }

    /** Opens the Tests tab, its first page listing every test. */
    private void tests() throws Exception {
        host.tap("测试");
        see("推荐", "爱情", "性格", "专业", "你的恋爱性格是哪一种", "职场天赋测评");
    }

    /** Serves the quiz document as the backend would at /quiz/ (other requests fail) and starts the quiz on it. */
    private void quiz(int type, String json) throws Exception {
        if (docs == null) {
            // Port 0 lets the system choose a free loopback port.
            docs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            docs.createContext("/", ex -> {
                byte[] b = doc.getBytes(StandardCharsets.UTF_8);
                // Paths under /quiz/ get 200 with the document. Any other path gets 404, still
                // with the same body.
                ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/quiz/") ? 200 : 404, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            docs.start();
        }
        doc = json;
        // The intent's jsonUrl names another host; the document is reached only because
        // constro.backend now names this server's port.
        System.setProperty("constro.backend", "http://127.0.0.1:" + docs.getAddress().getPort());
        host.start(new Intent(Host.app(), TestActivity.class).putExtra("jsonUrl", "http://quiz.example/quiz/x.json").putExtra("type", type));
    }

    @Test
    public void testsTabOpensLoginOrIntroAndATappedTitleSelectsItsChannelsPage() throws Exception {
        host.launchHome();
        tests();
        host.tap("职场天赋测评");
        // When logged out, a paid test opens the login screen.
        on(ThirdLoginActivity.class);
        host.top().finish();
        Host.login();
        host.waitFor(() -> host.texts().contains("职场天赋测评"));
        host.tap("职场天赋测评");
        on(TestIntroduceActivity.class, "职场天赋测评");
        // The event label carries the test's id.
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.equals("onEvent 点击付费测试 label=idTestInfo:6")));
        host.top().finish();
        see("性格");
        host.tap("性格");
        ViewPager2 pager = host.top().findViewById(R.id.mViewPager);
        // The channels sit on pages 0 to 3 (推荐, 爱情, 性格, 专业), so tapping 性格 selects page 2.
        assertEquals(2, pager.getCurrentItem());
        // the page holds the channel's five tests
        assertTrue(host.waitFor(() -> rows(pager, 2) == 5));
        pager.setCurrentItem(3);
        int selected = ContextCompat.getColor(host.top(), R.color.title_color), normal = ContextCompat.getColor(host.top(), R.color.sub_title_color);
        // Moving to page 3 swaps the title colours: 专业 becomes selected and 性格 goes back to
        // normal.
        assertTrue(host.waitFor(() -> ((TextView) host.find("专业")).getCurrentTextColor() == selected
                && ((TextView) host.find("性格")).getCurrentTextColor() == normal));
    }

    @Test
    public void listLoadsPagesOfTenUntilTheTotalAndRefreshStartsAgain() throws Exception {
        host.launchHome();
        tests();
        ViewPager2 pager = host.top().findViewById(R.id.mViewPager);
        RecyclerView list = pager.findViewById(R.id.mRecycler);
        SmartRefreshLayout refresh = pager.findViewById(R.id.mSwipeRefresh);
        assertEquals(10, list.getAdapter().getItemCount());
        // a load-more that fails stops its spinner and asks for the same page again
        System.setProperty("constro.backend", "http://127.0.0.1:9");
        refresh.autoLoadMore();
        // RefreshState.None means the failed load-more stopped its spinner.
        assertTrue(host.waitFor(() -> refresh.getState() == RefreshState.None));
        Host.backend();
        // With the backend back, the retry fetches the page that failed, so the count goes from 10
        // to 12 with no gap.
        refresh.autoLoadMore();
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 12));
        see("---我们是有底线的---");
        refresh.autoRefresh();
        // A refresh starts again from the first page of 10; a later load-more reaches 12 again.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        host.run(1000);
        refresh.autoLoadMore();
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 12));
    }

    /** The rows of a channel's page, -1 while the page is not made. */
    private static int rows(ViewPager2 pager, int page) {
        // Child 0 of ViewPager2 is its inner RecyclerView, and the page's holder is looked up by
        // position.
        RecyclerView.ViewHolder h = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page);
        return h == null ? -1 : ((RecyclerView) h.itemView.findViewById(R.id.mRecycler)).getAdapter().getItemCount();
    }

    @Test
    public void heartTestShowsTheTestsChannelsWhosePagesLoadOnce() throws Exception {
        Host.login();
        host.launchHome();
        host.tap(host.top().findViewById(R.id.mIvHeartTest));
        on(HeartTestActivity.class, "推荐", "爱情", "性格", "专业", "你的恋爱性格是哪一种");
        // a page made again after a far channel keeps its rows and loads nothing more
        ViewPager2 pager = host.top().findViewById(R.id.mViewPager);
        host.tap("专业");
        // The far channel 专业 holds three tests. Going back to 推荐 rebuilds page 0 with its 10 rows.
        assertTrue(host.waitFor(() -> rows(pager, 3) == 3));
        host.tap("推荐");
        assertTrue(host.waitFor(() -> rows(pager, 0) == 10));
        host.run(1000);
        // After 1000 ms, page 0 still has 10 rows, so no second load was added.
        assertEquals(10, rows(pager, 0));
    }

    @Test
    public void normalQuizShowsDetailSumsScoresAndRecordsTheResult() throws Exception {
        int points = Host.login().getSign_total_score();
        host.launchHome();
        tests();
        host.tap("你的桃花运势如何");
        on(NormalTestIntroActivity.class, "桃花指数", "三道题测出你最近的桃花运。", "你会遇到怎样的真爱");
        host.tap("开始测试");
        on(TestActivity.class, "最近有人主动约你吗？");
        answer("偶尔", "看情况", "很满意");
        // These three answers total 7 points.
        on(TestResultActivity.class, "7分", "桃花运稳步上升，多参加社交活动会有收获。", "你的爱情保鲜期有多长");
        // The finished quiz takes 10 points, the same as the normal test's starting requirement
        // below.
        assertTrue(host.waitFor(() -> LoginUtils.get().getUserInfo().getSign_total_score() == points - 10));
    }

    @Test
    public void startChecksPointsAndAsksToBuyAPaidTest() throws Exception {
        UserInfo user = Host.login();
        // Each case gives the intro screen, the test id, the points needed and the screen that
        // starts.
        Object[][] cases = {{NormalTestIntroActivity.class, "2", 10, TestActivity.class}, {TestIntroduceActivity.class, "6", 30, TestProActivity.class}};
        for (Object[] c : cases) {
            host.start(new Intent(Host.app(), (Class<?>) c[0]).putExtra("idTestInfo", (String) c[1]));
            host.waitFor(() -> ((TextView) host.top().findViewById(R.id.tv_test_intro)).length() > 0);
            // One point short gives the 积分不够 toast and stays on the intro. Exactly the amount
            // needed starts the test, so the rule is points >= need.
            user.setSign_total_score((Integer) c[2] - 1);
            host.tap("开始测试");
            assertEquals("积分不够", host.toast());
            assertTrue(((Class<?>) c[0]).isInstance(host.top()));
            user.setSign_total_score((Integer) c[2]);
            host.tap("开始测试");
            on((Class<?>) c[3]);
        }
        host.start(new Intent(Host.app(), NormalTestIntroActivity.class).putExtra("idTestInfo", "4"));
        see("四道题了解你最近的压力状态。");
        host.tap("开始测试");
        // Test 4 offers to buy test runs instead of starting.
        see("你还没有测试次数，是否购买测试次数？", "购买");
        host.tap("取消");
        host.run(500);
        // Cancel closes the offer and stays on the intro.
        assertFalse(host.texts().contains("购买"));
        assertTrue(host.top() instanceof NormalTestIntroActivity);
    }

    @Test
    public void jumpQuizGoesToTheNamedQuestionOrResultAndRejectsABadJumpto() throws Exception {
        Host.login();
        host.start(new Intent(Host.app(), TestActivity.class).putExtra("jsonUrl", Host.backend() + "/quiz/1.json"));
        answer("给我一个小惊喜");
        on(TestResultActivity.class, "你是浪漫型恋人：生活需要仪式感，爱情也是。");
        // This quiz's result hides the score line.
        assertEquals(View.GONE, host.top().findViewById(R.id.tv_result_score).getVisibility());

        quiz(1, "{\"timuType\":\"number\",\"questions\":[{\"title\":\"Q1\",\"answers\":[{\"content\":\"empty\",\"jumpto\":\"\"},"
                + "{\"content\":\"zero\",\"jumpto\":\"0\"},{\"content\":\"past\",\"jumpto\":\"3\"},{\"content\":\"word\",\"jumpto\":\"B\"},"
                + "{\"content\":\"two\",\"jumpto\":\"2\"}]},{\"title\":\"Q2\",\"answers\":[{\"content\":\"end\",\"jumpto\":\"1\"}]}]}");
        // Each of these jumpto values is rejected: empty, 0, 3 (past the two questions) and a
        // letter. The test shows the error toast and stays on Q1, so valid targets run from 1 to
        // the question count.
        for (String bad : new String[]{"empty", "zero", "past", "word"}) {
            answer(bad);
            assertEquals(bad, "数据有误，请联系客服。", host.toast());
            see("Q1");
        }
        // jumpto 2 moves to the second question.
        answer("two");
        see("Q2", "end");
        quiz(1, "{\"timuType\":\"JUMP\",\"questions\":[{\"title\":\"Q\",\"answers\":[{\"content\":\"z\",\"jumpto\":\"Z\"}]}],"
                + "\"result\":[{\"result\":\"A\",\"content\":\"a\"}]}");
        // In JUMP mode, the letter Z matches no result, so the fallback text shows.
        answer("z");
        on(TestResultActivity.class, FALLBACK);
    }

    @Test
    public void scoreQuizPicksTheRangeHoldingTheTotalOrTheFallback() throws Exception {
        String json = "{\"questions\":[{\"title\":\"Q1\",\"answers\":[{\"content\":\"x0\",\"score\":0},{\"content\":\"x1\",\"score\":1},"
                + "{\"content\":\"x5\",\"score\":5}]},{\"title\":\"Q2\",\"answers\":[{\"content\":\"y0\",\"score\":0},{\"content\":\"y1\",\"score\":1},"
                + "{\"content\":\"y5\",\"score\":5}]}],\"result\":[{\"minScore\":0,\"maxScore\":1,\"content\":\"low\"},"
                + "{\"minScore\":2,\"maxScore\":6,\"content\":\"mid\"}]}";
        // Traces: 0+1=1 falls in low (0–1); 1+1=2 and 1+5=6 fall in mid (2–6), so both bounds are
        // inclusive; 5+5=10 matches no range and gives the fallback.
        String[][] runs = {{"x0", "y1", "1分", "low"}, {"x1", "y1", "2分", "mid"}, {"x1", "y5", "6分", "mid"}, {"x5", "y5", "10分", FALLBACK}};
        for (String[] r : runs) {
            quiz(2, json);
            answer(r[0], r[1]);
            on(TestResultActivity.class, r[2], r[3]);
        }
    }

    @Test
    public void proTestShowsDetailThenItsResultBehindTheRewardAd() throws Exception {
        Host.login();
        host.launchHome();
        tests();
        host.tap("专业人格深度测评");
        on(TestIntroduceActivity.class, "免费", "¥29.9", "5道精选问题", "专属人格报告", "基于经典人格理论改编", "性格优势简版测评");
        // The original price is drawn with strike-through.
        assertTrue((((TextView) host.find("¥29.9")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        host.tap("开始测试");
        on(TestProActivity.class, "做决定时你更依赖？");
        // Each answer is followed by 下一题, and the last one by 提交.
        answer("直觉", "下一题", "自由灵活", "下一题", "顺其自然", "下一题", "有创意", "下一题", "灵感迸发", "提交");
        on(TestProResultActivity.class, "观看视频，查看测试结果");
        // The result stays hidden until the video button is tapped.
        assertEquals(View.GONE, host.top().findViewById(R.id.tv_result).getVisibility());
        host.tap("观看视频，查看测试结果");
        see("创意型人格：想象力丰富，适合设计、写作等创造性的方向。");
    }

    @Test
    public void proTestNextAndPreviousKeepOneChoicePerQuestion() throws Exception {
        int points = Host.login().getSign_total_score();
        host.start(new Intent(Host.app(), TestProActivity.class).putExtra("idTestInfo", "6").putExtra("type", "1")
                .putExtra("jsonUrl", Host.backend() + "/quiz/6.json"));
        // The counters 1 and 5 show the current question and the total.
        see("做决定时你更依赖？", "1", "5");
        View next = host.top().findViewById(R.id.tv_next_qes), last = host.top().findViewById(R.id.tv_last_qes);
        ProgressBar progress = host.top().findViewById(R.id.progress_step);
        // Next stays disabled until an answer is chosen; previous is hidden on the first question.
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, last.getVisibility());
        answer("别人的建议");
        assertTrue(next.isEnabled());
        answer("下一题", "氛围融洽");
        // The progress bar follows the question number: 2 on the second question, then 1 after
        // going back.
        assertEquals(2, progress.getProgress());
        answer("上一题");
        see("做决定时你更依赖？", "直觉", "别人的建议");
        assertEquals(1, progress.getProgress());
        assertTrue(checked("别人的建议") && next.isEnabled());
        answer("直觉");
        // A new choice on a revisited question replaces the old one, so only one stays checked.
        assertTrue(host.waitFor(() -> checked("直觉") && !checked("别人的建议")));
        answer("下一题");
        see("你理想的工作环境是？", "氛围融洽");
        // The second question keeps the answer chosen before going back.
        assertTrue(checked("氛围融洽") && next.isEnabled());
        answer("下一题", "找人商量", "下一题", "好相处", "下一题", "和朋友相聚");
        // The progress bar reaches 5 on the last question.
        assertEquals(5, progress.getProgress());
        answer("提交");
        on(TestProResultActivity.class, "创意型人格：想象力丰富，适合设计、写作等创造性的方向。");
        // a points test: the stand-in takes its points and the screen refreshes the user
        assertTrue(host.waitFor(() -> LoginUtils.get().getUserInfo().getSign_total_score() == points - 30));
    }
}
