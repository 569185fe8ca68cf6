/*
 * A plain record of fourteen mutable, nullable properties, with no behaviour beyond what the data
 * class generates.
 */
package com.dravivel.constro.home.bean

import java.io.Serializable

/**
 * Implements Java Serializable, so every property type must stay serializable; all of them here
 * are String or Int.
 */
data class YunshiDay(
    var QFriend: String?,
    var all: String?,
    var color: String?,
    var date: Int?,
    var datetime: String?,
    var error_code: Int?,
    var health: String?,
    var love: String?,
    var money: String?,
    var name: String?,
    var number: Int?,
    var resultcode: String?,
    var summary: String?,
    var work: String?
) : Serializable {
}
