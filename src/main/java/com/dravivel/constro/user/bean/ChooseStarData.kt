/*
 * Holds a list of StartBean entries with a message and status.
 */
package com.dravivel.constro.user.bean

data class ChooseStarData(
    var data: List<StartBean>?,
    var message: String?,
    var status: String?
)
