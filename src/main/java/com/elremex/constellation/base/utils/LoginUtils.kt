/*
 * Keeps the login token and user profile in memory, backed by CacheHelper under the keys "token"
 * and "userInfo", and records privacy consent. saveUserInfo writes both, getToken and getUserInfo
 * fall back to the cache while memory is empty, and clearUserInfo blanks both. Being logged in
 * means having a non-empty token.
 */
package com.elremex.constellation.base.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.calvilia.common.utils.cache.CacheHelper
import com.elremex.constellation.base.user.UserInfo

class LoginUtils private constructor() {

    private var mToken: String? = null
    private var mUserInfo: UserInfo? = null

    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getToken())
    }

    /** Property forms of isLogin() and getUserInfo(), as most callers read them. */
    val isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()
    val userInfo: UserInfo?
        @JvmName("userInfoValue") get() = getUserInfo()

    fun getToken(): String {
        if (!TextUtils.isEmpty(mToken)) {
            return mToken!!
        }
        // An empty cached token is stored as a miss, so each call rereads the cache until a token
        // appears.
        mToken = CacheHelper.get().getString("token")
        return mToken ?: ""
    }

    /**
     * setToken leaves mToken untouched, so a non-empty in-memory token still wins over this write.
     */
    fun setToken(token: String?) {
        CacheHelper.get().setString("token", token ?: "")
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
        mToken = userInfo?.token
        setToken(mToken)
        val jsObj = Gson().toJson(userInfo)
        CacheHelper.get().setString("userInfo", jsObj)
    }

    fun getUserInfo(): UserInfo? {
        if (mUserInfo != null) return mUserInfo
        val userInfo = CacheHelper.get().getString("userInfo")
        if (userInfo != null) {
            return Gson().fromJson(userInfo, UserInfo::class.java)
        }
        return null
    }

    fun clearUserInfo() {
        mUserInfo = null
        mToken = null
        CacheHelper.get().setString("userInfo", "")
        CacheHelper.get().setString("token", "")
    }

    /** 是否同意隐私协议 */
    fun isAgreePrivacy(): Boolean {
        return CacheHelper.get().getBool("isAgreePrivacy", false)
    }

    fun agreePrivacy() {
        CacheHelper.get().setBool("isAgreePrivacy", true)
    }

    companion object {
        @JvmStatic
        fun get(): LoginUtils {
            return instance
        }

        private val instance: LoginUtils by lazy { LoginUtils() }
    }

}
