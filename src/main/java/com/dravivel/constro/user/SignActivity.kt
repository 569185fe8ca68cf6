/*
 * Shows a daily check-in screen with a horizontal row of per-day rewards, the user's score total
 * and a button that posts today's check-in. onCreate starts two independent requests: one fills
 * the day list and sets the button state, the other reads the video reward settings. signDays
 * counts the signed entries and is also the index of the next day to claim, so a successful
 * check-in increments it and marks entry signDays - 1. After success, the stored user record from
 * LoginUtils is updated locally and a LoginEvent is posted through LiveEventUtils.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardLinearLayout
import com.calvilia.common.widget.checkbox.XCheckBox
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.d
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.dravivel.constro.R
import com.dravivel.constro.dialog.SignDialogWithAD
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.user.bean.SignBean
import com.dravivel.constro.user.bean.SignConfigResponse
import com.dravivel.constro.user.bean.SignData
import com.dravivel.constro.user.bean.SignResponse
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseResponse
import com.elremex.constellation.base.api.Callback
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : BaseActivity() {

    // Created in initView and bound to mSignBeanList, so calling notifyDataSetChanged after
    // editing the list is what redraws the rows.
    private var mSignAdapter: BaseQuickAdapter<SignBean, BaseViewHolder>? = null
    // Payload from loadGoldRecorder. It stays null until that request succeeds, and until then a
    // tap on the check-in button does nothing.
    private var mData: SignData? = null
    // checkSignDays sets this by counting is_sign entries, and signToday adds one. With entries 0
    // and 1 signed it is 2, and mSignBeanList[2] holds today's reward.
    var signDays = 0
    // Snapshot of mData.signToday taken at load time. signToday updates mData.signToday instead of
    // this field.
    private var isSignedToday = false
    // Index i is shown as day i + 1. Each successful load appends to this list with addAll, and it
    // is never cleared here.
    private val mSignBeanList = ArrayList<SignBean>()

    // 激励视频开关
    private var mVideoOpen = false

    // 签到可获得的视频奖励积分
    private var videoScore = "0"

    override fun getLayoutId(): Int {
        return R.layout.activity_sign
    }

    // Runs before the layout is set, so the translucent status bar is in place when the content is
    // drawn.
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    // initView runs first so the views and the adapter exist before either request's callback
    // touches them. The two requests may finish in either order.
    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        initView()
        loadGoldRecorder()
        getSignConfig()
        initListener()
    }

    private fun initListener() {
        // Ignores taps until mData arrives, and shows a toast instead of posting when the server
        // reported today as already signed.
        tv_sign_btn.setOnClickListener {
            if (mData == null) return@setOnClickListener
            if (mData!!.signToday) {
                ToastUtils.toast(mActivity, "今天已经签到了，请明天再来吧~")
                return@setOnClickListener
            }
            signToday()
        }
        // Both video views open the same dialog as a successful check-in, which reads its day and
        // reward from signDays - 1.
        iv_watch_video.setOnClickListener {
            showSignSuccessDialog()
        }
        // 激励视频 默认隐藏
        iv_watch_video.visibility = View.GONE
        // getSignConfig changes only isEnabled, so these views stay hidden in the code shown.
        tv_watch_video.visibility = View.GONE
        tv_watch_video.setOnClickListener {
            showSignSuccessDialog()
        }
    }


    // The button is disabled while the request runs, re-enabled on any reply, then disabled again
    // when status is 0.
    private fun signToday() {
        tv_sign_btn.isEnabled = false
        val params: MutableMap<String, Any?> = BaseApi.getCommonParams()
        // Sends today's reward as a string, or "0" when the entry has none. checkSignDays disables
        // the button once signDays reaches the list size, which keeps this index in range.
        params["score"] = (mSignBeanList[signDays].score ?: "0") as Any?
        // 点击事件 统计
        DataCollector.event(
            mActivity,
            "点击事件",
            "签到", "签到:第${signDays + 1}天"
        )
        // The raw body is parsed as BaseResponse. Only status 0 counts as success, and any other
        // status changes nothing but the button's enabled state.
        BaseApi.post("http://203.0.113.1:8098/app/TAppSignC/signInfo", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String) {
                tv_sign_btn.isEnabled = true
                d { "signToday: result:" + result }
                val baseResponse = Gson().fromJson(result, BaseResponse::class.java)
                if (baseResponse.status == 0) {
                    // Incrementing first makes signDays - 1 point at the entry just claimed: for
                    // example, 2 becomes 3 and entry 2 is marked signed.
                    signDays++
                    // 签到成功 天数+1
                    mData!!.signToday = true

                    tv_sign_btn.isEnabled = false
                    tv_sign_btn.text = "今日已签到"
                    mSignBeanList[signDays - 1].is_sign = true
                    mSignAdapter?.notifyDataSetChanged()
                    // 更新用户信息&积分
                    val userInfo = LoginUtils.get().userInfo
                    if (userInfo != null) {
                        userInfo.sign_total_score =
                            userInfo.sign_total_score + (mSignBeanList[signDays - 1].score ?: "0").toInt()
                        LoginUtils.get().saveUserInfo(userInfo)
                        tv_score.text = "" + userInfo.sign_total_score

                        // This label uses the real list size, while the default label in initView
                        // uses 7.
                        tv_sign_days.text = "已经签到" + signDays + "天/" + mSignBeanList.size + "天";
                        // The user record is saved before the event is posted.
                        LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                    }

                    // 显示签到成功对话框
                    showSignSuccessDialog()
                }
            }

            override fun onFailure(error: HttpError) {
                tv_sign_btn.isEnabled = true
                ToastUtils.toast(mActivity, "服务器开小差了,请一会再来试吧~")
            }
        })
    }

    // Shows signDays as the day number and entry signDays - 1 as the reward, so it needs at least
    // one signed day. The video score and switch keep their defaults, "0" and false, until
    // getSignConfig returns.
    private fun showSignSuccessDialog() {
        val mSignDialogWithAD = SignDialogWithAD(
            this,
            "" + signDays,
            (mSignBeanList[signDays - 1].score ?: "0").toString(),
            videoScore,
            mVideoOpen
        )
        mSignDialogWithAD.show()
    }

    // Sets up the back button, the pull bounce, the rule link and the day row. The check-in button
    // starts disabled until loadGoldRecorder decides its state.
    private fun initView() {
        mToolBar.setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(view: View) {
                finish()
            }
        })

        // 回弹效果
        RefreshUtils.bounce(mSwipeRefresh)
        // 默认设置不能签到
        tv_sign_btn.isEnabled = false
        // 总积分
        tv_score.text = "" + (LoginUtils.get().userInfo?.sign_total_score ?: 0)
        // 签到天数 默认
        tv_sign_days.text = "已经签到" + signDays + "天/" + 7 + "天";

        // 点击签到规则
        tv_sign_rule.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", "http://203.0.113.2:8987/service/signRule.html")
            RouterUtils.navigation(mActivity, "/chrome/WebActivity", bundle)
            DataCollector.event(
                mActivity,
                "点击事件",
                "签到规则", "查看签到规则"
            )
        }

        // A horizontal LinearLayoutManager lays the days out in a single row.
        recycler_sign.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mSignAdapter = object : BaseQuickAdapter<SignBean, BaseViewHolder>(
            R.layout.item_sign_list_layout,
            mSignBeanList
        ) {
            override fun convert(helper: BaseViewHolder, item: SignBean) {
                // The day label comes from the adapter position, so the labels follow list order
                // and not any field of the item.
                helper.setText(R.id.tv_day, "第" + (helper.adapterPosition + 1) + "天")
                val tv_gold_reward = helper.getView<XTextView>(R.id.tv_gold_reward)
                tv_gold_reward.text = item.score
                val cbox_icon = helper.getView<XCheckBox>(R.id.cbox_icon)
                val ll_sign = helper.getView<XCardLinearLayout>(R.id.ll_sign)
                val signed = item.is_sign
                cbox_icon.isChecked = signed
                // Disables the reward text on days already claimed.
                tv_gold_reward.isEnabled = !signed
                // Only signed rows get a replaced background; unsigned rows keep the background
                // from the layout.
                if (signed) {
                    ll_sign.clearBackgrounds()
                    ll_sign.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.app_signed_bg_color
                        )
                    )
                }
            }
        }
        recycler_sign.adapter = mSignAdapter
    }

    // 加载签到模块数据
    private fun loadGoldRecorder() {
        // Unlike the other two requests, this one sends null params.
        BaseApi.post(
            "http://203.0.113.1:8098/app/TAppScoreRecordC/list",
            null,
            object : Callback<SignResponse?>() {
                override fun onSuccess(data: SignResponse?) {
                    d { "loadGoldRecorder: result:" + data }
                    // The button label and enabled state follow signToday, and a missing payload
                    // counts as not signed, which enables the button.
                    mData = data?.data
                    isSignedToday = mData?.signToday ?: false
                    d { "loadGoldRecorder: isSignedTody:$isSignedToday" }
                    if (isSignedToday) {
                        tv_sign_btn.text = "今日已签到"
                        tv_sign_btn.isEnabled = false
                        d { "loadGoldRecorder: isSignedTody:今日已签到" }
                    }
                    if (!isSignedToday) {
                        tv_sign_btn.isEnabled = true
                        tv_sign_btn.text = "签到领积分"
                        d { "loadGoldRecorder: isSignedTody:签到领积分" }
                    }
                    // checkSignDays runs after the append and may disable the button again when
                    // every day is claimed, overriding the enable above.
                    mData?.list?.let {
                        mSignBeanList.addAll(it)
                        mSignAdapter?.notifyDataSetChanged()
                        checkSignDays()
                    }
                }

                override fun onFailure(error: HttpError) {
                    ToastUtils.toast(mActivity, "数据获取失败，请重试~")
                }
            })
    }

    // Counts on top of the current signDays rather than from zero. With 7 entries and 3 signed,
    // the label reads 3 of 7 and the title shows entry 3's score; with all 7 signed, the
    // completion title appears and the button is disabled.
    private fun checkSignDays() {
        for (item in mSignBeanList) {
            if (item.is_sign) {
                signDays++
            }
        }
        tv_sign_days.text = "已经签到" + signDays + "天/" + mSignBeanList.size + "天";
        if (signDays >= mSignBeanList.size) {
            tv_sign_title.text = "本轮签到任务已经完毕"
            tv_sign_btn.isEnabled = false
            return
        }
        tv_sign_title.text = "明日签到可得" + mSignBeanList[signDays].score + "积分"
        tv_sign_btn.isEnabled = true
    }

    // Only the first config entry is used; it supplies videoScore and the video switch.
    private fun getSignConfig() {
        BaseApi.post(
            "http://203.0.113.1:8098/app/TAppSignConfigC/list",
            BaseApi.getCommonParams(),
            object : Callback<SignConfigResponse?>() {
                override fun onFailure(error: HttpError) {
                    ToastUtils.toast(
                        mActivity,
                        "数据请求失败"
                    )
                }

                override fun onSuccess(response: SignConfigResponse?) {
                    if (response?.data != null) {
                        val data = response.data!![0]
                        videoScore = data.videScore
                        mVideoOpen = data.videoIsOpen.toBoolean()
                        // 默认开启激励视频
                        mVideoOpen=true
                        // This sets only the enabled state, and the visibility stays as
                        // initListener left it.
                        tv_watch_video.isEnabled = mVideoOpen
                        iv_watch_video.isEnabled = mVideoOpen
                    }
                }
            })
    }
}
