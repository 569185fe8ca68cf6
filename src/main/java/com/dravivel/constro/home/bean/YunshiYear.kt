/*
 * Carries one year's fortune data with every field nullable, so absent values stay null; being
 * Serializable, a whole record can be Java-serialized.
 */
package com.dravivel.constro.home.bean

import java.io.Serializable

data class YunshiYear(
    var career: List<String>?,
    var date: String?,
    var error_code: Int?,
    var finance: List<String>?,
    var future: String?,
    var health: List<String>?,
    var love: List<String>?,
    var luckeyStone: String?,
    var mima: Mima?,
    var name: String?,
    var resultcode: String?,
    var year: Int?
) : Serializable
