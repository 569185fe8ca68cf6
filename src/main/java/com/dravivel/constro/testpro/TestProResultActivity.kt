/*
 * Shows the result screen for a paid test. Test metadata comes from intent extras in
 * beforeOnCreate, and onCreate then fills the title, description and tester name before firing two
 * independent requests: one for the result text and one for up to five recommended tests in the
 * same channel. When type is "2" and ads are enabled, the result text stays hidden behind a card
 * until a rewarded ad pays out. A successful result request also refreshes the stored user info
 * and broadcasts a LoginEvent.
 */
package com.dravivel.constro.testpro

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardLinearLayout
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.d
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dorrilor.adcore.base.ADCallback
import com.dravivel.constro.R
import com.dravivel.constro.ad.ADHelper
import com.dravivel.constro.hearttest.adapter.HeartTestAdapter
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.test.bean.TestListResponse
import com.dravivel.constro.test.bean.TestRowBean
import com.dravivel.constro.testpro.bean.NewTestResult
import com.dravivel.constro.testpro.bean.NewTestVipResp
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils
import com.calvilia.common.utils.gson.GsonUtils

// 新测试结果
class TestProResultActivity : BaseActivity() {
    /**
     * Copies each extra into its field with a fallback, so a missing testType becomes "1" and a
     * missing score becomes 0, while idTestRecord stays null.
     */
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        // With no intent, every field keeps its declared default.
        intent?.let {
            score = it.getIntExtra("score", 0)
            mTitle = it.getStringExtra("title") ?: ""
            desc = it.getStringExtra("desc") ?: ""
            testType = it.getStringExtra("testType") ?: "1"
            type = it.getStringExtra("type") ?: "0"
            isHistoryRecorder = it.getBooleanExtra("isHistoryRecorder", false)
            idTestInfo = it.getStringExtra("idTestInfo") ?: "1"
            idTestRecord = it.getStringExtra("idTestRecord")
            idTestChannel = it.getStringExtra("idTestChannel") ?: "1"
        }

