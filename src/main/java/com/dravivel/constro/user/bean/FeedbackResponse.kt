/*
 * Holds a list of FeedbackData entries with a message and status.
 */
package com.dravivel.constro.user.bean

data class FeedbackResponse(
    var data: List<FeedbackData>?,
    var message: Any?,
    var status: String?
)
