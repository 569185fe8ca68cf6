/*
 * Runs a scored multiple-choice test, one question per page. beforeOnCreate reads the test
 * parameters from the launching intent. onCreate then sets up the views and posts to jsonUrl, and
 * Gson parses the response into questions. mScoreAnswerList is the one list the adapter shows;
 * moving between questions refills it from mScoreQuestionsList[mQuestionIndex] and tells the
 * adapter to redraw. Stepping past the last question adds up the scores of the checked answers and
 * sends them, with the intent values, to the result route.
 */
package com.dravivel.constro.testpro

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.dravivel.constro.R
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.test.ui.bean.TestScoreAnswerBean
import com.dravivel.constro.testpro.adapter.TestProAdapter
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.utils.NightModeUtils
import kotlinx.android.synthetic.main.activity_test_pro.*

class TestProActivity : BaseActivity() {

    private var idTestInfo: String? = null
    private var jsonUrl: String? = null
    private var mTitle: String? = null
    private var desc: String? = null
    private var mAdapter: TestProAdapter? = null
    // The adapter holds this list, and it is cleared and refilled in place rather than replaced.
    // Its entries are the same objects as the current question's answers, so isChecked set through
    // it stays on that question.
    private val mScoreAnswerList = mutableListOf<TestScoreAnswerBean.Questions.Answers>()
    private val mScoreQuestionsList = mutableListOf<TestScoreAnswerBean.Questions>()
    // Zero-based index of the question on screen; the step label shows mQuestionIndex+1, so index
    // 2 shows "3".
    private var mQuestionIndex = 0
    private var mTestScoreAnswerBean: TestScoreAnswerBean? = null
    // Only added to, in startScoreResultActivity; nothing here resets it.
    private var score = 0
    // 2 matches the fallback passed to getIntExtra below.
    private var testType = 2
    private var type = "0"
    private var idTestChannel: String? = null

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        mTitle = intent.getStringExtra("title")
        idTestInfo = intent.getStringExtra("idTestInfo")
        jsonUrl = intent.getStringExtra("jsonUrl")
        desc = intent.getStringExtra("desc")
        testType = intent.getIntExtra("testType", 2)
        // A missing extra falls back to "0".
        type = intent.getStringExtra("type")?:"0"
        idTestChannel = intent.getStringExtra("idTestChannel")
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)

        // Without idTestInfo the view setup and the request are both skipped.
        if (idTestInfo == null) {
            ToastUtils.toast(mActivity, "暂无数据")
            return
        }
        initView()
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_pro
    }

    private fun initView() {

        mToolBar.setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View) {
                finish()
            }
        })
        mToolBar.setTitle("开始测试")
        tv_name.text = mTitle
        tv_current_step.text = "1"
        tv_last_qes.visibility = View.GONE

        mRecycler.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        tv_last_qes.setOnClickListener {
            lastQuestion()
        }

        tv_next_qes.setOnClickListener {
            nextQuestion()
        }
    }

    private fun initAdapter(list: MutableList<TestScoreAnswerBean.Questions.Answers>) {
        mAdapter = TestProAdapter(list)
        mRecycler.adapter = mAdapter

        // Single choice: every answer of the current question is cleared first, then the tapped
        // one is marked.
        mAdapter?.setOnItemClickListener { _, _, position ->

            mScoreAnswerList.forEach {
                it.isChecked = false
            }

            mScoreAnswerList[position].isChecked = true
            // Checks the index before reading from the question list.
            if (mQuestionIndex<mScoreQuestionsList.size){
                mScoreQuestionsList[mQuestionIndex].answers[position].isChecked = true
            }

            // Picking an answer is what lets the user move on.
            tv_next_qes.isEnabled = true
            mAdapter?.notifyDataSetChanged()
        }

    }

    private fun nextQuestion() {

        //上一题
        tv_last_qes.visibility = View.VISIBLE

        // The index goes up first, and reaching the list size means the test is done. With 5
        // questions, leaving index 4 gives 5, so the score is sent instead of a sixth page.
        mQuestionIndex++

        if (mQuestionIndex >= mScoreQuestionsList.size) {
            //跳转到结果列表
            startScoreResultActivity()
            finish()
            return
        }
        //进度更新
        progress_step.setProgress(mQuestionIndex+1)
        tv_current_step.text = (mQuestionIndex+1).toString()
        tv_title.text = mScoreQuestionsList[mQuestionIndex].title
        mScoreAnswerList.clear()
        mScoreAnswerList.addAll(mScoreQuestionsList[mQuestionIndex].answers)

        tv_next_qes.isEnabled = false

        // A question answered earlier, seen again after going back and forward, keeps the next
        // button enabled.
        mScoreAnswerList.map { it ->
            if (it.isChecked) {
                tv_next_qes.isEnabled = true
            }
        }

        mAdapter?.notifyDataSetChanged()

        // On the final question the next button reads "提交" and leads to the result.
        if (mQuestionIndex == mScoreQuestionsList.size - 1) {
            tv_next_qes.text = "提交"
        } else {
            tv_next_qes.text = "下一题"
        }

    }

    private fun lastQuestion() {
        // The button is turned off while the page is rebuilt and turned on again at the end.
        tv_last_qes.isEnabled = false
        // This button is hidden at index 0, which keeps it from being tapped on the first
        // question.
        mQuestionIndex--
        //进度更新
        progress_step.setProgress(mQuestionIndex+1)
        tv_current_step.text = (mQuestionIndex+1).toString()
        tv_title.text = mScoreQuestionsList[mQuestionIndex].title
        mScoreAnswerList.clear()
        mScoreAnswerList.addAll(mScoreQuestionsList[mQuestionIndex].answers)

        tv_next_qes.isEnabled = false

        mScoreAnswerList.map { it ->
            if (it.isChecked) {
                tv_next_qes.isEnabled = true
            }
        }

        mAdapter?.notifyDataSetChanged()

        if (mQuestionIndex == mScoreQuestionsList.size - 1) {
            tv_next_qes.text = "提交"
        } else {
            tv_next_qes.text = "下一题"
        }

        if (mQuestionIndex == 0) {
            tv_last_qes.visibility = View.GONE
        }
        tv_last_qes.isEnabled = true
    }

    private fun startScoreResultActivity() {

        // Adds up the score of each checked answer over all questions. With checked answers worth
        // 2, 0 and 3, score is 5; map is used only for this side effect.
        mScoreQuestionsList.map { question ->
            question.answers?.map { answer ->
                if (answer.isChecked) {
                    score += answer.score
                }
            }
        }
        val bundle = Bundle()
        bundle.putString("idTestInfo", idTestInfo)
        bundle.putString("idTestChannel", idTestChannel)
        bundle.putString("title", mTitle)
        bundle.putString("desc", desc)
        bundle.putInt("score", score)
        bundle.putInt("testType", testType)
        bundle.putString("type", type)
        XLog.d("ScoreResult: $bundle")

        // The result screen receives the score together with the values that came in the intent.
        RouterUtils.navigation(mActivity, "/test/TestProResultActivity", bundle)

        finish()

    }

    private fun loadData() {
        // When jsonUrl is null no request is sent, and the list stays empty.
        jsonUrl?.let {
            BaseApi.post(it, null, object : StringCallBack() {
                override fun onSuccess(status: Int, result: String?) {
                    // The body is parsed in full, and its questions are copied into
                    // mScoreQuestionsList.
                    mTestScoreAnswerBean = Gson().fromJson(result, TestScoreAnswerBean::class.java)
                    mScoreQuestionsList.addAll(mTestScoreAnswerBean!!.questions)

                    tv_total_step.text = mScoreQuestionsList.size.toString()
                    // The progress maximum is the number of questions, and progress starts at 1
                    // for the first question.
                    progress_step.setMaxValue(mScoreQuestionsList.size)
                    progress_step.setProgress(1)
                    tv_current_step.text = "1"

                    // Reads index 0, so the response must hold at least one question.
                    mScoreAnswerList.addAll(mScoreQuestionsList[0].answers)
                    mQuestionIndex = 0
                    tv_last_qes.visibility = View.GONE
                    tv_title.text = mScoreQuestionsList[mQuestionIndex].title

                    // The adapter and its click listener exist only once the data has arrived.
                    initAdapter(mScoreAnswerList)
                }

                override fun onFailure(error: HttpError?) {
                    ToastUtils.toast(mActivity, "数据记载失败")
                }
            })
        }
    }
}
