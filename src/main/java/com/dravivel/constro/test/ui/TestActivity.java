/*
 * Runs a questionnaire downloaded as JSON from the jsonUrl intent extra, in one of two modes
 * chosen by the type extra. In mode 2 it adds up per-answer scores over the questions in order; in
 * mode 1 it follows each answer's jumpto link to another question or to a result. beforeOnCreate
 * reads the extras, onCreate builds the views, and loadData fetches and parses the test. The click
 * handler refills the shown answer list in place and notifies the adapter. When the test ends, it
 * opens TestResultActivity with the result text and ids, then finishes.
 */
package com.dravivel.constro.test.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calvilia.common.base.BaseActivity;
import com.calvilia.common.base.R;
import com.calvilia.common.utils.utils.AppUtils;
import com.calvilia.common.utils.utils.ToastUtils;
import com.calvilia.common.widget.utils.XStatusBarHelper;
import com.calvilia.xlog.XLog;
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener;
import com.calvilia.xuikit.toolbar.XToolBarLayout;
import com.dravivel.constro.test.ui.adapter.TestAnswerAdapter;
import com.dravivel.constro.test.ui.bean.BaseAnswerBean;
import com.dravivel.constro.test.ui.bean.TestJumpAnswerBean;
import com.dravivel.constro.test.ui.bean.TestScoreAnswerBean;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private String jsonUrl;
    private String idTestChannel;
    private String idTestInfo;

    /**
     * Bound to either mScoreAnswerList or mJumpAnswersList depending on mode. Those lists are
     * cleared and refilled in place, so the same list objects must stay bound to the adapter.
     */
    private TestAnswerAdapter<? extends BaseAnswerBean> mAdapter;
    private TestScoreAnswerBean mTestScoreAnswerBean;
    private TestJumpAnswerBean mTestJumpAnswerBean;

    private XToolBarLayout mXtoolbar;
    private TextView mTvTitle;

    private List<TestScoreAnswerBean.Questions.Answers> mScoreAnswerList = new ArrayList<>();
    private List<TestScoreAnswerBean.Questions> mScoreQuestionsList = new ArrayList<>();
    private List<TestJumpAnswerBean.Questions.Answers> mJumpAnswersList = new ArrayList<>();
    private List<TestJumpAnswerBean.Questions> mJumpQuestionList = new ArrayList<>();
    /**
     * Advances only in score mode; jump mode moves by jumpto and never updates it.
     */
    private int currentIndex = 0;
    private int score = 0;
    private int testType = 1;

    /**
     * Both start at 0 and are filled by getContentForScore from the result ranges before they are
     * sent to the result screen.
     */
    private int minScore = 0;
    private int maxScore = 0;
    private int payType = 0;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        XStatusBarHelper.translucent(this);
        XStatusBarHelper.setStatusBarDarkMode(this);
        jsonUrl = getIntent().getStringExtra("jsonUrl");
        // Missing extras default to jump mode (1) and payType 0.
        testType = getIntent().getIntExtra("type", 1);
        payType = getIntent().getIntExtra("payType", 0);
        idTestChannel = getIntent().getStringExtra("idTestChannel");
        idTestInfo = getIntent().getStringExtra("idTestInfo");
    }

    @Override
    protected void onCreate() {
        initView();
        loadData();
    }


    private void loadData() {
        // With no jsonUrl no request is made and the screen stays empty. Only success is handled,
        // and a type other than 1 or 2 parses nothing. Both branches read question 0, so the JSON
        // must contain at least one question.
        if (jsonUrl != null) {
            OkGo.<String>post(jsonUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    XLog.d("TestActivity：：：LLL=---> " + response.body());
                    if (testType == 2) { //分数测试。
                        mTestScoreAnswerBean = new Gson().fromJson(response.body(), TestScoreAnswerBean.class);
                        mScoreQuestionsList.addAll(mTestScoreAnswerBean.getQuestions());
                        mScoreAnswerList.addAll(mScoreQuestionsList.get(0).getAnswers());
                        currentIndex = 0;
                        mTvTitle.setText(mScoreQuestionsList.get(currentIndex).getTitle());
                        initAdapter(mScoreAnswerList);
                    } else if (testType == 1) { //跳转测试。
                        mTestJumpAnswerBean = new Gson().fromJson(response.body(), TestJumpAnswerBean.class);
                        // The first question's answers are shown first, and the whole question
                        // list is kept so that 1-based jumps can index into it.
                        mJumpAnswersList.addAll(mTestJumpAnswerBean.getQuestions().get(0).getAnswers());
                        mJumpQuestionList.addAll(mTestJumpAnswerBean.getQuestions());
                        currentIndex = 0;
                        mTvTitle.setText(mJumpQuestionList.get(currentIndex).getTitle());
                        initAdapter(mJumpAnswersList);
                    }
                }
            });
        }
    }

    private void initView() {
        mXtoolbar = findViewById(com.dravivel.constro.R.id.xtoolbar);
        mXtoolbar.setOnBackClickListener(new OnXToolBarBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mRecyclerView = findViewById(com.dravivel.constro.R.id.lv_test_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
    }


    /**
     * Builds a fresh adapter over the given list; in this class it runs once per successful load.
     */
    public void initAdapter(List<? extends BaseAnswerBean> mDatas) {
        mAdapter = new TestAnswerAdapter<>(com.dravivel.constro.R.layout.item_answer_layout, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAnswerClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // List interaction is disabled while the tap is processed and enabled again after
                // the refreshed list is shown.
                mRecyclerView.setEnabled(false);
                if (testType == 2) { //分数测试。
                    // Example: with three questions and taps on answers scoring 2, 3 and 5, score
                    // ends at 10. After the third tap currentIndex becomes 3, which is at least
                    // the size of 3, so the result screen opens.
                    score += mScoreAnswerList.get(position).getScore();
                    currentIndex++;
                    if (currentIndex >= mScoreQuestionsList.size()) {
                        startScoreResultActivity();
                        TestActivity.this.finish();
                        return;
                    }
                    mTvTitle.setText(mScoreQuestionsList.get(currentIndex).getTitle());
                    mScoreAnswerList.clear();
                    mScoreAnswerList.addAll(mScoreQuestionsList.get(currentIndex).getAnswers());
                } else if (testType == 1) { //跳转测试。
                    String jumpto = mJumpAnswersList.get(position).getJumpto();
                    // An empty jumpto shows a toast and leaves the current question in place.
                    if (TextUtils.isEmpty(jumpto)) {
                        ToastUtils.toast(mActivity, "数据有误，请联系客服。");
                        return;
                    }
                    // When timuType is "jump" (any case), every jumpto names a result key rather
                    // than a question.
                    if ("jump".equalsIgnoreCase(mTestJumpAnswerBean.getTimuType())) {
                        // 跳转到结果页。
                        startJumpResultActivity(jumpto);
                        TestActivity.this.finish();
                        return;
                    } else {
                        try {
                            // Otherwise jumpto is a 1-based question number: "3" shows
                            // mJumpQuestionList.get(2). Non-numeric text, values below 1 and
                            // values past the list end all reach the catch. Because get throws
                            // before clear, the current answers stay in place and only a toast is
                            // shown.
                            int index = Integer.parseInt(jumpto);
                            index -= 1;
                            if (index < 0) {
                                throw new Exception("wrong index");
                            }
                            mTvTitle.setText(mJumpQuestionList.get(index).getTitle());
                            mJumpAnswersList.clear();
                            mJumpAnswersList.addAll(mJumpQuestionList.get(index).getAnswers());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toast(mActivity, "数据有误，请联系客服。");
                        }
                    }
                }
                // Redraws with the answers of the question now shown.
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setEnabled(true);
            }
        });
    }

    /**
     * Sends the result text resolved from the key along with the ids and mode; no score is sent in
     * this mode.
     */
    private void startJumpResultActivity(String jumpKey) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonUrl", this.jsonUrl);
        bundle.putString("content", getJumpContent(jumpKey));
        bundle.putString("idTestChannel", this.idTestChannel);
        bundle.putString("idTestInfo", this.idTestInfo);
        bundle.putInt("testType", this.testType);
        AppUtils.startActivity(mActivity, bundle, TestResultActivity.class);
    }

    /**
     * Returns the content of the first result whose key equals jumpKey, otherwise the fixed
     * fallback sentence.
     */
    private String getJumpContent(String jumpKey) {
        String content = "骚年，你太强了，我都算不出来你的结果了~";
        List<TestJumpAnswerBean.Result> results = mTestJumpAnswerBean.getResult();
        for (TestJumpAnswerBean.Result result : results) {
            if (result.getResult().equals(jumpKey))
                return result.getContent();
        }
        return content;
    }

    private void startScoreResultActivity() {
        Bundle bundle = new Bundle();
        // getContentForScore runs while the bundle is built, before minScore and maxScore are put,
        // so those two entries carry the range it has just computed.
        bundle.putString("content", getContentForScore(score));
        bundle.putString("jsonUrl", this.jsonUrl);
        bundle.putString("idTestChannel", this.idTestChannel);
        bundle.putString("idTestInfo", this.idTestInfo);
        bundle.putInt("score", this.score);
        bundle.putInt("minScore", this.minScore);
        bundle.putInt("maxScore", this.maxScore);
        bundle.putInt("testType", testType);
        bundle.putInt("payType", payType);
        XLog.d("ScoreResult: " + bundle.toString());
        AppUtils.startActivity(this, bundle, TestResultActivity.class);
    }

    /**
     * Scans every range, and the bounds are inclusive; a later matching range overrides an earlier
     * one. Since minScore starts at 0, only negative lower bounds change it. Example: ranges 5–10
     * and 11–20 with score 10 give the first range's content, minScore 0 and maxScore 20.
     */
    private String getContentForScore(int score) {
        String content = "骚年，你太强了，我都算不出来你的结果了~";
        List<TestScoreAnswerBean.Result> results = mTestScoreAnswerBean.getResult();
        for (TestScoreAnswerBean.Result result : results) {
            int max = result.getMaxScore();
            int min = result.getMinScore();
            maxScore = Math.max(max, maxScore);
            minScore = Math.min(min, minScore);
            if (score <= max && score >= min) {
                content = result.getContent();
            }
        }
        return content;
    }

    @Override
    protected int getLayoutId() {
        return com.dravivel.constro.R.layout.activity_test;
    }
}
