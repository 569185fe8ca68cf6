/*
 * Builds the home screen: a looping banner carousel, a tabbed panel of five Yunshi child
 * fragments, and a three-column grid of recommended tests, each filled from its own POST request.
 * afterOnCreateView wires the views first and then starts the requests, so the network callbacks
 * always find the banner pager and the grid adapter in place. The Yunshi panel is built lazily:
 * initYunshi does nothing until loadData has stored a YunshiBean, then creates the tabs and child
 * fragments once and only refreshes them afterwards. Choosing a star elsewhere arrives as a
 * StartBean event, which saves the choice in SpUtils and reloads the Yunshi data.
 */
package com.dravivel.constro.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xlog.d
import com.dravivel.constro.R
import com.dravivel.constro.home.bean.BannerBean
import com.dravivel.constro.home.bean.BaseBanner
import com.dravivel.constro.home.bean.Yunshi
import com.dravivel.constro.home.bean.YunshiBean
import com.dravivel.constro.home.bean.YunshiDay
import com.dravivel.constro.home.bean.YunshiMonth
import com.dravivel.constro.home.bean.YunshiWeek
import com.dravivel.constro.home.bean.YunshiYear
import com.dravivel.constro.home.yunshi.YunshiFragment
import com.dravivel.constro.home.yunshi.YunshiMonthFragment
import com.dravivel.constro.home.yunshi.YunshiWeekFragment
import com.dravivel.constro.home.yunshi.YunshiYearFragment
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.test.bean.TestListResponse
import com.dravivel.constro.test.bean.TestRowBean
import com.dravivel.constro.user.bean.StartBean
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.Callback
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.event.BottomTabEvent
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.RefreshUtils
import com.elremex.constellation.base.utils.SpUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import java.math.BigDecimal
import kotlinx.android.synthetic.main.fragment_home.*
import org.json.JSONObject

class HomeFragment : BaseFragment() {

    /**
     * Created in initRecommendList and nullable, so the recommend-list callback reaches it through
     * a safe call.
     */
    private var mAdapter: BaseQuickAdapter<TestRowBean, BaseViewHolder>? = null

    /**
     * Banner items collected from every successful banner response and handed whole to the pager.
     */
    private val bannerList: MutableList<BannerBean> = mutableListOf()

    /**
     * Assigned in initView, which runs before initBanner, so the banner callback can use it.
     */
    private lateinit var mBannerViewPager: BannerViewPager<BannerBean>

    /**
     * The same list object is the adapter's data, so appending here and calling
     * notifyDataSetChanged updates the grid.
     */
    private val mRecommendList : MutableList<TestRowBean> = mutableListOf()

    /**
     * Index matches tab position: 0 day, 1 tomorrow, 2 week, 3 month, 4 year. Empty means the
     * child fragments have not been built yet.
     */
    private val yunshiFragments : MutableList<Fragment> = mutableListOf()

    /**
     * This field and the four below are assigned only when initYunshi first builds the fragments.
     * loadYunshiData reads them only once yunshiFragments is non-empty, which happens after they
     * are set.
     */
    private lateinit var yunshiFragment: YunshiFragment

    private lateinit var yunshiTomorrowFragment: YunshiFragment

    private lateinit var yunshiWeekFragment: YunshiWeekFragment

    private lateinit var yunshiMonthFragment: YunshiMonthFragment

    private lateinit var yunshiYearFragment: YunshiYearFragment

