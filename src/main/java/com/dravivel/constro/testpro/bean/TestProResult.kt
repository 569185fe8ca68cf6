/*
 * Holds one finished test record: its score and result text, the linked test info, record
 * identifiers and audit fields, every one nullable.
 */
package com.dravivel.constro.testpro.bean

import com.dravivel.constro.user.bean.TestInfo

/**
 * Score and counts arrive as strings, so callers must parse them before comparing.
 */
data class TestProResult(
    var content: String?,
    var createBy: String?,
    var createTime: String?,
    var idTestInfo: String?,
    var idTestResult: String?,
    var idTestRecord: String?,
    var is_enabled: String?,
    var read_note: String?,
    var info005: String?,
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
