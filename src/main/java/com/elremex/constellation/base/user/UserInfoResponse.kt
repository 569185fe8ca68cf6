package com.elremex.constellation.base.user

/**
 * 用户信息接口返回
 */

data class UserInfoResponse(
    var data: UserInfo?,
    var status: String = "0",
    var message: String?
)
