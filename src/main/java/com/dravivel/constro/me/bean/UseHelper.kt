/*
 * Holds one entry's name, optional image, icon resource, link and type, all mutable with defaults.
 */
package com.dravivel.constro.me.bean

data class UseHelper(
    var name : String = "",
    var img : String? = null,
    var iconRes : Int = 0,
    var link : String = "",
    var type : String = "1"
)
