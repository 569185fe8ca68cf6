/*
 * Routes analytics events to the TCAgent and UMConfigure SDKs and, for some actions, to the app's
 * own server. preInit reads the key and channel from manifest meta-data to pre-configure
 * UMConfigure, and init then starts both SDKs. Both event overloads hand every action to TCAgent,
 * and only seven actions (launch, sign, login, register, update, buy VIP, buy test) are also
 * posted to BaseApi.DATA_COLLECTOR.
 */
package com.elremex.constellation.base.datacollect

import android.content.Context
import com.calvilia.common.utils.utils.AppUtils
import com.tendcloud.tenddata.TCAgent
import com.elremex.constellation.base.api.BaseApi
import com.umeng.commonsdk.UMConfigure

object DataCollector {
    // event
    const val EVENT_CLICK = "点击事件"
    const val EVENT_SHOW = "展示事件"
    const val EVENT_EXE = "执行事件"

    //action
    const val ACTION_BUY_TEST = "购买测试题"
    const val ACTION_BUY_VIP = "购买VIP"
    const val ACTION_TEST_FEE_START = "开始付费测试"
    const val ACTION_TEST_FEE_CLICK = "点击付费测试"
    const val ACTION_TEST_FREE_START = "开始免费测试"
    const val ACTION_TEST_FREE_CLICK = "点击免费测试"
    const val ACTION_TEST_SCORE_START = "开始积分测试"
    const val ACTION_TEST_SCORE_CLICK = "点击积分测试"
    const val ACTION_APP_LAUNCH = "应用启动"
    const val ACTION_REGISTER = "注册"
    const val ACTION_LOGIN = "登录"
    const val ACTION_UPDATE = "更新"
    const val ACTION_SIGN = "签到"
    const val ACTION_AD_REWARD = "测试激励视频广告激励了"
    const val ACTION_TEST_RESULT_FREE = "免费测试结果"
    const val ACTION_TEST_RESULT_FEE = "付费测试结果"
    const val ACTION_TEST_RESULT_SCORE = "积分测试结果"
    const val ACTION_TEST_RECORDER = "测试记录"
    const val ACTION_USE_HELPER = "使用帮助"
    const val ACTION_ABOUT_US = "关于我们"
    const val ACTION_CHECK_UPDATE = "检查更新"
    const val ACTION_ASSOCIATION = "用户协议"
    const val ACTION_PRIVACY = "隐私政策"
    const val ACTION_HISTORY = "历史记录"
    const val ACTION_STAR_CHOOSE = "星座选择"
    const val ACTION_FEEDBACK = "问题反馈"
    const val ACTION_HOME_BANNER = "首页Banner"
    const val ACTION_ME_BANNER = "我的Banner"
    const val ACTION_STAR_NEWS = "点击星文"
    const val ACTION_SIGN_RULE = "签到规则"


    // 友盟预初始化
    fun preInit(context: Context) {

        val key = AppUtils.getMetaDataString(
            context,
            "UMENG_APPKEY"
        )
        val channel = AppUtils.getMetaDataString(
            context,
            "APP_CHANNEL_VALUE",
            "huawei"
        )
        UMConfigure.preInit(context, key, channel)
    }

    fun init(context: Context) {
        TCAgent.init(context)
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    /**
     * String overload: TCAgent receives params as the event label, while the server gets action,
     * event and params combined into one map.
     */
    fun event(context: Context, event: String, action: String, params: String) {
        TCAgent.onEvent(context, action, params)
        // Any other action, such as ACTION_FEEDBACK, is recorded by TCAgent only.
        when (action) {
            ACTION_APP_LAUNCH, ACTION_SIGN,
            ACTION_LOGIN, ACTION_REGISTER,
            ACTION_UPDATE, ACTION_BUY_VIP,
            ACTION_BUY_TEST -> {
                // linkedMapOf keeps insertion order, so the posted map lists action, event, params
                // in that order.
                val map: MutableMap<String, Any> = linkedMapOf(
                    "action" to action,
                    "event" to event,
                    "params" to params
                )
                BaseApi.post(BaseApi.DATA_COLLECTOR, map, null)
            }
        }
    }

    /**
     * Map overload: the caller's map reaches TCAgent and the server as given, with an empty label
     * and no event field added.
     */
    fun event(context: Context?, action: String?, map: MutableMap<String, Any>?) {
        TCAgent.onEvent(context, action, "", map)
        // A null action matches no branch, so nothing is posted.
        when (action) {
            ACTION_APP_LAUNCH, ACTION_SIGN,
            ACTION_LOGIN, ACTION_REGISTER,
            ACTION_UPDATE, ACTION_BUY_VIP,
            ACTION_BUY_TEST -> {
                BaseApi.post(BaseApi.DATA_COLLECTOR, map, null)
            }
        }
    }
}
