/*
 * Response wrapper holding a nullable list of NewsItem entries plus a status.
 */
package com.dravivel.constro.news.bean

data class NewsBean(
    var `data`: MutableList<NewsItem>?,
    var message: Any?,
    var status: String?
)
