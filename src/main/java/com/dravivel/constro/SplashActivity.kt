/*
 * Runs the launch screen: it turns the logo and caption into view with a one-second rotation, and
 * two seconds later it branches on whether the user has already accepted the privacy policy. If
 * consent was given earlier, ad setup runs, and its callback either shows a splash ad in
 * adContainer or opens MainActivity. If not, a privacy dialog that cannot be dismissed appears:
 * agreeing records consent and opens MainActivity, and refusing closes the app. Every exit through
 * finish plays a fade transition.
 */
package com.dravivel.constro

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calvilia.common.base.BaseActivity
import com.calvilia.common.base.stack.StackManager
import com.calvilia.common.utils.rxjava.RxjavaUtils
import com.calvilia.common.utils.utils.OsUtils
import com.calvilia.common.widget.roundview.XCircleImageView
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.xdialog.privacy.PrivacyDialog
import com.calvilia.xlog.XLog
import com.dravivel.constro.ad.ADHelper
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LoginUtils

class SplashActivity : BaseActivity() {

    /**
     * Hosts the splash ad, and is made visible only when ad setup reports that ads should be
     * shown.
     */
    private lateinit var adContainer: FrameLayout
    private lateinit var adSkipView: View

    override fun onCreate() {
        adContainer = findViewById(R.id.ad_container)
        adSkipView = findViewById(R.id.ad_skip_view)
        val tv_desc: TextView = findViewById(R.id.tv_desc)
        tv_desc.text = OsUtils.getAppName(this) + "用心爱着你"
        val animatorSet = AnimatorSet()
        val key = "rotationY"
        // Both views start at 180 degrees around the vertical axis and turn to 360, so each ends
        // facing front when the 1000 ms run finishes.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(findViewById<XCircleImageView>(R.id.iv_logo), key, 180f, 360f),
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_desc), key, 180f, 360f)
        )
        animatorSet.duration = 1000
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            // Making the splash layout, logo and caption visible here ties their appearance to the
            // moment the rotation begins.
            override fun onAnimationStart(animation: Animator) {
                findViewById<LinearLayout>(R.id.ll_splash).visibility = View.VISIBLE
                findViewById<View>(R.id.iv_logo).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_desc).visibility = View.VISIBLE
            }
        })
        animatorSet.start()
        // The 2000 ms wait outlasts the 1000 ms animation, so the turn finishes before an ad or
        // the dialog takes over the screen.
        RxjavaUtils.delay(2000) {
            if (LoginUtils.get().isAgreePrivacy()) {
                initMoneyMaker()
            } else {
                // Ad data is initialised with no callback, so nothing here waits on its result;
                // after consent, the dialog's agree path goes straight to MainActivity rather than
                // through initMoneyMaker.
                ADHelper.getInstance().initADData(this, null)
                showAgreeDialog()
            }
        }
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Routes on the ad setup result: a true flag replaces the logo screen with the splash ad,
     * while a false flag or a failure goes to MainActivity.
     */
    private fun initMoneyMaker() {
        ADHelper.getInstance().initADData(this, object : ADHelper.OnInitCallback {
            override fun onSuccess(isShowAD: Boolean) {
                XLog.d("HttpHelper==> SplashActivity onSuccess isShowAd $isShowAD")
                if (isShowAD) {
                    showSplashAd()
                } else {
                    startMain()
                }
            }

            override fun onFailed() {
                XLog.d("HttpHelper==> SplashActivity onFailed")
                startMain()
            }
        })
    }

    private fun showSplashAd() {
        adContainer.visibility = View.VISIBLE
        // The logo layout is hidden so that only the ad occupies the screen.
        findViewById<LinearLayout>(R.id.ll_splash).visibility = View.GONE
        ADHelper.getInstance().showSplashAD(this, "splash", adContainer, adSkipView, 5)
    }

    /**
     * Finishing after the launch removes the splash from the back stack, so pressing Back in
     * MainActivity does not return here.
     */
    private fun startMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Back presses and outside taps are disabled, so the user must choose agree or refuse; the
     * policy and agreement links open routed screens while the dialog stays up.
     */
    private fun showAgreeDialog() {
        PrivacyDialog.Builder(this)
            .setPrivacyTipsColor(ContextCompat.getColor(this, R.color.title_color))
            .setBgColor(ContextCompat.getColor(this, R.color.dialog_bg_color))
            .setAgreeBgColor(ContextCompat.getColor(this, R.color.app_theme_color))
            .setAgreeBtnRadius(
                XDisplayHelper.dp2px(
                    this,
                    16f
                )
            )
            .setMessage(getString(R.string.policy_privacy_content, OsUtils.getAppName(this)))
            .setTitle(getString(R.string.policy_worm_tips))
            .setTitleColor(ContextCompat.getColor(this, R.color.title_color))
            .setMessageColor(ContextCompat.getColor(this, R.color.sub_title_color))
            .setAgreeText(getString(R.string.policy_agree))
            .setCancelText(getString(R.string.policy_refuse_and_exit))
            .setCancelable(false)
            .setCanOutSideTouchable(false)
            .setPrivacyText(getString(R.string.policy_privacy))
            .setAssociationText(getString(R.string.user_association))
            .setPrivacyClickListener { _, _ ->
                RouterUtils.navigation(mActivity, "/user/PrivacyActivity")
            }.setAssociationClickListener { _, _ ->
                RouterUtils.navigation(mActivity, "/user/AssociationActivity")
            }.setAgreeClickListener { dialog, _ ->
                dialog.dismiss()
                // Consent is saved before data collection starts, so later launches take the
                // isAgreePrivacy branch.
                LoginUtils.get().agreePrivacy()
                DataCollector.init(this.applicationContext)
                startMain()
            }.setCancelClickListener { dialog, _ ->
                dialog.dismiss()
                // Refusing finishes this screen first and then asks the stack manager to exit the
                // whole app.
                finish()
                StackManager.get().exitApp()
            }.build().show()
    }

    override fun finish() {
        // Setting the transition before super.finish applies the fade to every exit, including the
        // ones after startMain and after a refusal.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.finish()
    }
}
