/*
 * Covers the News tab's list paging and refresh, opening an article in ChromeActivity with its
 * click logged, and collecting and uncollecting articles through CollectUtils. parent() climbs
 * from a shown text to its RecyclerView or SmartRefreshLayout, so tests can drive the lists
 * without ids. ask() turns a CollectUtils callback into a string of the form "collected status"
 * that can be compared.
 */
package com.dravivel.constro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvilia.chrome.ChromeActivity;
import com.calvilia.chrome.utils.CollectCallback;
import com.calvilia.chrome.utils.CollectUtils;
import com.dravivel.constro.Host;
import com.dravivel.constro.MainActivity;
import com.dravivel.constro.R;
import com.dravivel.constro.router.RouterUtils;
import com.dravivel.constro.user.CollectionActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.function.Consumer;

/** The News tab, its articles opening in the browser, and collections. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final Host host = new Host();

    @Before
    public void backend() {
        Host.backend();
    }

    private static <T> T parent(View v, Class<T> type) {
        while (!type.isInstance(v)) v = (View) v.getParent();
        return type.cast(v);
    }

    private String loaded() {
        // Reads the last URL given to the browser's WebView through BrowserTest.web().
        return shadowOf(BrowserTest.web(host.top())).getLastLoadedUrl();
    }

    /** Makes a collect call and waits for its callback: the state it heard and the status. */
    private String ask(Consumer<CollectCallback> call) throws Exception {
        // A one-element array lets the lambda store the result. The wait ends once the callback
        // has run.
        String[] heard = {null};
        // For example, collected true with status 0 gives "true 0".
        call.accept((collected, status) -> heard[0] = collected + " " + status);
        assertTrue(host.waitFor(() -> heard[0] != null));
        return heard[0];
    }

    @Test
    public void newsTabPagesArticlesAndATapOpensOneAndCountsTheRead() throws Exception {
        host.launchHome();
        host.tap("星文");
        assertTrue(host.waitFor(() -> host.texts().containsAll(Arrays.asList("全部", "星座百科", "运势解读", "情感课堂", "1203人已读"))));
        RecyclerView list = parent(host.find("1203人已读"), RecyclerView.class);
        SmartRefreshLayout refresh = parent(list, SmartRefreshLayout.class);
        // The first page holds 10 articles.
        assertEquals(10, list.getAdapter().getItemCount());
        // load more until the total (12): then the footer tells there is no more
        assertTrue(host.waitFor(refresh::autoLoadMore));
        // The second page brings the total to 12, and the footer then says there is no more.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 12 && host.texts().contains("---我们是有底线的---")));
        host.tap("十二星座性格全解析");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        String url = Host.backend() + "/article/1.html";
        assertEquals(url, loaded());
        assertTrue(host.texts().contains("十二星座性格全解析"));
        // The click is logged under TCAgent, with the article URL as the label.
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.equals("onEvent 点击星文 label=" + url)));
        host.tap(host.top().findViewById(R.id.iv_browser_close));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        // pull to refresh: the first page again, with the read counted
        assertTrue(host.waitFor(refresh::autoRefresh));
        // Opening the article once raises its read count from 1203 to 1204.
        assertTrue(host.waitFor(() -> host.texts().contains("1204人已读")));
        assertEquals(10, list.getAdapter().getItemCount());
        host.tap("情感课堂");
        assertTrue(host.waitFor(() -> host.texts().contains("恋爱中的沟通技巧")));
        // The 情感课堂 channel holds four articles.
        assertEquals(4, parent(host.find("恋爱中的沟通技巧"), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void collectThenUncollectAndTheCollectionsOpenTheirArticle() throws Exception {
        Host.login();
        host.launchHome();
        // Toggling with false, meaning not yet collected, collects article 2 and answers "true 0";
        // the check then agrees.
        assertEquals("true 0", ask(cb -> CollectUtils.INSTANCE.toggleCollect(false, "2", cb)));
        assertEquals("true 0", ask(cb -> CollectUtils.INSTANCE.checkCollect("2", cb)));
        RouterUtils.INSTANCE.navigation(host.top(), "/user/CollectionsActivity");
        assertTrue(host.waitFor(() -> host.top() instanceof CollectionActivity && host.texts().contains("上升星座是什么")));
        host.tap("上升星座是什么");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        assertEquals(Host.backend() + "/article/2.html", loaded());
        host.tap(host.top().findViewById(R.id.iv_browser_close));
        assertTrue(host.waitFor(() -> host.top() instanceof CollectionActivity));
        // Toggling with true uncollects it. The check afterwards answers "false 1", so status
        // differs between the toggle and the check.
        assertEquals("false 0", ask(cb -> CollectUtils.INSTANCE.toggleCollect(true, "2", cb)));
        assertEquals("false 1", ask(cb -> CollectUtils.INSTANCE.checkCollect("2", cb)));
        // an article the backend does not hold stays uncollected
        assertEquals("false 1", ask(cb -> CollectUtils.INSTANCE.toggleCollect(false, "999", cb)));
        // After a refresh, the uncollected article disappears from the collections list.
        parent(host.find("上升星座是什么"), SmartRefreshLayout.class).autoRefresh();
        assertTrue(host.waitFor(() -> !host.texts().contains("上升星座是什么")));
    }
}