        d {
            """
                TestProResultActivity::
                score: $score,
                title: $title
                desc: $desc
                idTestInfo: $idTestInfo
                idTestChannel: $idTestChannel
            """
        }
    }

    private var idTestRecord: String? = null
    private var isHistoryRecorder: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_test_pro_result
    }

    private var score: Int = 0
    private var mTitle: String = ""
    private var desc: String = ""
    private var type: String = "0"
    private var testType: String = "1"
    private var idTestInfo: String = "1"
    private var idTestChannel: String = "1"
    /**
     * Holds the last parsed result and stays null until the result request returns a body with
     * non-null data.
     */
    private var mData: NewTestResult? = null
    /**
     * Assigned in loadRecommendTestData before the list request is posted, so the request's
     * callback can safely call notifyDataSetChanged on it.
     */
    private lateinit var mTestAdapter: HeartTestAdapter
    /**
     * The adapter gets this same list, so rows are appended here in place and the adapter is then
     * told to redraw.
     */
    private val mRecommendData: MutableList<TestRowBean> = mutableListOf()
    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar)
            .setOnBackClickListener(object : OnXToolBarBackClickListener {
                override fun onBackClick(v: View) {
                    finish()
                }
            })
        RefreshUtils.bounce(findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh))
        findViewById<XTextView>(R.id.tv_title).text = mTitle
        findViewById<XTextView>(R.id.tv_desc).text = desc

        // The lookup is null-safe; LoginUtils.get() or its user info may be null.
        val userInfo = LoginUtils.get()?.getUserInfo()

        findViewById<XTextView>(R.id.tv_test_people).text = "测试者: ${userInfo?.userName}"
        // Only type "2" with ads enabled shows the unlock card and hides the text. Any other type,
        // or a null helper, shows the text directly; for example, type "0" makes the result
        // visible at once.
        if (type == "2" && ADHelper.getInstance()?.isShowAd() == true) {
            findViewById<XCardLinearLayout>(R.id.look_result).visibility = View.VISIBLE
            findViewById<XTextView>(R.id.tv_result).visibility = View.GONE
        } else {
            findViewById<XCardLinearLayout>(R.id.look_result).visibility = View.GONE
            findViewById<XTextView>(R.id.tv_result).visibility = View.VISIBLE
        }
        // The progress dialog is dismissed on reward, error and close alike, but only onReward
        // reveals the result.
        findViewById<XCardLinearLayout>(R.id.look_result)
            .setOnClickListener {
                showProgressDialog()
                ADHelper
                    .getInstance()?.showRewardAD(this, "test_video", object : ADCallback() {
                        override fun onReward() {
                            dismissProgressDialog()
                            showResult()
                        }

                        override fun onError(errorCode: Int, errorMessage: String?) {
                            dismissProgressDialog()
                        }

                        override fun onADClose() {
                            dismissProgressDialog()
                        }
                    })
            }
        // Both requests start without waiting for each other, so their callbacks may arrive in
        // either order.
        requestResult()
        loadRecommendTestData()
    }

    /**
     * Reverses the gated state by showing the text and hiding the unlock card.
     */
    fun showResult() {
        findViewById<XTextView>(R.id.tv_result).visibility = View.VISIBLE
        findViewById<XCardLinearLayout>(R.id.look_result).visibility = View.GONE
    }

    /**
     * Sends the test id and the score, the score as a string, to fetch the result text.
     */
    private fun requestResult() {
        val paramsMap = mutableMapOf<String, Any>(
            "idTestInfo" to idTestInfo,
            "score" to score.toString()
        )
        BaseApi.post(
            "http://203.0.113.10:8098/app/TTestInfoC/vipresult",
            paramsMap,
            object : StringCallBack() {
                override fun onSuccess(status: Int, result: String?) {
                    // Runs on every success callback, before the body is parsed and whatever it
                    // contains.
                    refreshUserInfo()
                    if (result != null) {
                        // If the body or its data is null, nothing is shown and the note card
                        // stays visible.
                        val res =
                            Gson().fromJson<NewTestVipResp>(result, NewTestVipResp::class.java)
                        if (res != null) {
                            if (res.data != null) {
                                mData = res.data
                                initData()
                            }
                        }
                    }
                }

                override fun onFailure(error: HttpError?) {
                    // On failure only a toast appears, and the views keep their current state.
                    ToastUtils.toast(mActivity, "数据记载失败")
                }
            })
        // The analytics event is recorded right after posting, without waiting for the response.
        DataCollector.event(mActivity, "执行事件", "付费测试结果", "付费测试结果=>idTestInfo:$idTestInfo")
    }

    /**
     * Only the text is set here, not its visibility, so gated text stays hidden until showResult
     * runs.
     */
    private fun initData() {
        findViewById<XCardLinearLayout>(R.id.ll_note).visibility = View.GONE
        if (mData != null) {
            findViewById<XTextView>(R.id.tv_result).text = mData!!.result
        }
    }

    /**
     * Sets up the recycler, then requests page 1 with five rows for the current channel.
     */
    private fun loadRecommendTestData() {
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager =
            LinearLayoutManager(this)
        mTestAdapter = HeartTestAdapter(mRecommendData)
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mTestAdapter
        // Adds a vertical divider of size 2 in the item divider color.
        findViewById<RecyclerView>(R.id.mRecycler).addItemDecoration(
            RecyclerListDivider(
                RecyclerView.VERTICAL,
                2,
                ContextCompat.getColor(mActivity, R.color.item_divider_color)
            )
        )
        val paramsMap = mutableMapOf<String, Any>(
            "idTestChannel" to idTestChannel,
            "pageSize" to 5,
            "pageNum" to 1,
        )
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", paramsMap, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // Parsing is inside the try, so a malformed body only prints a stack trace and
                // leaves the list unchanged.
                result?.let { rs ->
                    try {
                        d { "NewsList: $rs" }
                        val res = Gson().fromJson<TestListResponse>(
                            rs,
                            TestListResponse::class.java
                        )
                        res?.let { response ->
                            response.data?.rows?.let { data ->
                                mRecommendData.addAll(data)
                                mTestAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A failed request is ignored, and the list stays empty.
            override fun onFailure(error: HttpError?) {
            }
        })
    }

    /**
     * Fetches the current user by id. A status of "0" saves the fresh data and posts a LoginEvent
     * carrying its token; any other status clears the stored user and posts an event with an empty
     * token.
     */
    private fun refreshUserInfo() {
        BaseApi.getUserInfo(LoginUtils.get()?.getUserInfo()!!.userId!!, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                d { "Login Success: result: ${result}" }
                result?.let {
                    // The body is parsed first as BaseBean only to read its status, then again in
                    // full as UserInfoResponse.
                    val resp = GsonUtils.parseJson(it, BaseBean::class.java)
                    if ("0" == resp?.status) {
                        val response = Gson().fromJson(result, UserInfoResponse::class.java)
                        LoginUtils.get()?.saveUserInfo(response.data)
                        LiveEventUtils.get(LoginEvent::class.java)
                            .post(LoginEvent(response?.data?.token))
                    } else {
                        LoginUtils.get()?.clearUserInfo()
                        LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                    }
                }
            }

            // On failure the stored user info is left as it was.
            override fun onFailure(error: HttpError?) {

            }
        })
    }
}
