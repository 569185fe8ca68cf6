/*
 * Pairs nullable lists of VIPBean configurations and VIPRights entries.
 */
package com.dravivel.constro.user.bean

data class VIPData(
    val tappVipConfig: List<VIPBean>?,
    var legalRight: List<VIPRights>?
)
