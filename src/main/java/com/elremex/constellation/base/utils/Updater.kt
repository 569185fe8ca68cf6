/*
 * Checks a server for a newer app version and then drives one UpdateDialog through the prompt,
 * download, error, retry and install stages. checkUpdate parses the first entry of the response
 * into the fields below, compares its version with the installed one, and reports the result to
 * the listener. startUpdate builds the dialog from those fields and registers this object as its
 * OK-button handler. onClick then opens the app market or downloads the APK and shows progress in
 * the same dialog. checkUpdate must succeed before the other methods run, because they read the
 * URL, flags and dialog that it and startUpdate set.
 */
package com.elremex.constellation.base.utils

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.calvilia.common.utils.expands.toast
import com.calvilia.common.utils.utils.ApkUtils
import com.calvilia.common.utils.utils.AppUtils
import com.calvilia.common.utils.utils.OsUtils
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.update.UpdateDialog
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.bean.UpdateBean
import com.elremex.constellation.base.bean.UpdateResponse
import com.elremex.constellation.base.datacollect.DataCollector
import java.io.File
import java.util.LinkedHashMap

class Updater(var mActivity: Activity) : UpdateDialog.OnBtnClickCallback {

    private var mUpdateDialog: UpdateDialog? = null

    /**
     * These fields are filled only by a successful checkUpdate and are read later by startUpdate
     * and onClick. Until then they are null or false.
     */
    private var mUpdateUrl: String? = null
    private var mVersion: String? = null
    private var isForceUpdate: Boolean = false
    private var isToMarket: Boolean = false
    private var title: String? = null
    private var message: String? = null

    interface OnUpdateListener {
        fun onNeedUpdate(version: String?, isForce: Boolean, isToMarket: Boolean, updateUrl: String?)
        fun onNeedNotUpdate()
    }

    /**
     * 查询版本更新
     */
    fun checkUpdate(onUpdateListener: OnUpdateListener) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        AppUtils.getMetaDataString(mActivity, "APP_CHANNEL")
        BaseApi.post(BaseApi.UPDATE, params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // A null body reaches neither listener method.
                if (result != null) {
                    val response = Gson().fromJson(result, UpdateResponse::class.java)
                    // Only the first entry is used. Null or empty data also reaches neither
                    // listener method.
                    val updateBean: UpdateBean? = response.data?.firstOrNull()
                    updateBean?.let {
                        mUpdateUrl = updateBean.downloadUrl
                        mVersion = updateBean.version
                        title = updateBean.title
                        message = updateBean.descs
                        // Only the exact string "true" turns these flags on. Any other value,
                        // including null, counts as false.
                        isForceUpdate = "true" == updateBean.isforce
                        isToMarket = "true" == updateBean.isMarketUpdate
                        val newVersion = mVersion!!
                        val oldVersion = OsUtils.getVersionName(mActivity)
                        // Compares the versions one dotted numeric segment at a time. For example,
                        // 2.1 against an installed 2.0.5 needs an update.
                        if (Utils.isNeedUpdate(newVersion, oldVersion)) {
                            onUpdateListener.onNeedUpdate(
                                mVersion,
                                isForceUpdate,
                                isToMarket,
                                mUpdateUrl
                            )
                        } else {
                            onUpdateListener.onNeedNotUpdate()
                        }
                    }
                }
            }

            // A failed request only shows a toast. The listener is not called.
            override fun onFailure(error: HttpError?) {
                toast(mActivity, "数据请求失败")
            }
        })
    }

    /**
     * 开始更新
     */
    fun startUpdate(forceUpdate: Boolean) {

        // 新版本信息
        mUpdateDialog = UpdateDialog(mActivity)
            .setTitle(if (TextUtils.isEmpty(title)) "更新提示" else title)
            .setMessage(if (TextUtils.isEmpty(message)) "发现新版本，是否更新？" else message)
            .setShowProgressBar(false)
            .cancelable(false)
            .canceledOnTouchOutside(false)
        // The dialog cannot be cancelled or dismissed by an outside touch, so hiding the cancel
        // button leaves the update button as the only way out.
        if (forceUpdate) {
            //强制更新
            mUpdateDialog?.setShowCancelBtn(false)
        } else {
            mUpdateDialog?.setShowCancelBtn(true)
            mUpdateDialog?.setCancelBtn("稍后") { dialog, view -> dialog.dismiss() }
        }
        // Passing this sends the update click to onClick below.
        mUpdateDialog?.setOkBtn("更新", this)
        mUpdateDialog?.show()
    }


    /**
     * 销毁弹窗
     */
    fun onDestroy() {
        // Clearing the reference lets the activity's dialog be collected, and later null-safe
        // calls do nothing.
        mUpdateDialog?.dismiss()
        mUpdateDialog = null
    }

    override fun onClick(dialog: UpdateDialog?, view: View?) {
        // A market update opens the store page for this package and skips the download.
        if (isToMarket) {
            ApkUtils.toMarket(mActivity, mActivity.packageName, null)
            return
        }

        // Switches the open dialog into progress mode. The dialog must already exist, so
        // startUpdate has to run first.
        mUpdateDialog!!.setTitle("正在下载")
            .setMessage("下载进度：0%")
            .setShowProgressBar(true)
            .setShowBtnLayout(false)
            .setProgress(0)
        // The download URL is the one stored by checkUpdate.
        OkGo.get<File>(mUpdateUrl)
            .execute(object : FileCallback() {

                override fun onSuccess(response: Response<File>) {

                    // Turns the OK button into an install button, so the installer can be opened
                    // again if the user leaves it.
                    mUpdateDialog?.setShowBtnLayout(true)
                        ?.setShowCancelBtn(false)
                        ?.setMessage("下载进度：100%")
                        ?.setProgress(100)
                        ?.setOkBtn("安装") { dialog, view ->
                            ApkUtils.installApk(
                                mActivity,
                                response.body().absolutePath
                            )
                        }

                    // Starts installing as soon as the file arrives, without waiting for a click.
                    ApkUtils.installApk(mActivity, response.body().absolutePath);
                }

                override fun onError(response: Response<File>) {
                    mUpdateDialog?.setTitle("温馨提示")
                        ?.setShowBtnLayout(true)
                        ?.setShowCancelBtn(false)
                        ?.setShowProgressBar(false)
                        ?.setMessage("下载出错了")
                        ?.setOkBtn("重试", this@Updater)
                }

                // Resets the dialog to a 0% progress state when the request begins.
                override fun onStart(request: Request<File, out Request<*, *>>?) {
                    mUpdateDialog!!.setTitle("下载中...")
                        .setShowBtnLayout(false)
                        .setShowProgressBar(true)
                        .setMessage("下载进度：0%")
                }

                override fun downloadProgress(progress: Progress) {
                    //这里回调下载进度
                    if (progress.totalSize <= 0) return
                    // Multiplying as a float before dividing avoids truncating to zero. For
                    // example, 512 of 2048 bytes gives 25.
                    val value = (progress.currentSize.toFloat() * 100 / progress.totalSize).toInt()
                    mUpdateDialog?.setMessage("下载进度：$value%")?.setProgress(value)
                }
            })
        //统计下载更新点击事件
        DataCollector.event(mActivity, DataCollector.EVENT_CLICK, DataCollector.ACTION_UPDATE, "下载更新")
    }
}
