/*
 * Holds one history record in a mutable data class; every field is nullable and is a string,
 * except one nested TestInfo.
 */
package com.dravivel.constro.user.bean

/**
 * As a data class it gets equality, copy and toString over all seventeen constructor properties.
 */
data class HistoryBean(
    var content: String?,
    var createBy: String?,
    var createTime: String?,
    var idTestInfo: String?,
    var idTestRecord: String?,
    var is_enabled: String?,
    var read_note: String?,
    var remark: String?,
    var result: String?,
    var score: String?,
    var searchValue: String?,
    var surplus_num: String?,
    var token: String?,
    var ttestInfo: TestInfo?,
    var updateBy: String?,
    var updateTime: String?,
    var userid: String?
)
