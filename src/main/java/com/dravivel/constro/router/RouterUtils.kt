/*
 * Turns a RouterPath key into a navigation; the shorter overloads fill in an empty Bundle and
 * request code 0 and pass everything to the four-argument form. That form first handles the
 * web-page keys by opening them through ChromeUtils and returning early. Every other known key is
 * mapped to an Activity class on a new Intent. Extras are attached only when the bundle has
 * content, and the request code chooses between a plain start and a start for result. An unknown
 * key is logged and dropped, so nothing opens and no exception is raised.
 */
package com.dravivel.constro.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.calvilia.chrome.utils.ChromeUtils
import com.calvilia.common.utils.utils.AppUtils
import com.calvilia.xlog.XLog
import com.dravivel.constro.MainActivity
import com.dravivel.constro.SplashActivity
import com.dravivel.constro.hearttest.HeartTestActivity
import com.dravivel.constro.login.LoginActivity
import com.dravivel.constro.login.RegisterActivity
import com.dravivel.constro.login.ThirdLoginActivity
import com.dravivel.constro.test.ui.NormalTestIntroActivity
import com.dravivel.constro.test.ui.TestActivity
import com.dravivel.constro.test.ui.TestResultActivity
import com.dravivel.constro.testpro.TestIntroduceActivity
import com.dravivel.constro.testpro.TestProActivity
import com.dravivel.constro.testpro.TestProResultActivity
import com.dravivel.constro.user.AboutUsActivity
import com.dravivel.constro.user.BuyVIPActivity
import com.dravivel.constro.user.ChooseStarActivity
import com.dravivel.constro.user.CollectionActivity
import com.dravivel.constro.user.FQAActivity
import com.dravivel.constro.user.FeedbackActivity
import com.dravivel.constro.user.HistoryActivity
import com.dravivel.constro.user.SettingsActivity
import com.dravivel.constro.user.SignActivity
import com.dravivel.constro.user.ThemeChooseActivity
import com.dravivel.constro.user.UseHelperActivity
import com.dravivel.constro.user.UserInfoActivity
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.Utils

object RouterUtils {

    /**
     * Plain start with no extras: the empty Bundle and request code 0 lead to
     * AppUtils.startActivity, so navigation(ctx, RouterPath.LOGIN) opens LoginActivity with no
     * extras.
     */
    fun navigation(context: Context, path: String) {
        navigation(context, path, Bundle())
    }

    /**
     * Passes request code 0, so the screen is started without waiting for a result.
     */
    fun navigation(context: Context, path: String, bundle: Bundle) {
        navigation(context, path, bundle, 0)
    }

