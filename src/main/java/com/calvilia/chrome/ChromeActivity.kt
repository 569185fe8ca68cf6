package com.calvilia.chrome

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.calvilia.chrome.bean.PopFuncBean
import com.calvilia.chrome.cache.CacheType
import com.calvilia.chrome.cache.WebViewCacheInterceptor
import com.calvilia.chrome.cache.WebViewCacheManager
import com.calvilia.chrome.dialog.ChromeBottomBarUtils
import com.calvilia.chrome.dialog.CustomTipsDialog
import com.calvilia.chrome.dialog.SearchController
import com.calvilia.chrome.jsbridge.JsBridgeHandler
import com.calvilia.chrome.utils.ClipBoardHelper
import com.calvilia.chrome.utils.MiddlewareChromeClient
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.KeyBoardUtils
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.filechooser.FileShare
import com.calvilia.xlog.XLog
import com.elremex.constellation.base.utils.NightModeUtils

import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * Implements View.OnClickListener itself so the close, menu, back and forward buttons can all
 * dispatch through the single onClick below.
 */
class ChromeActivity : BaseActivity(), View.OnClickListener {
    private var mAgentWeb: AgentWeb? = null
    private var mBridgeWebView: BridgeWebView? = null
    private var mIvBrowserClose: ImageView? = null
    private var mTvBrowserTitle: TextView? = null
    private var mIvGoback: ImageView? = null
    private var mIvForward: ImageView? = null
    private var mIvBrowserMenu: ImageView? = null
    private var mRlBrowserBottomBackForward: RelativeLayout? = null
    /**
     * mTitleText and mImageUrl are set back to "" when their extras are missing, but mContent
     * stays null when there is no "content" extra.
     */
    private var mTitleText: String? = ""
    private var mContent: String? = ""
    private var mImageUrl: String? = ""
    private var mParams: String? = ""
    private var mContentType = 0
    private var mWebContainer: FrameLayout? = null
    private var jsBridgeHandler: JsBridgeHandler? = null
    private var mSearchController: SearchController? = null
    private val isCollect = false


    override fun getLayoutId(): Int {
        return R.layout.chrome_activity_chrome
    }

