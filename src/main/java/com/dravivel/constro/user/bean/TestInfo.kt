/*
 * Holds one record of test details as a plain, mutable value in which every property is a nullable
 * String, so any of them may be absent.
 */
package com.dravivel.constro.user.bean

/**
 * Names such as real_price, test_num and isRecommend suggest numbers or flags, but they are typed
 * as String, so callers must parse them. The generated equals, hashCode and copy use all listed
 * properties.
 */
data class TestInfo(
    var application_object: String?,
    var consume_score: String?,
    var createBy: String?,
    var createTime: String?,
    var discount_price: String?,
    var idTestChannel: String?,
    var idTestInfo: String?,
    var indexs: String?,
    var isRecommend: String?,
    var is_legalRight: String?,
    var link: String?,
    var major_report_page: String?,
    var major_test_type: String?,
    var parameter: String?,
    var picUrl: String?,
    var question_num: String?,
    var real_price: String?,
    var reference: String?,
    var remark: String?,
    var route: String?,
    var searchValue: String?,
    var side_pic: String?,
    var surplus_num: String?,
    var testType: String?,
    var test_harvest: String?,
    var test_num: String?,
    var test_theory: String?,
    var tikudesc: String?,
    var title: String?,
    var type: String?,
    var updateBy: String?,
    var updateTime: String?,
    var visitorCount: String?
)
