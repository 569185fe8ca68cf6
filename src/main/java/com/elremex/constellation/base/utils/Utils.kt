/*
 * Builds channel-specific URLs for the user agreement and privacy pages, and decides whether a
 * dotted version string is newer than another.
 */
package com.elremex.constellation.base.utils

import android.content.Context
import android.text.TextUtils
import com.calvilia.common.utils.utils.AppUtils
import com.calvilia.xlog.XLog

object Utils {
    private const val base_h5_url = "http://203.0.113.20:8081/xingzuo"
    private const val suffix_user_service_url = "/association/association_"
    private const val suffix_privacy_policy_url = "/privacy/privacy_"

    const val SIGN_RULE_URL = "http://203.0.113.20:8987/service/signRule.html"

    /**
     * 用户服务协议url
     */
    fun getUserServiceUrl(context: Context?): String {
        // The channel comes from the APP_CHANNEL_VALUE manifest meta-data. A missing value, "-",
        // or any exception falls back to the huawei page.
        try {
            val channel = AppUtils.getMetaDataString(context, "APP_CHANNEL_VALUE")
            if (TextUtils.isEmpty(channel) || "-" == channel) {
                return "$base_h5_url$suffix_user_service_url" + "huawei" + ".html"
            }
            return "$base_h5_url$suffix_user_service_url$channel.html"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "$base_h5_url$suffix_user_service_url" + "huawei" + ".html"
    }

    /**
     * 隐私协议url
     */
    fun getPrivacyPolicyUrl(context: Context?): String {
        try {
            val channel = AppUtils.getMetaDataString(context, "APP_CHANNEL_VALUE")
            if (TextUtils.isEmpty(channel) || "-" == channel) {
                return "$base_h5_url$suffix_privacy_policy_url" + "huawei" + ".html"
            }
            return "$base_h5_url$suffix_privacy_policy_url$channel.html"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "$base_h5_url$suffix_privacy_policy_url" + "huawei" + ".html"
    }


    /**
     * Compares the versions segment by segment as integers, and the first unequal pair decides the
     * result. For example, "1.10.0" against "1.9" returns true because 10 is greater than 9.
     */
    fun isNeedUpdate(newVersion: String, oldVersion: String): Boolean {
        XLog.d("Update: update:oldVersion:$oldVersion, newVersion:$newVersion")
        try {
            if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(oldVersion)) {
                return false
            }
            val newVersionArray = newVersion.split("\\.".toRegex()).toTypedArray()
            val oldVersionArray = oldVersion.split("\\.".toRegex()).toTypedArray()
            if (newVersionArray.isEmpty() || oldVersionArray.isEmpty()) {
                return false
            }
            for (i in newVersionArray.indices) {
                // The new version has more segments and all shared ones are equal, so "1.2.1"
                // against "1.2" is newer. When the old version is longer, as in "1.2" against
                // "1.2.1", the loop ends and the result is false.
                if (oldVersionArray.size < i + 1) {
                    return true
                }
                // 预处理版本字符串
                val newVSTemp = newVersionArray[i].trim { it <= ' ' }
                val oldVSTemp = oldVersionArray[i].trim { it <= ' ' }
                // An empty segment, as in "1..2", means no update.
                if (TextUtils.isEmpty(newVSTemp)) {
                    return false
                }
                if (TextUtils.isEmpty(oldVSTemp)) {
                    return false
                }
                // A non-numeric segment makes toInt throw. The catch below turns that into false.
                val cn = newVSTemp.toInt()
                val co = oldVSTemp.toInt()
                if (cn < co) {
                    return false
                } else if (cn > co) {
                    return true
                } else {
                    continue
                }
            }
        } catch (e: Exception) {
            return false
        }
        // Equal versions end up here and return false.
        return false
    }
}