    /**
     * Runs before the content view is set, so the translucent status bar applies from the start.
     */
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        // Intent data must be read first: initView shows mTitleText and initWebView loads mContent
        // and relies on the cache setup done in initIntentData.
        initIntentData(getIntent())
        initView()
        initWebView()
    }

    /**
     * Called again from onNewIntent, so every field here is overwritten, and a missing extra
     * resets the field instead of keeping the old value.
     */
    private fun initIntentData(intent: Intent) {
        mContentType = intent.getIntExtra("contentType", 0)
        mTitleText = intent.getStringExtra("title")
        mImageUrl = intent.getStringExtra("imageUrl")
        mParams = intent.getStringExtra("params")
        if (mTitleText == null) {
            mTitleText = ""
        }
        if (mImageUrl == null) {
            mImageUrl = ""
        }
        mContent = intent.getStringExtra("content")
        if (mContent != null) {
            if (mContent!!.startsWith("http://") || mContent!!.startsWith("https://") || mContent!!.startsWith(
                    "ftp://"
                ) || mContent!!.startsWith("sftp://")
            ) {
            } else {
                mContent = "https://$mContent"
            }
        }
        // Builds the cache config on every intent, and WebViewCacheManager.init is called each
        // time, including from onNewIntent.
        val builder = WebViewCacheInterceptor.Builder(this)
        builder.setDebug(true)
            .setCachePath(File(cacheDir, "chrome"))
            .setCacheType(CacheType.FORCE)
            .setCacheSize(10 * 1024 * 1024 * 1024L) // 10GB
            .setConnectTimeoutSecond(600).setReadTimeoutSecond(200)
        // 初始化缓存管理器
        WebViewCacheManager.getInstance().init(builder)
    }

    private fun initView() {
        mIvBrowserClose = findViewById<ImageView>(R.id.iv_browser_close)
        mTvBrowserTitle = findViewById<TextView>(R.id.tv_browser_title)
        mIvBrowserMenu = findViewById<ImageView>(R.id.iv_browser_menu)
        // The menu stays hidden until the first page finishes loading; onPageFinished makes it
        // visible.
        mIvBrowserMenu?.setVisibility(View.GONE)
        mWebContainer = findViewById<FrameLayout>(R.id.web_container)
        mIvGoback = findViewById<ImageView>(R.id.iv_goback)
        mIvForward = findViewById<ImageView>(R.id.iv_forward)
        mRlBrowserBottomBackForward = findViewById<RelativeLayout>(R.id.rl_browser_bottom_back_forward)

        mIvBrowserClose?.setOnClickListener(this)
        mIvBrowserMenu?.setOnClickListener(this)
        mIvGoback?.setOnClickListener(this)
        mIvForward?.setOnClickListener(this)

        mTvBrowserTitle?.setText(mTitleText)

        // The height is treated as the soft keyboard height. Anything up to 100 counts as "no
        // keyboard" and resets bottomMargin to 0. Larger values lift the search bar to sit above
        // the keyboard. Nothing happens until a SearchController has been created by
        // searchWebContent.
        KeyBoardUtils.registerSoftInputChangedListener(this) { height ->
            // 若小于100 认为是没显示键盘,不改变搜索栏的高度,否则设置 bottomMargin，值为键盘高度，这样搜索栏出现在键盘上面
            if (height > 100) {
                mSearchController?.let {
                    val params =
                        it.searchLayout.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = height
                    it.searchLayout.layoutParams = params
                }
            } else {
                mSearchController?.let {
                    val params =
                        it.searchLayout.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = 0
                    it.searchLayout.layoutParams = params
                }
            }
        }
    }

    /**
     * The BridgeWebView and AgentWeb are built only once. Later calls, such as from onNewIntent,
     * only load the new mContent and rebuild the JS bridge handler.
     */
    private fun initWebView() {
        if (mBridgeWebView == null) {
            // This must exist before getWebViewClient runs, because the anonymous client creates
            // its BridgeWebViewClient from mBridgeWebView when it is constructed.
            mBridgeWebView = BridgeWebView(this)
        }
        if (mAgentWeb == null) {
            // AgentWeb gets the BridgeWebView via setWebView, so AgentWeb lifecycle calls and
            // bridge calls act on the same view. mWebContainer must already be found by initView.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebContainer!!, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(
                    ContextCompat.getColor(mActivity, R.color.browser_progress_color),
                    2
                )
                .setWebViewClient(getWebViewClient())
                .setWebChromeClient(mWebChromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .useMiddlewareWebChrome(middlewareWebChrome)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setWebView(mBridgeWebView)
                .createAgentWeb()
                .ready()
                .get()
        }
        if (mAgentWeb?.urlLoader != null) {
            mAgentWeb?.urlLoader?.loadUrl(mContent)
        }
        // Creates a new JsBridgeHandler on each call and replaces the previous reference.
        initJsBridge()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initIntentData(intent!!)
        initWebView()
    }

    /**
     * The getter returns a new MiddlewareChromeClient on every read; it is read only once, while
     * the AgentWeb is built.
     */
    private val middlewareWebChrome: MiddlewareWebChromeBase
        get() = MiddlewareChromeClient()

    /**
     * 初始化js bridge.
     */
    private fun initJsBridge() {
        mBridgeWebView?.let {
            jsBridgeHandler = JsBridgeHandler(this, it)
        }
    }

    /**
     * Each override tries the cache manager or bridge client first. String and WebResourceRequest
     * overloads are both covered, so the same routing happens whichever overload the WebView
     * calls.
     */
    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            private val mBridgeWebViewClient = BridgeWebViewClient(mBridgeWebView)
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // The URL is passed to the cache manager before the bridge client decides whether
                // the navigation is consumed.
                WebViewCacheManager.getInstance().loadUrl(webView, url)
                XLog.e("ChromeActivity", "=121=shouldOverrideUrlLoading: url=$url")
                return mBridgeWebViewClient.shouldOverrideUrlLoading(webView, url)
            }

            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                request: WebResourceRequest
            ): Boolean {
                WebViewCacheManager.getInstance().loadUrl(webView, request.url.toString())
                // Short-circuit order: AgentWeb's own handling in super runs only when the bridge
                // client does not claim the URL.
                return mBridgeWebViewClient.shouldOverrideUrlLoading(
                    webView,
                    request.url.toString()
                ) || super.shouldOverrideUrlLoading(webView, request)
            }

            override fun shouldInterceptRequest(
                webView: WebView?,
                webResourceRequest: WebResourceRequest
            ): WebResourceResponse? {
                XLog.e("ChromeActivity", "=121=shouldInterceptRequest: url=" + webResourceRequest.url)
                // A non-null response from the cache is served as is; only on a miss does the
                // bridge client get the request.
                val resourceResponse =
                    WebViewCacheManager.getInstance().interceptRequest(webResourceRequest)
                if (resourceResponse != null) {
                    return resourceResponse
                }
                return mBridgeWebViewClient.shouldInterceptRequest(webView, webResourceRequest)
            }

            override fun shouldInterceptRequest(webView: WebView?, url: String?): WebResourceResponse? {
                val resourceResponse = WebViewCacheManager.getInstance().interceptRequest(url)
                if (resourceResponse != null) {
                    return resourceResponse
                }
                return mBridgeWebViewClient.shouldInterceptRequest(webView, url)
            }

            override fun onPageStarted(webView: WebView?, url: String, favicon: Bitmap?) {
                mBridgeWebViewClient.onPageStarted(webView, url, favicon)
                // Runs on each page start, so the bar reflects the WebView history as it is when
                // the new page begins.
                changeBackForwardIconStatus()
                XLog.e("ChromeActivity", "=121=onPageStarted: url=$url")
            }

            override fun onPageFinished(webView: WebView?, url: String) {
                super.onPageFinished(webView, url)
                mBridgeWebViewClient.onPageFinished(webView, url)
                // Shows the menu the first time any page finishes; after that the check is a
                // no-op.
                if (mIvBrowserMenu!!.visibility == View.GONE) {
                    mIvBrowserMenu!!.visibility = View.VISIBLE
                }
                XLog.e("ChromeActivity", "=121=onPageFinished: url=$url")
                // mContent follows redirects and in-page navigation. When the URL changed and the
                // search panel is open, the search is re-run so matches belong to the new page.
                // TextUtils.equals treats two nulls as equal.
                if (!TextUtils.equals(mContent, url)) {
                    mContent = url
                    mSearchController?.let {
                        if (it.isShowing) {
                            mSearchController?.research()
                        }
                    }
                }
            }

            override fun onLoadResource(webView: WebView?, s: String?) {
                super.onLoadResource(webView, s)
            }

            override fun onReceivedError(
                webView: WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
            }
        }
    }

    override fun onBackPressed() {
        // The activity closes only when AgentWeb reports it could not go back; otherwise the tap
        // just moves back in web history.
        if (!mAgentWeb!!.back()) {
            super.onBackPressed()
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it is ready when
     * initWebView passes it to AgentWeb.
     */
    private val mWebChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(webView: WebView?, s: String) {
            super.onReceivedTitle(webView, s)
            // Keeps mTitleText as the latest page title; the toolbar TextView is set only once, in
            // initView.
            mTitleText = s
        }

        override fun onProgressChanged(webView: WebView?, progress: Int) {
            super.onProgressChanged(webView, progress)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Forward is guarded by canGoForward, while back relies on AgentWeb.back and ignores
            // its result.
            R.id.iv_forward -> if (mAgentWeb!!.webCreator.webView.canGoForward()) {
                mAgentWeb!!.webCreator.webView.goForward()
            }
            R.id.iv_goback -> mAgentWeb!!.back()
            R.id.iv_browser_menu ->
                //底部菜单
                showBottomDialog()
            R.id.iv_browser_close ->
                //关闭，结束页面
                finish()
        }
    }

    /**
     * Web lifecycle calls are forwarded before the super call in pause, resume and destroy alike,
     * and are skipped if AgentWeb was never built.
     */
    override fun onPause() {
        mAgentWeb?.let {
            it.webLifeCycle?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.let {
            it.webLifeCycle?.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.let {
            it.webLifeCycle?.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * The whole bottom bar is shown only when back is possible. For example, on the first page
     * with canGoBack false, the bar is GONE even if forward history exists. A disabled button also
     * loses its click listener, so taps on it do nothing. Uses mAgentWeb!!, so it must not run
     * before initWebView.
     */
    fun changeBackForwardIconStatus() {
        if (mAgentWeb!!.webCreator.webView.canGoBack()) {
            mRlBrowserBottomBackForward!!.visibility = View.VISIBLE
            mIvGoback!!.isEnabled = true
            mIvGoback!!.setOnClickListener(this)
        } else {
            mRlBrowserBottomBackForward!!.visibility = View.GONE
            mIvGoback!!.isEnabled = false
            mIvGoback!!.setOnClickListener(null)
        }
        if (mAgentWeb!!.webCreator.webView.canGoForward()) {
            mIvForward!!.isEnabled = true
            mIvForward!!.setOnClickListener(this)
        } else {
            mIvForward!!.isEnabled = false
            mIvForward!!.setOnClickListener(null)
        }
    }

    private fun showBottomDialog() {
        // Closes any open search panel first so it does not overlap the menu.
        mSearchController?.dismiss()
        ChromeBottomBarUtils.showBottomMenu(
            mActivity,
            getString(R.string.browser_pop_title_text, getHostNameFromUrl(mContent)),
            { v: View, bean: PopFuncBean, pos: Int ->
                if (bean.tag == "more") {
                    // 调用系统分享
                    FileShare.with(this).setContentType("text/plain")
                        .setTitle("ShareTo")
                        .setTextContent(mContent!!)
                        .forcedUseSystemChooser(true)
                        .build().share()
                } else if (bean.tag == "facebook") {
                    //todo
                } else if (bean.tag == "twitter") {
                    //todo
                } else if (bean.tag == "qq") {
                    //todo
                } else if (bean.tag == "wechat") {
                    //todo
                } else if (bean.tag == "wechat_circle") {
                    //todo
                } else if (bean.tag == "instagram") {
                    //todo
                } else if ("whatsapp" == bean.tag) {
                    //todo
                }
            },
            { v: View, bean: PopFuncBean, pos: Int ->
                if (bean.tag == "font") {
                    // 调节字体大小
                    showChangeFontPop()
                } else if (bean.tag == "collection") {
                    //todo 调用js来收藏
                } else if (bean.tag == "refresh") {
                    //刷新
                    mAgentWeb?.let {
                        it.webCreator?.let {
                            it.webView?.reload()
                        }
                    }
                } else if (bean.tag == "copy_link") {
                    // Copies the current URL, not the originally requested one, because mContent
                    // is updated on every finished page.
                    ClipBoardHelper.copyToClipBoard(mActivity, mContent)
                    val tipsDialog = CustomTipsDialog.Builder(mActivity)
                        .setIconType(CustomTipsDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord(getString(R.string.copyed))
                        .create()
                    tipsDialog.show()
                    // The success tip closes itself after 1000 ms, posted on the web container's
                    // handler.
                    mWebContainer!!.postDelayed({ tipsDialog.dismiss() }, 1000)
                } else if (bean.tag == "search") {
                    searchWebContent()
                }
            })
    }

    /**
     * 显示搜索弹窗
     */
    private fun searchWebContent() {
        // Created lazily and then reused, so later shows keep the same controller bound to
        // AgentWeb's WebView.
        if (mSearchController == null) {
            mSearchController = SearchController(this, mAgentWeb!!.webCreator.webView)
        }
        mSearchController?.let {
            it.show()
        }
    }

    /**
     * 从链接中提取子host作为标题
     */
    private fun getHostNameFromUrl(url: String?): String? {
        if (!TextUtils.isEmpty(url)) {
            var  host: String? = null
            try {
                host = URL(url).host
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return "host.example"
            }
            return host
        } else {
            return "host.example"
        }
    }

    /**
     * 更改字体大小弹窗
     */
    private fun showChangeFontPop() {
        // textZoom is a percentage, 100 being normal size. The current value seeds the picker and
        // the chosen value is written straight back to the WebView settings.
        val textZoom = mAgentWeb!!.webCreator.webView.settings.textZoom
        ChromeBottomBarUtils.showFontPop(
            mActivity,
            textZoom
        ) { value: Int, _: Int, _: Int ->
            mAgentWeb!!.webCreator.webView.settings.textZoom = value
        }
    }
}
