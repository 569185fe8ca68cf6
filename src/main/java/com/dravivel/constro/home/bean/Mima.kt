/*
 * Serializable pair of an info string and a list of text strings.
 */
package com.dravivel.constro.home.bean

import java.io.Serializable

data class Mima(
    var info: String?,
    var text: List<String>?
) : Serializable
