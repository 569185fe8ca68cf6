/*
 * A mutable, Serializable record of ten nullable fields that carries both job and work text.
 */
package com.dravivel.constro.home.bean

import java.io.Serializable

/**
 * error_code is held as an Int while resultcode is a String.
 */
data class YunshiWeek(
    var date: String?,
    var error_code: Int?,
    var health: String?,
    var job: String?,
    var love: String?,
    var money: String?,
    var name: String?,
    var resultcode: String?,
    var weekth: Int?,
    var work: String?
) : Serializable {
}
