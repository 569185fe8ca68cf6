/*
 * Item with name, icon, start and end time strings and untyped extras; isChecked is the only field
 * with a default, false.
 */
package com.dravivel.constro.user.bean

data class StartBean (
    var endTime: String?,
    var icon: String?,
    var idXzInfo: String?,
    var info001: Any?,
    var info002: Any?,
    var info003: Any?,
    var name: String?,
    var startTime: String?,
    var isChecked: Boolean = false
)
