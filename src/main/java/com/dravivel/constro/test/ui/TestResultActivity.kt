/*
 * Shows the outcome of a test, either from intent extras for a just-finished test or fetched from
 * a stored record when opened from history, and lists recommended tests below it. beforeOnCreate
 * copies every extra into fields first, then onCreate branches on isHistoryRecorder: a fresh
 * result is displayed at once and posted to the server, whose success triggers a user-info
 * refresh, while a history result is displayed only after loadHistory's response arrives. Both
 * paths then call loadRecommendTestData, which fills mRecommendData, the same list instance the
 * adapter holds.
 */
package com.dravivel.constro.test.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.toast
import com.calvilia.common.utils.gson.GsonUtils
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.d
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.dravivel.constro.R
import com.dravivel.constro.hearttest.adapter.HeartTestAdapter
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.test.bean.TestListResponse
import com.dravivel.constro.test.bean.TestRowBean
import com.dravivel.constro.testpro.bean.TestProResultResponse
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils
import kotlinx.android.synthetic.main.activity_test_result.*

class TestResultActivity : BaseActivity() {

    // Backing list handed to HeartTestAdapter; rows are appended to this same instance and the
    // adapter is then notified, so it must not be reassigned.
    private val mRecommendData = arrayListOf<TestRowBean>()
    private lateinit var mTestAdapter: HeartTestAdapter

    // Shown only when testType is 2, and sent to the server as a string.
    private var score: Int = 0
    private var mTitle: String = ""
    private var content: String = ""
    // Falls back to "1" when the extra is absent.
    private var idTestInfo: String? = ""
    private var idTestChannel: String = ""
    private var testType: Int = 1//1:文本 2:分数
    private var payType: Int = 0 //0:免费 1:积分
    // Has no default, so it is null when the extra is missing; it is read only in history mode.
    private var idTestRecord: String? = ""
    private var isHistoryRecorder: Boolean = false

    // Runs before the layout exists, so onCreate can rely on every field being set; for example, a
    // missing idTestChannel becomes "1" and a missing testType becomes 1, which hides the score.
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        XStatusBarHelper.setStatusBarDarkMode(this)
        score = intent.getIntExtra("score", 0)
        content = intent.getStringExtra("content") ?: ""
        mTitle = intent.getStringExtra("title") ?: ""
        idTestInfo = intent.getStringExtra("idTestInfo") ?: "1"
        idTestChannel = intent.getStringExtra("idTestChannel") ?: "1"
        testType = intent.getIntExtra("testType", 1)
        payType = intent.getIntExtra("payType", 0)
        idTestRecord = intent.getStringExtra("idTestRecord")
        isHistoryRecorder = intent.getBooleanExtra("isHistoryRecorder", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_result
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        mToolBar.setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View?) {
                finish()
            }
        })
        RefreshUtils.bounce(mSwipeRefresh)
        // In history mode the result text stays empty until the request returns; otherwise it is
        // shown immediately and uploaded.
        if (isHistoryRecorder) {
            loadHistory()
        } else {
            tv_result.text = content
            if (testType == 1) {
                tv_result_score.visibility = View.GONE
            } else if (testType == 2) {
                tv_result_score.visibility = View.VISIBLE
                tv_result_score.text = "${score}分"
            }
            // Only fresh results are uploaded, so reopening a record from history does not post it
            // again.
            uploadHistory()
        }
        // Recommendations load in both modes.
        loadRecommendTestData()
    }

    // Posts the result with score as a string and type as an Int; a failure is ignored and the
    // screen still shows the result.
    private fun uploadHistory() {
        val params = mutableMapOf<String, Any>()
        params["idTestInfo"] = idTestInfo ?: ""
        params["score"] = score.toString()
        params["result"] = content
        params["type"] = testType
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/result", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // 刷新用户信息
                refreshUserInfo()
            }

            override fun onFailure(error: HttpError?) {

            }

        })

        // Any payType other than 1 is logged under the free-test label.
        if (1 == payType) {
            DataCollector.event(mActivity, "点击事件", "积分测试结果", "idTestInfo:$idTestInfo")
        } else {
            DataCollector.event(mActivity, "点击事件", "免费测试结果", "idTestInfo:$idTestInfo")
        }
    }

    // Parses the reply twice: first as BaseBean, only to check that status equals "0", then in
    // full as UserInfoResponse to save it and broadcast a LoginEvent carrying the token. Any other
    // status clears the stored user and broadcasts an empty token, and a null result changes
    // nothing.
    private fun refreshUserInfo() {
        BaseApi.getUserInfo(LoginUtils.get().userInfo!!.userId!!, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                d { "Login Success: result: $result" }
                if (result != null) {
                    val bean = GsonUtils.parseJson(result, BaseBean::class.java)
                    if ("0" == bean?.status) {
                        val response = Gson().fromJson(result, UserInfoResponse::class.java)
                        LoginUtils.get().saveUserInfo(response.data)
                        LiveEventUtils.get(LoginEvent::class.java).post(
                            LoginEvent(
                                response?.data?.token
                            )
                        )
                    } else {
                        LoginUtils.get().clearUserInfo()
                        LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                    }
                }
            }

            override fun onFailure(error: HttpError?) {

            }

        })
    }

    // Takes the result text and score from the server record, but whether the score is shown still
    // depends on testType from the intent, so a history record opened without testType hides its
    // score. A failed request only shows a toast.
    private fun loadHistory() {
        val params = mutableMapOf<String, Any>()
        params["idTestRecord"] = idTestRecord!!
        BaseApi.post("http://203.0.113.10:8098/app/TTestRecordC/getById", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                result?.let {
                    Gson().fromJson(it, TestProResultResponse::class.java)?.let { response ->
                        response.data?.let { data ->
                            tv_result.text = data.result
                            if (testType == 1) {
                                tv_result_score.visibility = View.GONE
                            } else if (testType == 2) {
                                tv_result_score.visibility = View.VISIBLE
                                tv_result_score.text = "${data.score}分"
                            }
                        }
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
                toast("数据请求失败")
            }
        })
    }

    // Attaches the adapter before the request is sent so the reply can fill the list in place; the
    // divider is vertical with a size of 2.
    private fun loadRecommendTestData() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mTestAdapter = HeartTestAdapter(mRecommendData)
        mRecycler.adapter = mTestAdapter
        mRecycler.addItemDecoration(
            RecyclerListDivider(
                LinearLayoutManager.VERTICAL,
                2,
                ContextCompat.getColor(mActivity, R.color.item_divider_color)
            )
        )


        val params = mutableMapOf<String, Any>()
        params["idTestChannel"] = idTestChannel
        // Requests only the first page of five tests in this channel.
        params["pageSize"] = 5
        params["pageNum"] = 1
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                if (result != null) {
                    // Parse errors are caught and printed, leaving the list empty.
                    try {
                        d { "NewsList: $result" }
                        val response = Gson().fromJson(result, TestListResponse::class.java)
                        if (response != null) {
                            response.data?.rows?.let {
                                // Rows are appended, not replaced, and this runs once per
                                // onCreate.
                                mRecommendData.addAll(it)
                                mTestAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError?) {

            }

        })
    }
}
