/*
 * A mutable record of eleven nullable fields; here date is a String while month is an Int.
 */
package com.dravivel.constro.home.bean

import java.io.Serializable

/**
 * Implements Serializable, so adding a property of a non-serializable type would break Java
 * serialization.
 */
data class YunshiMonth(
    var all: String?,
    var date: String?,
    var error_code: Int?,
    var happyMagic: String?,
    var health: String?,
    var love: String?,
    var money: String?,
    var month: Int?,
    var name: String?,
    var resultcode: String?,
    var work: String?
) : Serializable {
}
