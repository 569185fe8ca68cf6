/*
 * Defines the string keys that RouterUtils compares against to decide what to open. Each key is a
 * private group prefix joined to a screen name, and the strings are only compared, never turned
 * into classes by themselves. Two constants holding the same value route the same way.
 */
package com.dravivel.constro.router

object RouterPath {

    /**
     * Group prefixes are private so callers use only the full keys below; for example SPLASH
     * becomes "/main/SplashActivity".
     */
    private const val CHROME = "/chrome"
    private const val MAIN = "/main"
    private const val USER = "/user"
    private const val TEST = "/test"

    //通用模块

    //网页跳转
    /**extra: url, title, image* */
    const val WEB_URL = "$CHROME/WebActivity"

    //主模块

    // 启动页
    const val SPLASH = "$MAIN/SplashActivity"

    // 主界面
    const val MAIN_ACTIVITY = "$MAIN/MainActivity"

    //个人中心<用户信息>
    const val USER_INFO = "$USER/UserInfoActivity"

    //个人中心<关于我们>
    const val ABOUT_US = "$USER/AboutUsActivity"

    const val LOGIN = "$USER/LoginActivity"

    const val HISTORY = "$USER/HistoryActivity"

    const val COLLECTIONS = "$USER/CollectionsActivity"

    const val REGISTER = "$USER/RegisterActivity"

    //使用帮助
    const val USE_HELP = "$USER/UseHelperActivity"

    /**
     * Holds the same string as USE_HELP, so RouterUtils treats the two keys as one route and opens
     * UseHelperActivity for either.
     */
    const val CUSTOM_SERVICE = "$USER/UseHelperActivity"

    //用户协议
    const val ASSOCIATION = "$USER/AssociationActivity"

    //隐私政策
    const val PRIVACY = "$USER/PrivacyActivity"

    //个人中心<设置>
    const val SETTINGS = "$USER/SettingActivity"

    //个人中心会员<购买会员>
    const val BUY_VIP = "$USER/BuyVIPActivity"

    //我的星座<角色选择>
    const val CHOOSE_STAR = "$USER/ChooseStarActivity"

    const val SIGN = "$USER/SignActivity"

    //问答页面
    const val FQA = "$USER/FQAActivity"

    //意见反馈页面
    const val FEED_BACK = "$USER/FeedbackActivity"

    //主题设置
    const val THEME_CHOOSE = "$USER/ThemeChooseActivity"

    //非科学测试开始页
    const val NORMAL_TEST_INTRO = "$USER/NormalTestIntroActivity"

    //科学测试：轻源简洁版简介
    const val TEST_INTRODUCE = "$TEST/TestIntroduceActivity"

    const val LOGIN_THIRD = "$USER/ThirdLoginActivity"
    /**
     * 测试
     */

    //小样测试
    const val TEST_START = "$TEST/TestActivity"

    //心理测试
    const val HEART_TEST = "$TEST/HeartTestActivity"

    //轻原专业版
    const val TEST_PRO_START = "$TEST/TestProActivity"

    //轻原专业版 结果页
    const val TEST_PRO_RESULT = "$TEST/TestProResultActivity"

    //小样测试结果页
    const val TEST_RESULT = "$TEST/TestResultActivity"
}
