/*
 * Holds the details of one test in a mutable data class; prices, counts and flags are kept as
 * nullable strings, and the creator, update, remark, search and side-picture fields are typed
 * Any?.
 */
package com.dravivel.constro.test.ui.bean

/**
 * Only consume_score has a default, "0"; every other parameter must be passed explicitly, even
 * when null.
 */
data class TestIntroData(
    var application_object: String?,
    var consume_score: String = "0",
    var createBy: Any?,
    var createTime: Any?,
    var discount_price: String?,
    var idTestChannel: String?,
    var idTestInfo: String?,
    var indexs: String?,
    var isRecommend: String?,
    var link: String?,
    var major_report_page: String?,
    var major_test_type: String?,
    var parameter: String?,
    var picUrl: String?,
    var question_num: String?,
    var real_price: String?,
    var reference: String?,
    var remark: Any?,
    var route: String?,
    var searchValue: Any?,
    var side_pic: Any?,
    var surplus_num: String?,
    var testType: String?,
    var test_harvest: String?,
    var test_num: String?,
    var test_theory: String?,
    var tikudesc: String?,
    var title: String?,
    var type: String?,
    var updateBy: Any?,
    var updateTime: Any?,
    var visitorCount: String?
)
