/*
 * Sign entry with day, rule id, score and untyped extras; is_sign defaults to false.
 */
package com.dravivel.constro.user.bean

data class SignBean (
    var day: String?,
    var idAppSignRule: String?,
    var info003: Any?,
    var info004: Any?,
    var info005: Any?,
    var info006: Any?,
    var is_sign: Boolean = false,
    var score: String?
)
