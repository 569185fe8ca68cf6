/*
 * Builds the settings screen: onCreate wires each row to its action and sets the login button and
 * account-deletion row from the login state in LoginUtils. LoginEvent keeps that state in sync.
 * Logging out or deleting the account clears user info and posts an event, and the observer set up
 * in onCreate reads isLogin again to update the label and the row's visibility. Account deletion
 * goes through a confirmation dialog, a progress dialog and a POST, and its callback picks success
 * or failure. The WeChat and QQ helpers start outside apps by intent and catch launch errors.
 */
package com.dravivel.constro.user

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.isNULL
import com.calvilia.common.utils.expands.isNotNULL
import com.calvilia.common.utils.utils.CacheUtils
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardTextView
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xdialog.CustomDialog
import com.calvilia.xdialog.base.BaseDialogFragment
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.cells.CommonItemView
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.dravivel.constro.R
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils

class SettingsActivity : BaseActivity() {

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this) // 全透明
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this,true)
        RefreshUtils.bounce(findViewById(R.id.mSwipeRefresh))
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener{
            override fun onBackClick(v: View?) {
                finish()
            }
        })
        // initShadow finds its rows by id, so it must run after the layout from getLayoutId is in
        // place.
        initShadow()
        findViewById<CommonItemView>(R.id.item_add_wechat_group).setOnClickListener {
            openWechat(this)
        }
        findViewById<CommonItemView>(R.id.item_add_qq_group).setOnClickListener {
            // The number passed is empty, so openQQ takes its toast branch and does not start QQ.
            openQQ(this, "")
        }
        findViewById<CommonItemView>(R.id.item_night_mode).setVisibility(View.GONE)
        findViewById<CommonItemView>(R.id.item_night_mode).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/ThemeChooseActivity")
        }

        // The size is read once, when the screen is created.
        findViewById<CommonItemView>(R.id.item_cache).setSubText(CacheUtils.getTotalCacheSize(mActivity))
        findViewById<CommonItemView>(R.id.item_cache).setOnClickListener {
            CacheUtils.clearCache(this@SettingsActivity);
            // After clearing, the label is set to a fixed zero instead of measuring the cache
            // again.
            findViewById<CommonItemView>(R.id.item_cache).setSubText("0M")
        }

        findViewById<CommonItemView>(R.id.item_destroy_account).setOnClickListener {
            destroyAccount()
        }
        // The delete-account row is shown only to a logged-in user; destroyAccount checks isLogin
        // again before it opens the dialog.
        findViewById<CommonItemView>(R.id.item_destroy_account).setVisibility(if (LoginUtils.get().isLogin) View.VISIBLE else View.GONE)
        findViewById<XCardTextView>(R.id.tv_login).text = if (LoginUtils.get().isLogin) "退出登录" else "登录"
        // Each LoginEvent, posted here or elsewhere, makes this screen read isLogin again, so a
        // login that finishes in another screen also updates the row and the button label.
        LiveEventUtils.get(LoginEvent::class.java).observe(this){
            findViewById<CommonItemView>(R.id.item_destroy_account).setVisibility(if (LoginUtils.get().isLogin) View.VISIBLE else View.GONE)
            if (LoginUtils.get().isLogin) {
                findViewById<XCardTextView>(R.id.tv_login).text = "退出登录"
            } else {
                findViewById<XCardTextView>(R.id.tv_login).text = "登录"
            }
        }
        if (LoginUtils.get().isLogin) {
            findViewById<XCardTextView>(R.id.tv_login).text = "退出登录"
        } else {
            findViewById<XCardTextView>(R.id.tv_login).text = "登录"
        }
        // One button toggles: when logged in it logs out on the spot, and otherwise it opens the
        // login screen without changing any state here.
        findViewById<XCardTextView>(R.id.tv_login).setOnClickListener {
            if (LoginUtils.get().isLogin) {
                LoginUtils.get().clearUserInfo()
                // Posting the event lets the observer above hide the delete-account row. The label
                // is also set directly on the next line.
                LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                findViewById<XCardTextView>(R.id.tv_login).text = "登录"
            } else {
                RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
            }
        }
        findViewById<CommonItemView>(R.id.item_aboutus).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/AboutUsActivity")
        }
    }

    /**
     * Gives four rows the same shadow: 2dp elevation, half alpha and black.
     */
    private fun initShadow(){
        findViewById<CommonItemView>(R.id.item_destroy_account).setShadowElevation(XDisplayHelper.dp2px(mActivity, 2))
        findViewById<CommonItemView>(R.id.item_destroy_account).setShadowAlpha(1f / 2)
        findViewById<CommonItemView>(R.id.item_destroy_account).setShadowColor(Color.BLACK)

        findViewById<CommonItemView>(R.id.item_cache).setShadowElevation(XDisplayHelper.dp2px(mActivity, 2))
        findViewById<CommonItemView>(R.id.item_cache).setShadowAlpha(1f / 2)
        findViewById<CommonItemView>(R.id.item_cache).setShadowColor(Color.BLACK)

        findViewById<CommonItemView>(R.id.item_night_mode).setShadowElevation(XDisplayHelper.dp2px(mActivity, 2))
        findViewById<CommonItemView>(R.id.item_night_mode).setShadowAlpha(1f / 2)
        findViewById<CommonItemView>(R.id.item_night_mode).setShadowColor(Color.BLACK)

        findViewById<CommonItemView>(R.id.item_aboutus).setShadowElevation(XDisplayHelper.dp2px(mActivity, 2))
        findViewById<CommonItemView>(R.id.item_aboutus).setShadowAlpha(1f / 2)
        findViewById<CommonItemView>(R.id.item_aboutus).setShadowColor(Color.BLACK)
    }

    /**
     * The dialog's positive button starts the request. The negative button and touches outside the
     * dialog only close it.
     */
    private fun destroyAccount() {
        if (LoginUtils.get().isLogin) {
            CustomDialog.Builder(mActivity)
                .setTitle("注销账户")
                .setMessage("注销账户会清空个人相关所有信息，确认要注销吗？")
                .setPositiveButtonText("注销")
                .setNegativeButtonText("取消")
                .setOnPositiveClickListener(object : CustomDialog.OnClickListener {
                    override fun onClick(fragment: BaseDialogFragment, view: View?) {
                        showProgressDialog("注销中...")
                        // Sends an empty parameter map.
                        BaseApi.post("http://203.0.113.10:8098/app/AppUserC/cancelUnso", linkedMapOf<String, Any>(), object : StringCallBack(){
                            override fun onSuccess(status: Int, result: String?) {
                                dismissProgressDialog()
                                // Only a result whose status is 0 counts as success. Any other
                                // answer only shows the failure toast and leaves the user logged in.
                                result?.takeIf { status == 0 }.isNotNULL{
                                    ToastUtils.toast(mActivity, "注销成功了")
                                    //下面的逻辑和退出登录是一样的
                                    LoginUtils.get().clearUserInfo()
                                    LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(""))
                                    // A successful deletion closes this screen, while the logout
                                    // button leaves it open.
                                    finish()
                                }.isNULL{
                                    ToastUtils.toast(mActivity, "注销失败了")
                                }
                            }

                            // A transport error only dismisses the progress dialog: no toast is
                            // shown and the user stays logged in.
                            override fun onFailure(error: HttpError?) {
                                dismissProgressDialog()
                            }

                        })
                    }
                })
                .setOnNegativeClickListener(object : CustomDialog.OnClickListener {
                    override fun onClick(fragment: BaseDialogFragment, view: View?) {
                        fragment.dismiss()
                    }
                })
                .setCanOutSideTouchable(true)
                .build().show()
        }
    }

    /**
     * Starts the WeChat launcher activity by its explicit component. Any exception, such as the
     * app not being installed, is swallowed, so the tap then does nothing.
     */
    fun openWechat( context: Context) {
        try {
            val intent = Intent()
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets the launch work even when the context passed in is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * An empty or null number skips the launch and only shows a toast naming a WeChat contact. A
     * launch failure, for example when no app handles the link, shows a "QQ not installed" toast.
     */
    fun openQQ(context: Context, qq: String) {
        if (!TextUtils.isEmpty(qq)) {
            try {
                // Puts the number into the chat link as uin; for qq = "12345" the link ends in
                // uin=12345.
                val uri = "mqqwpa://im/chat?chat_type=wpa&uin=$qq"
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ToastUtils.toast(context, "没有安装qq")
            }
        } else {
            ToastUtils.toast(
                context,
                "QQ号不存在，请添加客服微信：demo_service"
            )
        }
    }
}
