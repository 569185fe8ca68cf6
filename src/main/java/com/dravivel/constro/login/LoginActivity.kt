/*
 * Phone-and-password sign-in screen. onCreate wires the link labels to router destinations and the
 * login button to a validated network request. The button checks the phone field, the password
 * field and the agreement checkbox in that order, then sends the credentials through BaseApi.post.
 * A reply whose status is "0" is parsed again as UserInfoResponse and stored through LoginUtils.
 * It is then announced as a LoginEvent on the LiveEventUtils channel, and the screen finishes; any
 * other outcome only shows a toast.
 */
package com.dravivel.constro.login

import android.os.Bundle

import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.cardview.XCardButton
import com.calvilia.common.widget.checkbox.XCheckBox
import com.calvilia.common.widget.input.InputLayout
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XEditText
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.dravivel.constro.R
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.NightModeUtils

class LoginActivity : BaseActivity() {
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        // Tapping the tv_read_already label flips the agreement checkbox, so the label works as a
        // second tap target for it.
        findViewById<XTextView>(R.id.tv_read_already).setOnClickListener {
            findViewById<XCheckBox>(R.id.cbox_agree).isChecked = !findViewById<XCheckBox>(R.id.cbox_agree).isChecked
        }
        // The register route and the ThirdLoginActivity route finish this screen after navigating,
        // so back does not return here; the association and privacy links leave it open.
        findViewById<XTextView>(R.id.tv_register).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/RegisterActivity")
            finish()
        }
        findViewById<XTextView>(R.id.tv_association).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/AssociationActivity")
        }
        findViewById<XTextView>(R.id.tv_privacy).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/PrivacyActivity")
        }
        findViewById<XTextView>(R.id.tv_other_login).setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/ThirdLoginActivity")
            finish()
        }
        findViewById<XCardButton>(R.id.btn_login).setOnClickListener {
            // Checks run in the order phone, password, agreement, and only for emptiness; the
            // first failure shows a toast and returns from the listener, so no request is sent.
            if (findViewById<XEditText>(R.id.et_phone).text.isNullOrEmpty()) {
                ToastUtils.toast(applicationContext, "请输入手机号")
                return@setOnClickListener
            }
            if (findViewById<InputLayout>(R.id.input_pwd).text.isNullOrEmpty()) {
                ToastUtils.toast(applicationContext, "请输入密码")
                return@setOnClickListener
            }
            if (!findViewById<XCheckBox>(R.id.cbox_agree).isChecked) {
                ToastUtils.toast(applicationContext, "请勾选同意隐私政策和用户协议后登录")
                return@setOnClickListener
            }
            //密码登陆
            val param: MutableMap<String, Any> = mutableMapOf<String, Any>()
            param["phone"] = findViewById<XEditText>(R.id.et_phone).text.toString()
            param["password"] = findViewById<InputLayout>(R.id.input_pwd).text.toString()
            // type is always the string "1"; RegisterActivity builds the same three keys.
            param["type"] = "1"
            BaseApi.post("http://203.0.113.10:8098/app/AppUserC/login", param, object : StringCallBack() {
                override fun onSuccess(status: Int, result: String?) {
                    XLog.d { "Login Success" }
                    // The analytics event is recorded on every onSuccess call, before the status
                    // is checked, so it also fires when the server reports a non-zero status.
                    DataCollector.event(mActivity, "执行事件", "登录", "手机号登陆")
                    // A null result skips everything below: no toast appears and the screen stays
                    // open.
                    if (result != null) {
                        val baseBean = Gson().fromJson(result, BaseBean::class.java)
                        // A null status compares unequal to "0" and takes the failure branch
                        // instead of throwing.
                        if ("0" == baseBean.status) {
                            ToastUtils.toast(mActivity, "登陆成功")
                            // The same JSON text is parsed a second time into UserInfoResponse to
                            // reach the user data.
                            val response = Gson().fromJson(result, UserInfoResponse::class.java)
                            LoginUtils.get().saveUserInfo(response.data)

                            // User info is saved before the event is posted; the event's token is
                            // null when response.data is null.
                            LiveEventUtils.get(LoginEvent::class.java).post(LoginEvent(response.data?.token))
                            finish()
                        } else {
                            ToastUtils.toast(applicationContext, "登录失败")
                        }
                    }

                }

                // Request failures end here with only a toast; the fields are never cleared, so
                // the user can retry at once.
                override fun onFailure(error: HttpError) {
                    ToastUtils.toast(applicationContext, "登陆失败")
                }
            })

        }
    }

    /**
     * Layout that holds every view id onCreate looks up.
     */
    override fun getLayoutId(): Int = R.layout.activity_login
}
