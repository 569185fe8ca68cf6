/*
 * Page of RowContent rows with a total count; every field may be null.
 */
package com.dravivel.constro.news.bean

data class NewsContentData(
    var code: Int?,
    var msg: Int?,
    var rows: MutableList<RowContent>?,
    var total: Int?
)
