/*
 * Activity that takes all its behavior from WXEntryBaseActivity and only adds debug log lines when
 * it is created and destroyed.
 */
package com.dravivel.constro.wxapi

import android.os.Bundle
import com.elremex.base.utils.EasyLog
import com.elremex.lib.wechat.WXEntryBaseActivity

/**
 * @Description 微信SDK 请求回调核心类
 */
class WXEntryActivity : WXEntryBaseActivity() {

    companion object {
        /**
         * Log tag resolves to the class's simple name, "WXEntryActivity".
         */
        private val TAG = WXEntryActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EasyLog.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        EasyLog.d(TAG, "onDestroy")
    }
}
