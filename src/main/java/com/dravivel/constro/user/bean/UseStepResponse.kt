/*
 * Wraps a nullable list of UseStepData with a status string and an untyped message.
 */
package com.dravivel.constro.user.bean

data class UseStepResponse(
    var `data`: List<UseStepData>?,
    var message: Any?,
    var status: String?
)
