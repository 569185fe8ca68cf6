/*
 * Model of one entry in NewsBean's data list, with a name, an enabled flag and create/update
 * fields, all nullable.
 */
package com.dravivel.constro.news.bean

data class NewsItem(
    var articleCategoryId: String?,
    var createTime: String?,
    var createUser: String?,
    var indexs: Int?,
    var isEnabled: String?,
    var name: String?,
    var updateTime: String?,
    var updateUser: String?
)
