/*
 * Activity that takes all its behavior from WXPayEntryBaseActivity and only adds debug log lines
 * when it is created and destroyed.
 */
package com.dravivel.constro.wxapi

import android.os.Bundle
import com.elremex.base.utils.EasyLog
import com.elremex.pay.wechat.WXPayEntryBaseActivity

/**
 * @Description 微信SDK 请求回调核心类
 */
class WXPayEntryActivity : WXPayEntryBaseActivity() {

    companion object {
        /**
         * Log tag resolves to the class's simple name, "WXPayEntryActivity".
         */
        private val TAG = WXPayEntryActivity::class.java.simpleName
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