    /**
     * First record of the latest fortune response. It stays null until a request succeeds with a
     * non-empty list.
     */
    private var mYunshiBean : YunshiBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View) {

        initEvent()

        initView()

        // On a first creation mYunshiBean is still null, so this returns at once. The panel is
        // built later from loadData's callback.
        initYunshi()

        initBanner()

        initRecommendList()

        // Uses the name and index saved by the StartBean observer, so a reopened screen shows the
        // last chosen star.
        mCommonSection.setTitleText("${SpUtils.getInstance(mActivity).starInfoName}运势")

        loadData(SpUtils.getInstance(mActivity).starInfoIndex)

        initListener()


    }
    /**
     * Posts the star index and keeps only the first record of the reply. initYunshi then either
     * builds the panel or refreshes it.
     */
    private fun loadData(starInfoIndex:String) {
        d { "startInfoIndex: $starInfoIndex" }
        val body = mutableMapOf<String,Any>()
        body["idXzInfo"] = starInfoIndex
        BaseApi.post("http://203.0.113.10:8098/app/TXzFortuneC/list", body,object : StringCallBack(){
            override fun onSuccess(status: Int, result: String?) {
                d{"星座运势： result: $result"}
                if (result != null) {
                    val data = Gson().fromJson(result, Yunshi::class.java)
                    data?.let {
                       // An empty or missing data list leaves the current bean and fragments
                       // unchanged.
                       it.data?.firstOrNull()?.let{
                           mYunshiBean = it
                           initYunshi()
                       }
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
                ToastUtils.toast(mActivity, "数据记载失败")
            }

        })
    }

    /**
     * Each period field of the bean holds its own JSON string, so each is parsed separately and
     * pushed into the fragment already showing that period.
     */
    private fun loadYunshiData(){
        mYunshiBean?.let {
            val day = Gson().fromJson(it.day, YunshiDay::class.java)
            val tomorrow = Gson().fromJson(it.tomorrow, YunshiDay::class.java)
            val week = Gson().fromJson(it.week, YunshiWeek::class.java)
            val month = Gson().fromJson(it.month, YunshiMonth::class.java)
            val year = Gson().fromJson(it.year, YunshiYear::class.java)
            yunshiFragment.refreshData(day)
            yunshiTomorrowFragment.refreshData(tomorrow)
            yunshiWeekFragment.refreshData(week)
            yunshiMonthFragment.refreshData(month)
            yunshiYearFragment.refreshData(year)
        }
    }



    private fun initEvent() {
        // Observed with this fragment as owner, so events only reach it while it is alive.
        LiveEventUtils.get(StartBean::class.java).observe(this) {
            XLog.d("按时发放","safasf")
            mCommonSection.setTitleText("${it.name}运势")
            // Persisted so the next afterOnCreateView loads the same star without a new event.
            SpUtils.getInstance(mActivity).setStarInfoIndex(it.idXzInfo.toString())
            SpUtils.getInstance(mActivity).setStarInfoName(it.name.toString())
            loadData(it.idXzInfo.toString())
        }
    }

    /**
     * First successful call creates the tabs, child fragments and tab listener. Every later call
     * only refreshes data through loadYunshiData.
     */
    private fun initYunshi() {
        // The response can arrive after the view is destroyed. Building tabs or child transactions
        // then would touch views that no longer exist.
        if(mYunshiBean == null || view == null)return
        if (yunshiFragments.isNotEmpty()) {
            loadYunshiData()
            return
        }
        // Tabs are added in the same order as yunshiFragments, so a tab's position indexes the
        // matching fragment.
        mTabYunshi.newTab().setText("今日").let { mTabYunshi.addTab(it) }
        mTabYunshi.newTab().setText("明日").let { mTabYunshi.addTab(it) }
        mTabYunshi.newTab().setText("本周").let { mTabYunshi.addTab(it) }
        mTabYunshi.newTab().setText("本月").let { mTabYunshi.addTab(it) }
        mTabYunshi.newTab().setText("本年").let { mTabYunshi.addTab(it) }

        mYunshiBean?.let {
            val day = Gson().fromJson(it.day, YunshiDay::class.java)
            val tomorrow = Gson().fromJson(it.tomorrow, YunshiDay::class.java)
            val week = Gson().fromJson(it.week, YunshiWeek::class.java)
            val month = Gson().fromJson(it.month, YunshiMonth::class.java)
            val year = Gson().fromJson(it.year, YunshiYear::class.java)

            yunshiFragment = YunshiFragment(day)
            yunshiTomorrowFragment = YunshiFragment(tomorrow)
            yunshiWeekFragment = YunshiWeekFragment(week)
            yunshiMonthFragment = YunshiMonthFragment(month)
            yunshiYearFragment = YunshiYearFragment(year)

            yunshiFragments.add(yunshiFragment)
            yunshiFragments.add(yunshiTomorrowFragment)
            yunshiFragments.add(yunshiWeekFragment)
            yunshiFragments.add(yunshiMonthFragment)
            yunshiFragments.add(yunshiYearFragment)

            // All five fragments are added and hidden in one transaction, and only the first is
            // shown. Switching tabs then only toggles visibility and never re-creates them.
            val mChildFragmentTransaction = childFragmentManager.beginTransaction()
            yunshiFragments.forEach { fragment -> mChildFragmentTransaction.add(R.id.fl_content,fragment) }
            yunshiFragments.forEach { fragment -> mChildFragmentTransaction.hide(fragment) }
            mChildFragmentTransaction.show(yunshiFragments[0])
            // Allows the commit even after the host's state was saved, for example when a late
            // response arrives; such a change may not survive a restore.
            mChildFragmentTransaction.commitAllowingStateLoss()

        }


            // Registered only on the build path, so the listener is added once per view.
            mTabYunshi.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val mChildFragmentTransaction = childFragmentManager.beginTransaction()
                    yunshiFragments.forEach { fragment -> mChildFragmentTransaction.hide(fragment) }
                    // Example: tapping the fourth tab gives position 3, which hides all five and
                    // shows the month fragment.
                    mChildFragmentTransaction.show(yunshiFragments[tab.position])
                    mChildFragmentTransaction.commitAllowingStateLoss()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
    }

    private fun initListener(){

        // Any logged-out tap goes to the third-party login page instead of the test.
        mIvHeartTest.setOnClickListener {
            d { "Login--> isLogin: ${LoginUtils.get().isLogin()}" }
            if (!LoginUtils.get().isLogin()) {
                // 未登录，跳转到第三方登录页面
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                return@setOnClickListener
            }

            RouterUtils.navigation(mActivity, "/test/HeartTestActivity")
        }


        mIvMoreTest.setOnClickListener {
            // 未登录，跳转到第三方登录页面
            if (!LoginUtils.get().isLogin()) {
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                return@setOnClickListener
            }
            RouterUtils.navigation(mActivity, "/test/HeartTestActivity")
        }


        mCommonSection.setMoreClickListener{
            RouterUtils.navigation(mActivity, "/user/ChooseStarActivity")
        }

        commonSectionRecommendTest.setMoreClickListener{
            RouterUtils.navigation(mActivity, "/test/HeartTestActivity")
        }

        // A starType of -1 sends the user straight to star selection when the screen opens.
        if (SpUtils.getInstance(mActivity).starType == -1 ) {
            RouterUtils.navigation(mActivity, "/user/ChooseStarActivity")
        }

    }
    private fun initView() {

        RefreshUtils.bounce(mSwipeRefresh)

        mBannerViewPager = findViewById(R.id.banner_viewpager)
        mBannerViewPager.setCanLoop(true)
        // Each page loads the banner image and, for logged-in users, dispatches on data.type.
        mBannerViewPager.adapter = object : BaseBannerAdapter<BannerBean>() {
            override fun bindData(
                holder: com.zhpan.bannerview.BaseViewHolder<BannerBean>,
                data: BannerBean?,
                position: Int,
                pageSize: Int
            ) {
                if (data != null) {
                    val mBannerIv = holder.findViewById<ImageView>(R.id.iv_banner_image)
                    ImageLoader.with().load(data.url).into(mBannerIv)
                    mBannerIv.setOnClickListener{
                        if (!LoginUtils.get().isLogin()) {
                            // 未登录，跳转到第三方登录页面
                            RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
                            return@setOnClickListener
                        }
                        // "0" is an in-app route, "1" posts a BottomTabEvent carrying the link,
                        // and "2" opens the link in WebActivity. Any other type only records the
                        // click.
                        when(data.type){
                            "0"->{
                                // 应用内路由跳转，link_params 中的键值作为参数传入
                                data.link?.let { link ->
                                    val bundle = Bundle()
                                    val link_params = data.link_params
                                    if (link_params != null) {
                                        try {
                                            // Example: link_params {"id":5} gives a bundle with
                                            // id="5", because optString turns every value into
                                            // text. On a parse error the exception is swallowed
                                            // and navigation still runs with the keys copied so
                                            // far.
                                            val jsonObject = JSONObject(link_params)
                                            val keys: Iterator<String> = jsonObject.keys()
                                            while (keys.hasNext()) {
                                                val key = keys.next()
                                                bundle.putString(key, jsonObject.optString(key))
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                    RouterUtils.navigation(mActivity, link,bundle)
                                }
                            }

                            "1"->{
                                // post BottomTabEvent 事件消息
                                LiveEventUtils.get(BottomTabEvent::class.java).post(BottomTabEvent(data.link))
                            }
                            "2"->{
                                // 外链，用内置 WebActivity 打开
                                data.link?.let { link ->
                                    val bundle = Bundle()
                                    bundle.putString("url", link)
                                    RouterUtils.navigation(mActivity, "/chrome/WebActivity",bundle)
                                }

                            }

                            else->{

                            }
                        }

                        // 统计首页 Banner 点击
                        DataCollector.event(mActivity, "点击事件", "首页Banner", Gson().toJson(data))
                    }
                }
            }

            override fun getLayoutId(viewType: Int): Int {
                return R.layout.banner_home_item_layout
            }
        }
        mBannerViewPager.setIndicatorHeight(0)
        mBannerViewPager.setIndicatorVisibility(View.GONE)
        // Pages advance every 3000 ms, each with a 2000 ms scroll animation. The indicator is
        // hidden and zero-height.
        mBannerViewPager.setScrollDuration(2000)
        mBannerViewPager.setInterval(3000)
        mBannerViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        // Gives the pager the fragment's lifecycle so autoplay can follow it.
        mBannerViewPager.setLifecycleRegistry(lifecycle)

        // 然后调用 create 方法构建 BannerView。
        mBannerViewPager.create()
    }
    /**
     * 初始化 轮播图
     */
    private fun initBanner() {
       // Sends no body. On failure the carousel keeps whatever it already holds.
       BaseApi.post("http://203.0.113.10:8098/app/ImgBannerC/list", null, object : Callback<BaseBanner>(){
           override fun onSuccess(data: BaseBanner?) {
               data?.data?.let {
                   // Items are appended to bannerList, and the full list is passed to the pager.
                   bannerList.addAll(it)
                   mBannerViewPager.refreshData(bannerList)
               }

           }

           override fun onFailure(error: HttpError?) {

           }
       })
    }

    private fun initRecommendList(){
        mAdapter = object : BaseQuickAdapter<TestRowBean, BaseViewHolder>(R.layout.item_home_rec_test_layout, mRecommendList) {
            override fun convert(holder: BaseViewHolder, item: TestRowBean) {
                val imageView = holder.getView<ImageView>(R.id.iv_image)
                val vipIv = holder.getView<TextView>(R.id.iv_tag_vip)
                // Types "2" and "3" are tagged as limited-time and free, and "1" shows
                // discount_price as points. Any other value hides the tag and shows free.
                if("3" == item.type || "2" == item.type){
                    vipIv.visibility = View.VISIBLE
                    vipIv.text = "限时"
                    holder.setText(R.id.tv_price,"免费")
                }else if("1" == item.type){
                    vipIv.visibility = View.VISIBLE
                    vipIv.text = "积分"
                    holder.setText(R.id.tv_price,"${item.discount_price}积分")
                }else{
                    vipIv.visibility = View.INVISIBLE
                    holder.setText(R.id.tv_price,"免费")
                }
                holder.setText(R.id.tv_title,item.title)
                // 测试人数
                try {
                    // A missing or non-numeric test_num falls back to 12000.
                    var testNum = 12000L
                    item.test_num?.let {
                        testNum = it.toLongOrNull() ?: 12000L
                    }
                    // Long divided by Double gives a Double. Example: 15678 becomes 1.5678, rounds
                    // half-up to 1.6 and is shown as "1.6万".
                    val s1 = testNum / 10000.toDouble()
                    val s2 = BigDecimal(s1).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
                    holder.setText(R.id.tv_test_number,"${s2}万")
                }catch (e:Exception){
                    // Any exception in the conversion shows the same figure as the 12000 default.
                    holder.setText(R.id.tv_test_number,"1.2万")
                }

                val tVTag = holder.getView<TextView>(R.id.tv_tag)
                // The tag's text is cleared when hidden, so a recycled holder does not keep the
                // previous row's harvest text.
                if (!item.test_harvest.isNullOrEmpty()) {
                    tVTag.visibility = View.VISIBLE
                    tVTag.text = item.test_harvest
                }else{
                    tVTag.visibility = View.GONE
                    tVTag.text = ""
                }

                // The placeholder covers both loading and load failure.
                ImageLoader.with().load(item.picUrl).placeholder(R.drawable.ic_img_placeholder)
                    .error(R.drawable.ic_img_placeholder).into(imageView)
                // Logged-out users are sent to login. Otherwise major_test_type "1" opens
                // TestIntroduceActivity with testType defaulting to 2, and every other value opens
                // NormalTestIntroActivity with the link and testType defaulting to 1.
                holder.getView<View>(R.id.cl_root).setOnClickListener{
                    if (!LoginUtils.get().isLogin()) {
                        // 未登录，跳转到第三方登录页面
                        RouterUtils.navigation(context, "/user/ThirdLoginActivity")
                        return@setOnClickListener
                    }
                    if("1" == item.major_test_type){
                        val bundle = Bundle()
                        bundle.putString("title", item.title)
                        d{"${item.idTestInfo}"}
                        bundle.putString("idTestInfo", item.idTestInfo)
                        bundle.putInt("testType",item.testType?.toInt() ?: 2)
                        bundle.putString("idTestChannel",item.idTestChannel)
                        RouterUtils.navigation(context, "/test/TestIntroduceActivity",bundle)
                        return@setOnClickListener
                    }else{
                        val bundle = Bundle()
                        bundle.putString("jsonUrl", item.link)
                        bundle.putString("title", item.title)
                        bundle.putInt("testType",item.testType?.toInt() ?: 1)
                        bundle.putString("idTestChannel",item.idTestChannel)
                        bundle.putString("idTestInfo",item.idTestInfo)
                        RouterUtils.navigation(context, "/user/NormalTestIntroActivity",bundle)
                        return@setOnClickListener
                    }
                }
            }
        }

        mRecyclerRecommend.adapter = mAdapter
        // Three columns. With a page size of 6, a full response fills two rows.
        mRecyclerRecommend.layoutManager = GridLayoutManager(mActivity,3,RecyclerView.VERTICAL,false)

        loadRecommendData()

    }

    /**
     * Requests page 1 with six items, sending isRecommend as "0". Rows are appended to the
     * adapter's list.
     */
    private fun loadRecommendData() {
        val body = mutableMapOf<String,Any>()
        body["isRecommend"] = "0"
        body["pageSize"] = "6"
        body["pageNum"] = "1"
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", body, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // 停止刷新
                mSwipeRefresh?.finishRefresh()
                result?.let {
                    try {
                        d { "NewsList: $it" }

                        // A parse error is caught and printed, and the grid keeps its current
                        // rows.
                        val testListResponse = Gson().fromJson(result, TestListResponse::class.java)
                        testListResponse?.data?.rows?.let {
                            mRecommendList.addAll(it)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
            }

        })

    }
}
