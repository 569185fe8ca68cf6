/*
 * Response wrapper: a status string, an untyped message, and a nullable list of sign
 * configurations.
 */
package com.dravivel.constro.user.bean

data class SignConfigResponse (
    var data: List<SignConfigData>?,
    var message: Any?,
    var status: String?
)
