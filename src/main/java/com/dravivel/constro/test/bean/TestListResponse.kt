/*
 * Wraps a TestListBean with a status and an untyped message, all nullable.
 */
package com.dravivel.constro.test.bean

data class TestListResponse(
    var data: TestListBean?,
    var message: Any?,
    var status: String?
)
