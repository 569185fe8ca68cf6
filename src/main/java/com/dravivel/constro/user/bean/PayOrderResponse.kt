/*
 * Wraps one nullable PayOrder with a status string and an untyped message.
 */
package com.dravivel.constro.user.bean

data class PayOrderResponse(
    var `data`: PayOrder?,
    var message: Any?,
    var status: String?
)
