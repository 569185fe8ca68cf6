/*
 * Wraps a nullable list of HistoryBean records with nullable message and status strings.
 */
package com.dravivel.constro.user.bean

data class HistoryResponse(
    var `data`: List<HistoryBean>?,
    var message: String?,
    var status: String?
)
