/*
 * Describes one VIP configuration with its prices kept as strings; isChecked defaults to false and
 * every other field is nullable.
 */
package com.dravivel.constro.user.bean

data class VIPBean(
    var describes: String?,
    var discountPrice: String?,
    var idAppVipConfig: String?,
    var info001: Any?,
    var name: String?,
    var realPrice: String?,
    var type: String?,
    var isChecked: Boolean = false
)