    fun navigation(context: Context, path: String, bundle: Bundle, requestCode: Int) {
        when (path) {
            // Keys in this first match never build an Intent; each opens a web page and returns,
            // so the request code is ignored for them, and the bundle too except for WEB_URL.
            RouterPath.ASSOCIATION -> {
                //用户协议
                ChromeUtils.jumpToChrome(
                    context,
                    Utils.getUserServiceUrl(context),
                    "用户协议",
                    ""
                )
                // Records the click with the same URL that was opened, using an empty string when
                // the URL lookup returns null.
                DataCollector.event(context, "点击事件", "用户协议", Utils.getUserServiceUrl(context)?:"")
                return
            }
            RouterPath.PRIVACY -> {
                //隐私政策
                ChromeUtils.jumpToChrome(context, Utils.getPrivacyPolicyUrl(context), "隐私政策", "")
                DataCollector.event(context, "点击事件", "隐私政策", Utils.getPrivacyPolicyUrl(context)?:"")
                return
            }
            RouterPath.WEB_URL -> {
                // An empty bundle opens nothing and still returns, so WEB_URL needs at least one
                // extra; url is passed on as read, while a missing title or image becomes an empty
                // string.
                if (!bundle.isEmpty) {
                    val url = bundle.getString("url")
                    val title = bundle.getString("title") ?: ""
                    val image = bundle.getString("image") ?: ""
                    ChromeUtils.jumpToChrome(
                        context,
                        url,
                        title,
                        image
                    )
                }
                return
            }
        }

        // This is reached only for keys not handled above; the second match only sets the target
        // class.
        val intent = Intent()
        when (path) {
            // Also matches USE_HELP, because both constants hold the same string.
            RouterPath.CUSTOM_SERVICE -> {
                intent.setClass(context, UseHelperActivity::class.java)
            }
            RouterPath.FEED_BACK -> {
                intent.setClass(context, FeedbackActivity::class.java)
            }
            RouterPath.HEART_TEST -> {
                intent.setClass(context, HeartTestActivity::class.java)
            }
            RouterPath.SPLASH -> {
                intent.setClass(context, SplashActivity::class.java)
            }
            RouterPath.SIGN -> {
                intent.setClass(context, SignActivity::class.java)
            }
            RouterPath.TEST_PRO_START -> {
                intent.setClass(context, TestProActivity::class.java)
            }
            RouterPath.HISTORY -> {
                intent.setClass(context, HistoryActivity::class.java)
            }
            RouterPath.TEST_START -> {
                intent.setClass(context, TestActivity::class.java)
            }
            RouterPath.FQA -> {
                intent.setClass(context, FQAActivity::class.java)
            }
            RouterPath.SETTINGS -> {
                intent.setClass(context, SettingsActivity::class.java)
            }
            RouterPath.ABOUT_US -> {
                intent.setClass(context, AboutUsActivity::class.java)
            }
            RouterPath.NORMAL_TEST_INTRO -> {
                intent.setClass(context, NormalTestIntroActivity::class.java)
            }
            RouterPath.CHOOSE_STAR -> {
                intent.setClass(context, ChooseStarActivity::class.java)
            }
            RouterPath.COLLECTIONS -> {
                intent.setClass(context, CollectionActivity::class.java)
            }
            RouterPath.REGISTER -> {
                intent.setClass(context, RegisterActivity::class.java)
            }
            RouterPath.TEST_PRO_RESULT -> {
                intent.setClass(context, TestProResultActivity::class.java)
            }
            RouterPath.TEST_RESULT -> {
                intent.setClass(context, TestResultActivity::class.java)
            }
            RouterPath.THEME_CHOOSE -> {
                intent.setClass(context, ThemeChooseActivity::class.java)
            }
            RouterPath.BUY_VIP -> {
                intent.setClass(context, BuyVIPActivity::class.java)
            }
            RouterPath.TEST_INTRODUCE -> {
                intent.setClass(context, TestIntroduceActivity::class.java)
            }
            RouterPath.LOGIN -> {
                intent.setClass(context, LoginActivity::class.java)
            }
            RouterPath.LOGIN_THIRD -> {
                intent.setClass(context, ThirdLoginActivity::class.java)
            }
            RouterPath.USER_INFO -> {
                intent.setClass(context, UserInfoActivity::class.java)
            }
            RouterPath.MAIN_ACTIVITY -> {
                intent.setClass(context, MainActivity::class.java)
            }
            else -> {
                // An unmatched key, a mistyped string included, is only logged at debug level, and
                // the call returns without starting anything.
                XLog.d("RouteUtils: this path ' $path ' is not found")
                return
            }
        }

        // Copies every bundle entry into the Intent's extras; an empty bundle is skipped.
        if (!bundle.isEmpty) {
            intent.putExtras(bundle)
        }
        // requestCode 0 means a plain start without waiting for a result
        if (requestCode == 0) {
            AppUtils.startActivity(context, intent)
        } else {
            // Any non-zero code, negative ones included, goes through the Activity-only path
            // below.
            startActivityForResult(context, intent, requestCode)
        }
    }

    /**
     * Only an Activity can start another one for a result, so any other Context, such as an
     * Application, makes this throw a RuntimeException instead of opening the screen.
     */
    private fun startActivityForResult(context: Context, intent: Intent, requestCode: Int) {
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            throw RuntimeException("context is not instanceof Activity, please use 'cc.setContext(Activity *)' where you use CC")
        }
    }
}
