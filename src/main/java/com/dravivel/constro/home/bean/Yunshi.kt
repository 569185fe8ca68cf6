/*
 * Envelope holding a nullable YunshiBean list plus message and status.
 */
package com.dravivel.constro.home.bean

data class Yunshi(
    var `data`: List<YunshiBean>?,
    var message: Any?,
    var status: String?
)
