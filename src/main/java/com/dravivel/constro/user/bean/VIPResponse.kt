/*
 * Wraps one nullable VIPData with a status string and an untyped message.
 */
package com.dravivel.constro.user.bean

data class VIPResponse(
    var `data`: VIPData?,
    var message: Any?,
    var status: String?
)
