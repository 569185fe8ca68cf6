/*
 * Sign configuration whose counts and flags are strings; user_sign_day and videScore default to
 * "0", videoIsOpen to "true".
 */
package com.dravivel.constro.user.bean

data class SignConfigData (
    var idAppSignConfig: String?,
    var isRepeatScore: String?,
    var signDes: String?,
    var user_sign_day: String = "0",
    var videScore: String = "0",
    var videoIsOpen: String = "true"
)
