package com.elremex.constellation.base.api

/**
 * 基础相应
 */
data class BaseBean(
        var message: String?, // 返回说明
        var status: String?, // 返回状态
)
