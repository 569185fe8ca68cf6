/*
 * A mutable holder that pairs a drawable resource id with a tile title.
 */
package com.dravivel.constro.tools.bean

data class ToolsItem(var iconResId: Int,
                     var title: String)
