/*
 * Response wrapper pairing a status and an untyped message with one nullable SignData payload.
 */
package com.dravivel.constro.user.bean

data class SignResponse (
    var data: SignData?,
    var message: Any?,
    var status: String?
)
