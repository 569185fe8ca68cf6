package com.elremex.constellation.base.api

/**
 * @Description 基础相应
 */
data class BaseResponse(
    var status: Int = 1, // 返回状态
    var message: String? = null, // 返回说明
)
