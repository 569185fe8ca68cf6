/*
 * One article row from NewsContentData.rows. NewsAdapter reads its title, readNum and img. Every
 * field is a nullable String, including number-like ones such as readNum.
 */
package com.dravivel.constro.news.bean

data class RowContent(
    var articleCategoryId: String?,
    var articleContentId: String?,
    var content: String?,
    var createTime: String?,
    var createUser: String?,
    var img: String?,
    var indexs: String?,
    var isTop: String?,
    var readNum: String?,
    var title: String?,
    var updateTime: String?
)
