/*
 * Holds test rows with code, msg and total, every field nullable.
 */
package com.dravivel.constro.test.bean

data class TestListBean(
    var code: Int?,
    var msg: Int?,
    var rows: List<TestRowBean>?,
    var total: Int?
    )
