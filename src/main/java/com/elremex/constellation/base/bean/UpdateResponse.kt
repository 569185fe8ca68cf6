/*
 * Wraps a server list of UpdateBean entries with status and message.
 */
package com.elremex.constellation.base.bean

data class UpdateResponse(
    var data: List<UpdateBean>?,
    var status: String?,
    var message: String?,
)
