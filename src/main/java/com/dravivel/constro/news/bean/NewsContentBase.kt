/*
 * Response wrapper whose data holds one NewsContentData page of article rows.
 */
package com.dravivel.constro.news.bean

data class NewsContentBase(
    var `data`: NewsContentData?,
    var message: Any?,
    var status: String?
)
