/*
 * Holds a nullable list of sign entries plus a signToday flag that defaults to false.
 */
package com.dravivel.constro.user.bean

data class SignData (
    var list: List<SignBean>?,
    var signToday: Boolean = false
)
