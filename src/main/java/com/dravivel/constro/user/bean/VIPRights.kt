/*
 * Has the same field names and types as VIPBean, including isChecked defaulting to false, with all
 * other fields nullable.
 */
package com.dravivel.constro.user.bean

data class VIPRights(
    var describes: String?,
    var discountPrice: String?,
    var idAppVipConfig: String?,
    var info001: Any?,
    var name: String?,
    var realPrice: String?,
    var type: String?,
    var isChecked: Boolean = false
)
