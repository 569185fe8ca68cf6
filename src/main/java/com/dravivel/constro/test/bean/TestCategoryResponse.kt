/*
 * Category list reply; status defaults to "0" and both lists may be null.
 */
package com.dravivel.constro.test.bean

data class TestCategoryResponse(
    var status: String = "0",
    var message: String = "",
    var data: List<TestCategory>? = null,
    var indexs: List<TestCategory>? = null,
)
