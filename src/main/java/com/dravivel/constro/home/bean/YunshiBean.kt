/*
 * Nullable ids and day, tomorrow, week, month and year strings, plus untyped love and type fields.
 */
package com.dravivel.constro.home.bean

data class YunshiBean(
    var day: String?,
    var idXzFortune: String?,
    var idXzInfo: String?,
    var love: Any?,
    var month: String?,
    var tomorrow: String?,
    var type: Any?,
    var week: String?,
    var year: String?
)
