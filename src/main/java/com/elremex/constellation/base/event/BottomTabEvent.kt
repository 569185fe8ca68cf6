package com.elremex.constellation.base.event

// 切换底部Tab
data class BottomTabEvent(var index: String? = "")
