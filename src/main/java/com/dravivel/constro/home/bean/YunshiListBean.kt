/*
 * A nullable title and message pair; unlike the other beans here, it is not Serializable.
 */
package com.dravivel.constro.home.bean

data class YunshiListBean(
    var title: String?,
    var message: String?
)
