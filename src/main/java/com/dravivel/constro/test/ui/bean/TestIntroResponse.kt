/*
 * Wraps one nullable TestIntroData with a string status and an untyped message.
 */
package com.dravivel.constro.test.ui.bean

data class TestIntroResponse(
    var data: TestIntroData?,
    var message: Any?,
    var status: String?
)
