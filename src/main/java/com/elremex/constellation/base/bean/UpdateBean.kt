package com.elremex.constellation.base.bean

/**
 *
 * desc   : 更新的bean
 */

data class UpdateBean(
    var version: String = "1.0.0",
    var title: String = "更新提示",
    var descs: String = "应用有新版本啦，立即更新？",
    var downloadUrl: String? = null,
    // 是否强制更新
    var isforce: String = "false",
    var isMarketUpdate: String = "false"
)
