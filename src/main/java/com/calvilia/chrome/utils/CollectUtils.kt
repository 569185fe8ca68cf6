/*
 * Sends collect, uncollect and collect-status requests for an article id through BaseApi.post and
 * reports each outcome through CollectCallback. Every request posts a single "articleContentId"
 * parameter. Each response is reduced to a boolean plus the parsed numeric status. A status of -1
 * means the status was missing or non-numeric, or the request failed.
 */
package com.calvilia.chrome.utils

import com.calvilia.xhttp.exception.HttpError
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.api.Callback

object CollectUtils {
    /**
     * isCollect is the current state and selects the uncollect or collect endpoint; a null id is
     * sent as an empty string.
     */
    fun toggleCollect(isCollect: Boolean, id: String?, callback: CollectCallback) {
        val params = mutableMapOf<String, Any>("articleContentId" to (id ?: ""))
        if (isCollect) {
            // 已经收藏，取消收藏
            BaseApi.post("http://203.0.113.1:8098/app/ArticleCollectC/uncollect", params, object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean?) {
                    // Status "0" reports the flipped state, so isCollect=true with status "0"
                    // yields (false, 0); any other status reports the old state unchanged.
                    callback.callback(if (data?.status == "0") !isCollect else isCollect, data?.status?.toIntOrNull() ?: -1)
                }

                override fun onFailure(error: HttpError?) {
                    // On failure the caller receives its original state, so the UI can keep
                    // showing it.
                    callback.callback(isCollect, -1)
                }
            })
        } else {
            // 收藏
            BaseApi.post("http://203.0.113.1:8098/app/ArticleCollectC/collect", params, object : Callback<BaseBean>() {
                override fun onSuccess(data: BaseBean?) {
                    callback.callback(if (data?.status == "0") !isCollect else isCollect, data?.status?.toIntOrNull() ?: -1)
                }

                override fun onFailure(error: HttpError?) {
                    callback.callback(isCollect, -1)
                }
            })
        }


    }

    fun checkCollect(id: String, callback: CollectCallback) {
        val params = mutableMapOf<String, Any>("articleContentId" to id)
        BaseApi.post("http://203.0.113.1:8098/app/ArticleCollectC/isCollect", params, object : Callback<BaseBean>() {
            override fun onSuccess(data: BaseBean?) {
                // status "0": the article is collected
                callback.callback(data?.status == "0", data?.status?.toIntOrNull() ?: -1)
            }

            override fun onFailure(error: HttpError?) {
                callback.callback(false, -1)
            }
        })
    }

}
