/*
 * Event payload flagging, true by default, that user info should refresh.
 */
package com.elremex.constellation.base.event

data class UpdateUserInfo(var isUpdate: Boolean = true)
