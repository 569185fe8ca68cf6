/*
 * Exercises ChromeActivity, the in-app browser, under Robolectric, where no page is rendered.
 * load() plays a page load by hand. It pushes the URL onto the shadow WebView's history and calls
 * the activity's WebViewClient start and finish hooks. Between those calls it pulls the page and
 * each image src through shouldInterceptRequest. Tests then read the results through ShadowWebView
 * (last loaded URL, reload count, evaluated JavaScript), the clipboard, started intents and the
 * WebViewCache log. One test builds a WebViewCacheInterceptor directly over hand-written cache
 * files.
 */
package com.dravivel.constro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SeekBar;

import com.calvilia.chrome.ChromeActivity;
import com.calvilia.chrome.cache.CacheType;
import com.calvilia.chrome.cache.WebViewCacheInterceptor;
import com.dravivel.constro.Host;
import com.dravivel.constro.R;
import com.dravivel.constro.user.AboutUsActivity;
import com.elremex.constellation.base.utils.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okio.ByteString;

/** The in-app browser: page, title, menu and its items, back and forward, the page cache, the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final Host host = new Host();

    @Before
    public void backend() {
        Host.backend();
    }

    static WebView web(Activity a) {
        // The WebView sits two levels under web_container, as the first child of its first child.
        // Any other nesting makes these casts throw in every test.
        return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
    }

    /** Plays the web engine Robolectric lacks: the page and its images through the browser's interceptor. */
    static String load(Host host, String url) throws Exception {
        WebView w = web(host.top());
        ShadowWebView s = shadowOf(w);
        WebViewClient c = s.getWebViewClient();
        WebHistoryItem now = w.copyBackForwardList().getCurrentItem();
        // A URL is pushed only when it differs from the current entry. Replaying the page that
        // back or forward already moved to therefore adds no duplicate history entry.
        if (now == null || !now.getUrl().equals(url)) s.pushEntryToHistory(url);
        c.onPageStarted(w, url, null);
        // The page body must come from the interceptor; a null answer here throws, so load() needs
        // URLs the interceptor handles.
        String html = new String(c.shouldInterceptRequest(w, url).getData().readAllBytes(), "UTF-8");
        Matcher img = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
        // Each double-quoted src is requested and read to its end, as an engine would consume it.
        // A null answer, meaning the URL was not intercepted, is skipped.
        while (img.find()) {
            WebResourceResponse r = c.shouldInterceptRequest(w, img.group(1));
            if (r != null) r.getData().readAllBytes();
        }
        c.onPageFinished(w, url);
        // Gives posted UI work, such as showing the menu button, 100 ms to run before the caller
        // checks it.
        host.run(100);
        return html;
    }

    @Test
    public void articlePageMenuBackForwardAndCache() throws Exception {
        host.launchHome();
        host.tap("星文");
        assertTrue(host.waitFor(() -> host.texts().contains("十二星座性格全解析")));
        host.tap("十二星座性格全解析");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        Activity a = host.top();
        WebView w = web(a);
        String url = shadowOf(w).getLastLoadedUrl(), img = Host.backend() + "/img/article/1.png";
        View menu = a.findViewById(R.id.iv_browser_menu);
        // The menu button stays hidden until a page finishes loading.
        assertFalse(menu.isShown());
        assertTrue(load(host, url).contains("<title>十二星座性格全解析</title>"));
        assertTrue(menu.isShown());

        host.tap(menu);
        // The menu sheet names the page's host and lists the share targets and page actions.
        assertTrue(host.texts().containsAll(Arrays.asList("网页由 127.0.0.1 提供", "QQ", "微信", "更多", "复制链接", "刷新", "页内查找", "字体大小")));
        host.tap("复制链接");
        assertEquals(url, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(host.texts().contains("已复制"));
        // The copied notice disappears within 1000 ms.
        host.run(1000);
        assertFalse(host.texts().contains("已复制"));

        host.tap(menu);
        host.find("更多").performClick();
        // 更多 starts a chooser whose inner intent carries the page URL as EXTRA_TEXT.
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        host.tap(menu);
        host.tap("刷新");
        // Refresh reaches the WebView as exactly one reload.
        assertEquals(1, shadowOf(w).getReloadInvocations());

        host.tap(menu);
        host.tap("页内查找");
        EditText search = a.findViewById(R.id.et_chrome_search);
        assertTrue(search.isShown());
        // Find-in-page shows the search bar and raises the soft keyboard; the close button hides
        // the bar again.
        assertTrue(shadowOf(a.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        search.setText("星座");
        host.tap(a.findViewById(R.id.tv_chrome_search_close));
        assertFalse(search.isShown());

        // font size: the bar starts on the tick of the page's zoom, each tick sets its size
        host.tap(menu);
        host.tap("字体大小");
        SeekBar bar = host.windows().get(host.windows().size() - 1).findViewById(R.id.custom_seek_bar);
        // The asserted pairs: tick 1 at the start, tick 3 gives a text zoom of 150, and tick 0
        // gives 75.
        assertEquals(1, bar.getProgress());
        bar.setProgress(3);
        assertEquals(150, w.getSettings().getTextZoom());
        bar.setProgress(0);
        assertEquals(75, w.getSettings().getTextZoom());

        // a link to a second page; the bottom bar goes back and forward, the back key goes back a page, then closes
        String second = Host.backend() + "/article/2.html";
        // false means the WebView loads the link itself; the next line plays that load.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, second));
        load(host, second);
        // The back/forward bar shows once the history holds two pages.
        assertTrue(a.findViewById(R.id.rl_browser_bottom_back_forward).isShown());
        host.tap(a.findViewById(R.id.iv_goback));
        // goBack moves the shadow's URL. The following load() replays the page without pushing,
        // because its URL equals the current entry.
        assertEquals(url, w.getUrl());
        load(host, url);
        host.tap(a.findViewById(R.id.iv_forward));
        assertEquals(second, w.getUrl());
        load(host, second);
        // While there is history, the back key goes back a page instead of closing.
        a.onBackPressed();
        assertEquals(url, w.getUrl());
        load(host, url);
        assertFalse(a.isFinishing());
        // the page cache: each image from the network once, then from the cache files
        String img2 = Host.backend() + "/img/article/2.png";
        // Trace: page 1 fetches img, page 2 fetches img2, back to page 1 uses cached img, forward
        // to page 2 uses cached img2, and back again uses cached img. That gives five lines in
        // this order.
        assertEquals(Arrays.asList("FORCE network " + img, "FORCE network " + img2, "FORCE cached " + img, "FORCE cached " + img2, "FORCE cached " + img),
                ShadowLog.getLogsForTag("WebViewCache").stream().map(l -> l.msg).collect(Collectors.toList()));
        // With no history left, the back key finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyAndAgreementOpenInTheBrowserWhosePageHearsTokenAndUserId() throws Exception {
        Host.login();
        host.launchHome();
        host.tap("我的");
        host.tap("关于我们");
        assertTrue(host.waitFor(() -> host.top() instanceof AboutUsActivity));
        host.tap("隐私政策");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        Activity a = host.top();
        WebView w = web(a);
        assertTrue(host.texts().contains("隐私政策"));
        assertTrue(load(host, shadowOf(w).getLastLoadedUrl()).contains("<title>隐私政策</title>"));
        // the page asks the bridge's handlers by name and hears the answer
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Each pair is a handler name and its expected answer: the stored token, and the logged-in
        // user's id.
        for (String[] ask : new String[][]{{"getToken", LoginUtils.get().getToken()}, {"getUserId", "10000"}}) {
            assertTrue(c.shouldOverrideUrlLoading(w, "bridge://msg/" + Uri.encode("{\"handlerName\":\"" + ask[0] + "\",\"callbackId\":\"j1\"}")));
            String js = shadowOf(w).getLastEvaluatedJavascript();
            assertTrue(js, js.contains("\"responseId\":\"j1\"") && js.contains("\"data\":\"" + ask[1] + "\""));
        }
        host.tap(a.findViewById(R.id.iv_browser_close));
        assertTrue(host.waitFor(() -> host.top() instanceof AboutUsActivity));
        host.tap("用户协议");
        assertTrue(host.waitFor(() -> host.top() instanceof ChromeActivity));
        assertTrue(host.texts().contains("用户协议"));
        assertTrue(load(host, shadowOf(web(host.top())).getLastLoadedUrl()).contains("<title>用户协议</title>"));
    }

    @Test
    public void bareHostGetsHttps() throws Exception {
        // A URL with no scheme gets https. URLs with any scheme, ftp included, are loaded as
        // given.
        for (String url : new String[]{"example.com/a", "http://example.com/b", "ftp://example.com/c"}) {
            host.start(new Intent(Host.app(), ChromeActivity.class).putExtra("content", url));
            assertEquals(url.contains("://") ? url : "https://" + url, shadowOf(web(host.top())).getLastLoadedUrl());
        }
    }

    private static WebViewCacheInterceptor interceptor(File dir, CacheType type) {
        // The cache is capped at 1 << 20 bytes (1 MiB) and uses a 5 second connect timeout.
        return new WebViewCacheInterceptor.Builder(Host.app()).setCachePath(dir).setCacheType(type).setCacheSize(1 << 20).setConnectTimeoutSecond(5).build();
    }

    private static String body(WebResourceResponse r) throws Exception {
        // ISO-8859-1 maps every byte to one char, so any body decodes without replacement.
        return r == null ? null : new String(r.getData().readAllBytes(), "ISO-8859-1");
    }

    @Test
    public void cacheAnswersFromItsFilesAndPagesComeFromTheNetwork() throws Exception {
        // a fixed host: the setting constro.backend sends the cache's own requests to the stand-in
        String img = "http://203.0.113.1:8098/img/article/3.png", page = "http://203.0.113.1:8098/article/2.html";
        File dir = new File(Host.app().getCacheDir(), "rule");
        dir.mkdirs();
        for (String url : new String[]{img, page}) {
            // Files are named by the MD5 hex of the URL: .0 holds header lines and .1 holds the
            // body.
            String key = ByteString.encodeUtf8(url).md5().hex();
            Files.write(new File(dir, key + ".0").toPath(), "Content-Type: image/png\n".getBytes());
            Files.write(new File(dir, key + ".1").toPath(), "cached".getBytes());
        }
        WebViewCacheInterceptor force = interceptor(dir, CacheType.FORCE);
        // FORCE answers the image straight from its files.
        assertEquals("cached", body(force.interceptRequest(img)));
        // a lookup of a gzip body closes the files it opens
        Files.write(new File(dir, ByteString.encodeUtf8(img).md5().hex() + ".0").toPath(), "Content-Encoding: gzip\n".getBytes());
        // Counts open descriptors through /proc/self/fd (Linux only). Thirty closed lookups must
        // add fewer than 10, so a leak of one per lookup fails.
        int fds = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) force.interceptRequest(img).getData().close();
        assertTrue(new File("/proc/self/fd").list().length < fds + 10);
        // Although the page has cache files, the answer is text/html with a <title>, not the
        // "cached" file body.
        WebResourceResponse html = force.interceptRequest(page);
        assertEquals("text/html", html.getMimeType());
        assertTrue(body(html).contains("<title>"));
        // An article the backend lacks gives null, which leaves the request to the WebView.
        assertNull(force.interceptRequest(page.replace("2.html", "99.html")));
    }
}
