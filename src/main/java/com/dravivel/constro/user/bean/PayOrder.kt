/*
 * Carries payment order fields: the two ids stay nullable, and the other five strings default to
 * empty when not supplied.
 */
package com.dravivel.constro.user.bean

data class PayOrder(
    var idPayBase: String?,
    var nonceStr: String = "",
    var outTradeNo: String?,
    var paySign: String = "",
    var prepayId: String = "",
    var timeStamp: String = "",
    var wechatMchId: String = ""
)
