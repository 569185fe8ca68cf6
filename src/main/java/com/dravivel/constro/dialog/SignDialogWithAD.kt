/*
 * Shows a check-in result dialog with the day count and the score earned; when ads are enabled, it
 * embeds an express ad and may offer a reward video. The button's role is decided at bind time:
 * with ads on and the video option open, it starts the reward ad, and otherwise it only dismisses
 * the dialog. A reward event posts a score record to the server and closes the dialog. show adds a
 * fresh instance to the activity, and for one already added it only commits a show transaction.
 */
package com.dravivel.constro.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardFrameLayout
import com.calvilia.xdialog.base.BaseDialogFragment
import com.calvilia.xdialog.base.ViewHolder
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.dorrilor.adcore.base.ADCallback
import com.dravivel.constro.R
import com.dravivel.constro.ad.ADHelper
import com.elremex.constellation.base.api.BaseApi

/**
 * Counts and scores arrive as ready-made strings and are inserted into the text as they are;
 * isVideoOpen defaults to true, so the reward option is offered unless a caller turns it off.
 */
class SignDialogWithAD(
    var activity: AppCompatActivity,
    var signDays: String,
    var score: String,
    var videoScore: String,
    var isVideoOpen: Boolean = true
) : BaseDialogFragment() {

    override fun intLayoutId(): Int {
        return R.layout.dialog_sign_ad
    }

    /**
     * Runs at construction, so cancelability, size, centring and the scale animation are set
     * before the fragment is ever shown.
     */
    init {
        setCancelable(true)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.CENTER)
        setAnimStyle(R.style.XP_Animation_Scale)
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseDialogFragment) {
        holder?.let {
            val adLayout = it.findViewById<XCardFrameLayout>(R.id.ll_ad_container)
            val tvVideo = it.findViewById<TextView>(R.id.tv_video)
            val ivClose = it.findViewById<ImageView>(R.id.iv_close)
            val tvSignDay = it.findViewById<TextView>(R.id.tv_sign_day)
            val tvScore = it.findViewById<TextView>(R.id.tv_score_get)
            ivClose.setOnClickListener { dismiss() }
            tvScore.text = "${score}积分已到账"
            tvSignDay.text = "恭喜你成功签到${signDays}天"
            // The express ad and the reward video are wired up only when the ad helper reports ads
            // enabled; otherwise the container is hidden and the button just closes the dialog.
            if (ADHelper.getInstance().isShowAd()) {
                adLayout.visibility = View.VISIBLE
                initExpressAD(adLayout)
                if (isVideoOpen) {
                    tvVideo.text = "观看视频再得${videoScore}金币"
                }
                if (!isVideoOpen) {
                    tvVideo.text = "知道了"
                }
                // isVideoOpen is read again at click time, so changing the public property after
                // binding alters the action but not the label.
                tvVideo.setOnClickListener {
                    if (isVideoOpen) startRewardVideo() else dismiss()
                }
            } else {
                adLayout.visibility = View.GONE
                tvVideo.text = "知道了"
                tvVideo.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    /**
     * The sign_exp_ad express ad is placed on any successful init, whatever the isShowAD flag
     * says; on failure, the container stays visible but empty.
     */
    private fun initExpressAD(adContainer: ViewGroup) {
        ADHelper.getInstance().initADData(activity, object : ADHelper.OnInitCallback {
            override fun onSuccess(isShowAD: Boolean) {
                ADHelper.getInstance().showExpressAD(activity, "sign_exp_ad", adContainer)
            }

            override fun onFailed() {

            }

        })
    }

    private var isRewarded = false
    private fun startRewardVideo() {
        ADHelper.getInstance().showRewardAD(activity, "sign_score_video", object : ADCallback() {
            override fun onReward() {
                // Only the common params are sent, and a toast appears only when the returned
                // status is 0.
                BaseApi.post("http://203.0.113.10:8098/app/TAppScoreRecordC/saveRecord", BaseApi.getCommonParams(),
                    object : StringCallBack() {
                        override fun onSuccess(status: Int, result: String?) {
                            dismissAllowingStateLoss()
                            if (status == 0) {
                                ToastUtils.toast(activity, "奖励积分已到账")
                            }
                        }

                        override fun onFailure(error: HttpError?) {
                            dismissAllowingStateLoss()
                        }
                    })
                // The dialog is dismissed as soon as the post call returns, not in its callbacks,
                // so the success toast shows after the dialog has already closed; both callbacks
                // dismiss once more.
                dismissAllowingStateLoss()
            }

            override fun onADLoaded() {
                super.onADLoaded()
            }

            override fun onADShow() {
                super.onADShow()
            }

            override fun onADClose() {
                super.onADClose()
            }
        })
    }

    /**
     * The first call adds the fragment through the activity's manager; once the fragment is added
     * or visible, a show transaction is committed on the same instance instead, with state loss
     * allowed.
     */
    fun show() {
        if (!isAdded && !isVisible) {
            show(activity.supportFragmentManager)
        } else {
            activity.supportFragmentManager.beginTransaction().show(this)
                .commitAllowingStateLoss()
        }
    }

}
