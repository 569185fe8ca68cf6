/*
 * Holds one nullable title for a heart test entry.
 */
package com.dravivel.constro.hearttest.bean

data class HeartTestBean(
    var title: String?,
)
