/*
 * Describes one feedback question type, with a check flag that defaults to false.
 */
package com.dravivel.constro.user.bean

data class FeedbackData(
    var idQuestionType: String?,
    var info001: Any?,
    var info002: Any?,
    var info003: Any?,
    var name: String?,
    var type: Any?,
    var isChecked: Boolean = false,
)
