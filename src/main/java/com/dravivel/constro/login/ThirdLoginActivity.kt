/*
 * Runs a sign-in screen whose main button starts an SDK login of type WECHAT, but only once the
 * agreement checkbox is ticked; the other links open the account and policy screens. When the SDK
 * login succeeds, a partial UserInfo is stored locally. The SDK profile is then posted to a
 * backend login endpoint. If the JSON reply has status "0", the server's user data is stored, a
 * LoginEvent carrying its token is broadcast and the screen closes. A progress dialog is shown
 * before the SDK call and dismissed in the cancel and error callbacks and in both HTTP outcome
 * callbacks.
 */
package com.dravivel.constro.login

import android.os.Bundle
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.expands.isNULL
import com.calvilia.common.utils.expands.isNotNULL
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardLinearLayout
import com.calvilia.common.widget.checkbox.XCheckBox
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.d
import com.dravivel.constro.R
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.router.RouterUtils
import com.elremex.base.login.LoginCallback
import com.elremex.base.login.LoginParam
import com.elremex.base.login.LoginResult
import com.elremex.base.login.LoginType
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.user.UserInfo
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.core.EasySDK

class ThirdLoginActivity : BaseActivity() {
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)

        // Tapping the "already read" text flips the checkbox, so the label acts as part of the
        // checkbox's tap area.
        findViewById<XTextView>(R.id.tv_read_already).setOnClickListener {
            findViewById<XCheckBox>(R.id.cbox_agree).isChecked = !findViewById<XCheckBox>(R.id.cbox_agree).isChecked
        }

        findViewById<XCardLinearLayout>(R.id.ll_login).setOnClickListener {
            // The agreement checkbox gates login: when it is unticked, only a toast is shown and
            // the SDK is never called.
            if (findViewById<XCheckBox>(R.id.cbox_agree).isChecked) {
                startWechatLogin()
            } else {
                ToastUtils.toast(applicationContext, "请勾选同意隐私政策和用户协议后登录")
            }
        }

        // The login and register links finish this screen after navigating, while the association
        // and privacy links below leave it open, so Back returns here from those two.
        findViewById<XTextView>(R.id.tv_login).setOnClickListener {
            RouterUtils.navigation(this,"/user/LoginActivity")
            finish()
        }

        findViewById<XTextView>(R.id.tv_register).setOnClickListener {
            RouterUtils.navigation(this,"/user/RegisterActivity")
            finish()
        }

        findViewById<XTextView>(R.id.tv_association).setOnClickListener {
            RouterUtils.navigation(mActivity,"/user/AssociationActivity")
        }

        findViewById<XTextView>(R.id.tv_privacy).setOnClickListener {
            RouterUtils.navigation(mActivity,"/user/PrivacyActivity")
        }
    }

    /**
     * Chains two asynchronous steps. First the SDK performs the third-party login. Then, inside
     * its success callback, the returned profile is sent to the backend. All UI feedback happens
     * in the callbacks.
     */
    private fun startWechatLogin() {
        val param = LoginParam()
        param.loginType = LoginType.WECHAT
        // The dialog stays up across both asynchronous steps and is dismissed only by the
        // callbacks that finish a flow.
        showProgressDialog("登陆中...")
        EasySDK.get().login(this, param, object : LoginCallback {
            override fun onSuccess(result: LoginResult?) {
                d { "Login==> success wechat result: $result" }
                DataCollector.event(mActivity, "执行事件", "登录", "微信登陆")
                if (result!=null) {
                    val userInfo = UserInfo()
                    userInfo.thirdId = result.userId
                    userInfo.userName = result.userName
                    userInfo.age = result.age
                    userInfo.avatar = result.avatar
                    userInfo.sex = result.sex
                    // The SDK profile is saved first, with the SDK user id stored as thirdId. A
                    // successful backend reply saves again with the server's data.
                    LoginUtils.get().saveUserInfo(userInfo)

                    // Nullable text fields fall back to "" so those map values are never null,
                    // while openId and sex are passed exactly as the SDK returns them; "type" is
                    // always "2".
                    val params=mapOf(
                        "openId" to result.userId,
                        "nickname" to (result.userName ?: ""),
                        "sex" to result.sex,
                        "city" to (result.city ?: ""),
                        "province" to (result.province ?: ""),
                        "country" to (result.country ?: ""),
                        "headimgurl" to (result.avatar ?: ""),
                        "type" to "2"
                    )

                    BaseApi.post("http://203.0.113.10:8098/app/AppUserC/login", params,object: StringCallBack(){
                        override fun onSuccess(status: Int, result: String?) {
                            dismissProgressDialog()
                            // The response carries the user token, so only its arrival is logged
                            d { "Login==> success BaseApi result received" }
                            if (result!=null) {
                                // The reply is parsed twice. It is read first as BaseBean only to
                                // check its string status against "0", and only then as
                                // UserInfoResponse to get the user data.
                                val baseBean = Gson().fromJson(result, BaseBean::class.java)
                                if(baseBean.status=="0"){
                                    val userInfoResponse  = Gson().fromJson(result, UserInfoResponse::class.java)
                                    userInfoResponse.isNULL { ToastUtils.toast(mActivity, "登陆失败") } isNotNULL { ToastUtils.toast(mActivity, "登陆成功") }
                                    LoginUtils.get().saveUserInfo(userInfoResponse.data)
                                    // Observers of LoginEvent get the token from the server data,
                                    // which is null when data or its token is absent.
                                    LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(userInfoResponse.data?.token))
                                    finish()
                                } else {
                                    ToastUtils.toast(mActivity, "登陆失败")
                                }
                            }
                        }

                        // On a network failure, the locally saved SDK profile from the earlier
                        // step is not cleared.
                        override fun onFailure(error: HttpError?) {
                            dismissProgressDialog()
                            ToastUtils.toast(applicationContext, "登陆失败")
                        }
                    })
                }
            }

            // A user cancel ends the flow with its own toast, distinct from the error toast.
            override fun onCancel(loginType: LoginType?) {
                d { "Login==> cancel login" }
                dismissProgressDialog()
                ToastUtils.toast(applicationContext, "登陆取消")
            }

            // The SDK error code and message are logged but not shown; the user sees only a
            // generic failure toast.
            override fun onError(code: Int, msg: String?) {
                d { "Login==> code: $code, msg: $msg" }
                dismissProgressDialog()
                ToastUtils.toast(applicationContext, "登陆失败了")
            }
        })
    }

    /**
     * Supplies the layout that holds every view id looked up in onCreate.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_third_login
    }
}
