/*
 * Holds the request endpoints as string constants built on one base address, plus two helpers that
 * send requests through HttpHelper. getUserInfo appends the user id to a path. post merges the
 * caller's parameters over the login parameters from getCommonParams. Both helpers pass the string
 * result or the error straight to the caller's callback, if one was given. Login state is read
 * from LoginUtils at call time, so a post sent before login carries no token.
 */
package com.elremex.constellation.base.api

import com.calvilia.xhttp.HttpHelper
import com.calvilia.xhttp.IHttpCallBack
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.elremex.constellation.base.utils.LoginUtils

object BaseApi {

    // BASE_URL
    const val DOMAIN = "http://203.0.113.11:8987" // IP地址
    /**
     * Every endpoint here is built from this value through string templates, so changing it moves
     * all of them.
     */
    const val BASE_URL = "http://203.0.113.10:8098/app" // IP地址

    const val NEWS_CATEGORY_LIST = "$BASE_URL/ArticleCategoryC/list" // 新闻分类列表
    const val NEWS_CONTENT_LIST = "$BASE_URL/ArticleContentC/list"
    const val NEWS_DETAIL = "$BASE_URL/ArticleContentC/selectedArticleContentById"
    const val USER_INFO = "$BASE_URL/AppUserC/getUserInfo"
    const val TEST_RECORDER_DETAIL = "$BASE_URL/TTestRecordC/getById"
    const val TEST_LIST = "$BASE_URL/TTestInfoC/list"
    const val TEST_CATEGORY_LIST = "$BASE_URL/TTestChannelC/list"
    const val TEST_HISTORY = "$BASE_URL/TTestRecordC/list"

    const val LOGIN = "$BASE_URL/AppUserC/login"
    const val REGISTER = "$BASE_URL/user/register"//注册
    const val BANNER = "$BASE_URL/ImgBannerC/list"
    const val ME_BANNER = "$BASE_URL/ImgBannerC/myPosition"
    const val PRIVACY = "$BASE_URL/pravcy/h5.html"
    const val ASSOCIATION = "$BASE_URL/asso/h5.html"
    const val COLLECT_NEWS = "$BASE_URL/ArticleCollectC/collect"
    const val UNCOLLECT_NEWS = "$BASE_URL/ArticleCollectC/uncollect"
    const val IS_COLLECT = "$BASE_URL/ArticleCollectC/isCollect"
    const val MY_COLLECTIONS = "$BASE_URL/ArticleCollectC/myList"
    const val TEST_PRO_RESULT = "$BASE_URL/TTestInfoC/result"
    const val TEST_NEW_RESULT = "$BASE_URL/TTestInfoC/vipresult"
    const val TEST_INTRODUCE = "$BASE_URL/TTestInfoC/detail"
    const val UPDATE = "$BASE_URL/TAppVersionC/list"
    const val FEED_BACK_QUESTION = "$BASE_URL/TQuestionTypeC/list"
    const val FEEDBACK_COMMIT = "$BASE_URL/TQuestionSuggestC/add"
    const val DESTROY_ACCOUNT = "$BASE_URL/AppUserC/cancelUnso"//注销账户

    @JvmStatic
    fun init() {
    }

    /**
     * Get请求,获取用户信息
     */
    @JvmStatic
    fun getUserInfo(userId: String, callback: IHttpCallBack?) {
        // The user id becomes a path segment, so id 42 gives USER_INFO/42; no common parameters
        // are attached.
        HttpHelper.get("$USER_INFO/$userId")
            .execute(object : StringCallBack() {
                override fun onSuccess(status: Int, result: String?) {
                    // With a null callback, the response is dropped silently.
                    callback?.onSuccess(status, result)
                }

                override fun onFailure(error: HttpError?) {
                    callback?.onFailure(error)
                }
            })
    }


    /**
     * post请求,包括公共参数
     */
    @JvmStatic
    fun post(url: String, params: Map<String, Any?>?, callback: IHttpCallBack?) {
        // The common parameters are fetched first, so caller entries with the same key overwrite
        // token or userid.
        val commonParams: MutableMap<String, Any?> = getCommonParams()
        // Null or empty params send only the common parameters, which form an empty map when the
        // user is logged out.
        if (params != null && params.isNotEmpty()) {
            commonParams.putAll(params)
        }
        HttpHelper.post(url).params(commonParams).execute(object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                callback?.onSuccess(status, result)
            }

            override fun onFailure(error: HttpError?) {
                callback?.onFailure(error)
            }
        })
    }

    /**
     * Returns a new mutable map on each call, so post can add to it without touching other
     * requests; the map stays empty unless LoginUtils reports a login.
     */
    fun getCommonParams(): MutableMap<String, Any?> {
        val map: MutableMap<String, Any?> = mutableMapOf()
        XLog.d("HttpHelper ==> getCommonParams:1 isLogin:${LoginUtils.get().isLogin()}")
        if (LoginUtils.get().isLogin()) {
            map["token"] = LoginUtils.get().getToken()
            // If the user info or its user id is missing, an empty string is sent rather than the
            // key being left out.
            map["userid"] = LoginUtils.get().getUserInfo()?.userId ?: ""
            XLog.d("HttpHelper ==> getCommonParams: hasToken:${LoginUtils.get().getToken() != null}")
            XLog.d("HttpHelper ==> getCommonParams: userInfo:${LoginUtils.get().getUserInfo()}")
        }
        return map
    }

    /**
     * These endpoints are declared after the helpers but are built on the same base address.
     */
    const val SIGN_RECORDER = "$BASE_URL/TAppScoreRecordC/list"
    const val ADD_AD_SCORE = "$BASE_URL/TAppScoreRecordC/saveRecord"
    const val VIP_INFO_LIST = "$BASE_URL/TAppVipConfigC/list"
    const val SIGN = "$BASE_URL/TAppSignC/signInfo"
    const val SIGN_CONFIG = "$BASE_URL/TAppSignConfigC/list"
    const val USE_HELPER = "$BASE_URL/explainInfoC/list"
    const val PAY_ORDER = "$BASE_URL/PayC/addOrder"
    const val PAY_ORDER_CHECK = "$BASE_URL/PayC/transactions"

    const val AD = "$BASE_URL/TAppAdInfoC/list"
    const val START_CHOOSE = "$BASE_URL/TXzInfoC/list"
    const val YUN_SHI = "$BASE_URL/TXzFortuneC/list"
    const val DATA_COLLECTOR = "$BASE_URL/TAppEventC/add"
}
