// Replacement of com.just.agentweb (AgentWeb): puts a WebView with a progress indicator and an error layout into a container.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    /**
     * Only STRICT_CHECK exists here, while AgentWeb's SecurityType also has DEFAULT_CHECK.
     */
    public enum SecurityType { STRICT_CHECK }

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mFrame;
    private final SecurityType mSecurityType;
    private final DefaultWebClient.OpenOtherPageWays mOpenWays;
    final View errorView;
    public final WebCreator webCreator = new WebCreator();
    public final UrlLoader urlLoader = new UrlLoader();
    public final WebLifeCycle webLifeCycle = new WebLifeCycle();

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * AgentWeb falls back to defaults, but this constructor needs the web view, both clients, the
     * middleware and the error layout set on the builder, and fails if any one is left out.
     */
    private AgentWeb(AgentBuilder b) {
        mActivity = b.activity;
        mWebView = b.webView;
        mSecurityType = b.securityType;
        mOpenWays = b.openWays;
        mFrame = new FrameLayout(mActivity);
        mFrame.addView(mWebView, -1, -1);
        ProgressBar indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
        mFrame.addView(indicator, -1, (int) (b.indicatorHeightDp * mActivity.getResources().getDisplayMetrics().density));
        errorView = LayoutInflater.from(mActivity).inflate(b.errorLayout, mFrame, false);
        errorView.setVisibility(View.GONE);
        mFrame.addView(errorView);
        (b.errorClickId == -1 ? errorView : errorView.findViewById(b.errorClickId)).setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            mWebView.reload();
        });
        b.parent.addView(mFrame, b.params);
        b.webViewClient.agentWeb = this;
        mWebView.setWebViewClient(b.webViewClient);
        b.chromeClient.indicator = indicator;
        b.middleware.next = b.chromeClient;
        mWebView.setWebChromeClient(b.middleware);
    }

    public AgentWeb ready() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(mSecurityType != SecurityType.STRICT_CHECK);
        return this;
    }

    public AgentWeb get() {
        return this;
    }

    /** Goes one page back; false when there is none. */
    public boolean back() {
        if (!mWebView.canGoBack()) return false;
        mWebView.goBack();
        return true;
    }

    /** Links to another app (not http/https): asked first with ASK; true when the page must not load them itself. */
    boolean openOtherApp(Uri uri) {
        String scheme = uri.getScheme();
        if (mOpenWays != DefaultWebClient.OpenOtherPageWays.ASK || "http".equals(scheme) || "https".equals(scheme)) return false;
        new AlertDialog.Builder(mActivity).setMessage("Open " + uri + " in another app?")
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            mFrame.removeAllViews();
            mWebView.destroy();
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private int indicatorColor, indicatorHeightDp, errorLayout, errorClickId;
        private WebViewClient webViewClient;
        private WebChromeClient chromeClient;
        private SecurityType securityType;
        private MiddlewareWebChromeBase middleware;
        private DefaultWebClient.OpenOtherPageWays openWays;
        private WebView webView;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        /** The layout shown when the page fails; a tap on the view clickId (-1: the whole layout) reloads. */
        public AgentBuilder setMainFrameErrorView(int layout, int clickId) {
            errorLayout = layout;
            errorClickId = clickId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            this.middleware = middleware;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openWays = ways;
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
