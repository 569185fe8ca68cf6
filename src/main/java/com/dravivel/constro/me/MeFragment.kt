/*
 * Builds the profile tab screen. It fills a header from the login state, sends taps on the header,
 * a three-column helper grid and a VIP card to routes, and shows a looping image carousel filled
 * by a network call. afterOnCreateView runs the steps in a fixed order: refresh bounce, header,
 * listeners, then carousel. Most taps check LoginUtils first and send logged-out users to the
 * login route instead of their target. A LoginEvent observer re-runs the header fill, so the
 * header follows later login changes. mCustomData backs the grid adapter and bannerList backs the
 * carousel.
 */
package com.dravivel.constro.me

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.chrome.utils.ClipBoardHelper
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardLinearLayout
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.roundview.XCircleImageView
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.common.widget.view.XImageView
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xdialog.CustomDialog
import com.calvilia.xhttp.exception.HttpError
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.home.bean.BannerBean
import com.dravivel.constro.home.bean.BaseBanner
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.me.bean.UseHelper
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.Callback
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.event.BottomTabEvent
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.RefreshUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import org.json.JSONObject

class MeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Helper grid entries. The adapter is built over this same list, so item clicks index into it
     * by adapter position.
     */
    private val mCustomData: MutableList<UseHelper> = ArrayList()
    /**
     * Created in initListener and null before that, hence the safe calls.
     */
    private var mAdapter: BaseQuickAdapter<UseHelper, BaseViewHolder>? = null
    /**
     * Lateinit, assigned in initBanner before loadBannerData starts, so the network callback can
     * touch it.
     */
    private lateinit var mBannerViewPager: BannerViewPager<BannerBean>
    /**
     * Banner items shown by the carousel. Starts empty and is appended to on each successful load.
     */
    private val bannerList = mutableListOf<BannerBean>()

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {

    }

    /**
     * Runs once the root view exists, since every step looks views up through requireView(). The
     * carousel setup and its network load come last.
     */
    override fun afterOnCreateView(rootView: View) {
        initView()
        initUserInfo()
        initListener()
        initBanner()
    }

    private fun initView() {
        // Applies the shared bounce behaviour to the refresh container. No refresh listener is set
        // here.
        val mSwipeRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)
        RefreshUtils.bounce(mSwipeRefresh)
    }

    // 初始化用户信息
    private fun initUserInfo() {
        // The phone line is hidden in both branches below.
        requireView().findViewById<XTextView>(R.id.tv_phone).visibility = View.GONE
        if (LoginUtils.get().isLogin) {
            // The placeholder is set first, so it shows until the remote image arrives.
            requireView().findViewById<XCircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_placeholder)
            val userInfo = LoginUtils.get().userInfo
            // With a login flag but no stored user info, only the placeholder avatar is applied.
            // The name, colour and score keep whatever they showed before.
            if (userInfo != null) {
                requireView().findViewById<XTextView>(R.id.tv_username).text = userInfo.userName
                // userType picks the name colour: "2" gives the gold colour and "1" the title
                // colour. Any other value leaves the colour unchanged.
                if (userInfo.userType == "2") {
                    requireView().findViewById<XTextView>(R.id.tv_username)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.app_gold_color))
                } else if (userInfo.userType == "1") {
                    requireView().findViewById<XTextView>(R.id.tv_username).setTextColor(ContextCompat.getColor(mContext, R.color.title_color))
                }
                // The sign-in score is shown as plain text via toString().
                requireView().findViewById<XTextView>(R.id.tv_my_score).text = userInfo.sign_total_score.toString()
                // Loads the avatar URL with the placeholder drawable both while loading and on
                // error, cropped to fill the view.
                ImageLoader.with().load(userInfo.avatar).error(R.drawable.ic_avatar_placeholder)
                    .placeholder(R.drawable.ic_avatar_placeholder).centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
            }
        } else {
            // Logged-out state: the name view becomes a login prompt and the score resets to zero.
            requireView().findViewById<XTextView>(R.id.tv_username).text = "登录"
            requireView().findViewById<XTextView>(R.id.tv_username).setTextColor(ContextCompat.getColor(mContext, R.color.title_color))
            requireView().findViewById<XTextView>(R.id.tv_my_score).text = "0"
            requireView().findViewById<XCircleImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_avatar_placeholder)
        }
    }

    private fun initListener() {

        // The observer is tied to this fragment's lifecycle and redraws the header whenever a
        // LoginEvent is posted, so a login or logout elsewhere updates this screen.
        LiveEventUtils.get(LoginEvent::class.java).observe(this) {
            initUserInfo()
        }

        // Tapping the name or the avatar opens the sign-in page when logged in, otherwise the
        // login page.
        requireView().findViewById<XTextView>(R.id.tv_username).setOnClickListener {
            if (LoginUtils.get().isLogin) {
                RouterUtils.navigation(mActivity, "/user/SignActivity")
            } else {
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
            }
        }
        requireView().findViewById<XCircleImageView>(R.id.iv_avatar).setOnClickListener {
            if (LoginUtils.get().isLogin) {
                RouterUtils.navigation(mActivity, "/user/SignActivity")
            } else {
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
            }
        }

        // These six views share onClick, which branches on the view id.
        requireView().findViewById<XImageView>(R.id.iv_settings).setOnClickListener(this)
        requireView().findViewById<XCardTextView>(R.id.tv_sign).setOnClickListener(this)
        requireView().findViewById<XImageView>(R.id.iv_my_test).setOnClickListener(this)
        requireView().findViewById<XTextView>(R.id.tv_my_test).setOnClickListener(this)
        requireView().findViewById<XTextView>(R.id.tv_my_score_tip).setOnClickListener(this)
        requireView().findViewById<XTextView>(R.id.tv_my_score).setOnClickListener(this)

        // Three columns, vertical scrolling.
        requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager = GridLayoutManager(mActivity, 3, RecyclerView.VERTICAL, false)
        // Fills mCustomData before the adapter wraps it.
        initHelperData()
        mAdapter = object : BaseQuickAdapter<UseHelper, BaseViewHolder>(R.layout.item_me_hepler_grid, mCustomData) {
            override fun convert(holder: BaseViewHolder, item: UseHelper) {
                holder.setText(com.calvilia.common.base.R.id.tv_title, item.name)
                // When item.img is null the local drawable id is loaded instead. All entries from
                // initHelperData take this path.
                ImageLoader.with().load(item.img ?: item.iconRes).into(holder.getView<ImageView>(R.id.iv_icon))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        // Type "1" entries navigate to their link. Other types are handled by name, and only the
        // customer service entry acts, opening the dialog after a login check.
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mCustomData[position].type == "1") {// 路由跳转
                RouterUtils.navigation(mContext, mCustomData[position].link)
            } else { // 特殊操作
                if (mCustomData[position].name == "专属客服") {

                    // Logged-out users are sent to login and the dialog is skipped.
                    if (!LoginUtils.get().isLogin) {
                        RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                        return@setOnItemClickListener
                    }
                    // 显示对话框
                    showCustomDialog()
                }
            }
        }

        // vip点击
        requireView().findViewById<XCardLinearLayout>(R.id.ll_vip).setOnClickListener {
            // VIP card: the login page when logged out, the purchase page when logged in.
            if (!LoginUtils.get().isLogin) {
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
            } else {
                RouterUtils.navigation(mActivity, "/user/BuyVIPActivity")
            }
        }

    }

    /**
     * Shows a centred message built from a string resource with the account id filled in. The
     * positive button copies that id to the clipboard, closes the dialog and shows a toast.
     */
    private fun showCustomDialog() {
        val wechatNumber = "demo_service01"
        val messageText = getString(R.string.add_custom_message, wechatNumber)
        // Casts mActivity to AppCompatActivity, so the host activity must be one.
        CustomDialog.Builder(mActivity as AppCompatActivity)
            .setMessage(messageText)
            .setMessageGravity(Gravity.CENTER)
            .setPositiveButtonText("复制到剪切板")
            .setOnPositiveClickListener { dialog, _ ->
                // 复制文本到剪贴板
                ClipBoardHelper.copyToClipBoard(mActivity, wechatNumber);
                dialog.dismiss()
                ToastUtils.toast(mActivity, "微信号已复制")
            }
            .setCanOutSideTouchable(true)
            .build()
            .show()
    }

    /**
     * Four fixed entries in display order. Type "1" marks plain route entries. The type "2"
     * entry's link is never read, because the click handler opens the dialog for it instead.
     */
    private fun initHelperData() {
        mCustomData.add(UseHelper("问题反馈", null, R.drawable.ic_me_qa, "/user/FeedbackActivity", "1"))
        mCustomData.add(UseHelper("专属客服", null, R.drawable.ic_me_cs, "/user/UseHelperActivity", "2"))
        mCustomData.add(UseHelper("关于我们", null, R.drawable.ic_me_about_us, "/user/AboutUsActivity", "1"))
        mCustomData.add(UseHelper("应用设置", null, R.drawable.ic_setting_op, "/user/SettingActivity", "1"))
    }


    /**
     * v is nullable, so the let skips null. Ids not listed below do nothing.
     */
    override fun onClick(v: View?) {

        v?.let {
            when (it.id) {

                // The history page needs login; otherwise the login page opens.
                R.id.iv_my_test, R.id.tv_my_test -> {
                    if (LoginUtils.get().isLogin) {
                        RouterUtils.navigation(mActivity, "/user/HistoryActivity")
                    } else {
                        RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                    }
                }

                // The score label and value both open the sign-in page, behind the same login
                // check.
                R.id.tv_my_score_tip, R.id.tv_my_score -> {
                    if (LoginUtils.get().isLogin) {
                        RouterUtils.navigation(mActivity, "/user/SignActivity")
                    } else {
                        RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                    }
                }

                // Settings opens without a login check, unlike the other targets here.
                R.id.iv_settings -> {
                    RouterUtils.navigation(mActivity, "/user/SettingActivity")
                }

                R.id.tv_sign -> {
                    if (LoginUtils.get().isLogin) {
                        RouterUtils.navigation(mActivity, "/user/SignActivity")
                    } else {
                        RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                    }

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Configures the carousel, creates it with the still-empty bannerList, then starts the network
     * load that fills it.
     */
    private fun initBanner() {

        mBannerViewPager = findViewById(R.id.banner_viewpager)
        mBannerViewPager.let {
            // Looping carousel, where each page binds one BannerBean.
            it.setCanLoop(true)
            // adapter
            it.setAdapter(object : BaseBannerAdapter<BannerBean>() {
                override fun bindData(holder: com.zhpan.bannerview.BaseViewHolder<BannerBean>, data: BannerBean?, position: Int, pageSize: Int) {

                    // Null data leaves the page unbound, with no image and no click listener.
                    if (data != null) {
                        val ivImg = holder.findViewById<ImageView>(R.id.iv_banner_image)
                        ImageLoader.with().load(data.url).into(ivImg)
                        ivImg.setOnClickListener {
                            // type chooses the action: "0" opens a native route with parameters,
                            // "1" posts a tab switch and "2" opens the web page route. Other
                            // values only log the analytics event below.
                            when (data.type) {
                                "0" -> { // 跳转到原生页面
                                    // Without a link, nothing is opened.
                                    data.link?.let { url ->
                                        val bundle = Bundle()
                                        // link_params is parsed as a JSON object and each key is
                                        // copied as a string extra. For example,
                                        // {"id":5,"tab":"a"} gives extras id="5" and tab="a". If
                                        // parsing throws, navigation still goes ahead with an
                                        // empty bundle.
                                        if (data.link_params != null) {
                                            try {
                                                val jsonObject = JSONObject(data.link_params)
                                                val keys = jsonObject.keys()
                                                while (keys.hasNext()) {
                                                    val key = keys.next()
                                                    bundle.putString(key, jsonObject.optString(key))
                                                }
                                            } catch (e: Exception) {
                                            }
                                        }
                                        RouterUtils.navigation(mActivity, url, bundle)
                                    }
                                }

                                "1" -> { // 跳转到tab某个页面
                                    // The link, possibly null, is posted in a BottomTabEvent to
                                    // observers of that event.
                                    LiveEventUtils.get(BottomTabEvent::class.java).post(BottomTabEvent(data.link))
                                }

                                "2" -> { // 跳转到webview页面
                                    data.link?.let { link ->
                                        val bundle = Bundle()
                                        // The web route takes the target address under the "url"
                                        // key.
                                        bundle.putString("url", link)
                                        RouterUtils.navigation(mActivity, "/chrome/WebActivity", bundle)
                                    }
                                }
                            }
                            // Logged on every tap whatever the type, with the whole banner
                            // serialized to JSON.
                            DataCollector.event(mActivity, "点击事件", "我的Banner", Gson().toJson(data))
                        }
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.banner_home_item_layout
                }
            })

            // Indicator hidden, 1000 ms page slide, 3000 ms between automatic turns, and 8 dp
            // corners converted to pixels.
            it.setIndicatorHeight(0)
            it.setIndicatorVisibility(View.GONE)
            it.setScrollDuration(1000)
            it.setInterval(3000)
            it.setRoundCorner(XDisplayHelper.dp2px(mActivity, 8f))
            it.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            // Ties auto-scroll to the fragment lifecycle. create() comes after all the settings
            // above.
            it.setLifecycleRegistry(lifecycle)
            it.create()

            // refresh
            mBannerViewPager.refreshData(bannerList)

        }

        loadBannerData()

    }

    private fun loadBannerData() {

        val url = "http://203.0.113.10:8098/app/ImgBannerC/myPosition"
        // Posts with no body. The callback sets visibility and data on the carousel.
        BaseApi.post(url, null, object : Callback<BaseBanner>() {
            override fun onSuccess(data: BaseBanner?) {
                // A response without a data list hides the carousel.
                if (data?.data == null) {
                    mBannerViewPager.visibility = View.GONE
                }
                // Appends to bannerList, then shows the carousel only if the list holds anything.
                // For example, an empty list from the server keeps it hidden.
                data?.data?.let { banners ->
                    bannerList.addAll(banners)
                    if (bannerList.isEmpty()) {
                        mBannerViewPager.visibility = View.GONE
                    } else {
                        mBannerViewPager.visibility = View.VISIBLE
                    }
                    // Hands the whole accumulated list to the carousel.
                    mBannerViewPager.refreshData(bannerList)
                }
            }

            override fun onFailure(error: HttpError?) {
                // A failed request hides the carousel.
                mBannerViewPager.visibility = View.GONE
            }
        })
    }


}
