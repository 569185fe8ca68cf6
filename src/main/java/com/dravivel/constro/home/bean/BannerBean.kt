/*
 * One banner entry; every field, link_params and url included, is nullable.
 */
package com.dravivel.constro.home.bean

data class BannerBean(
    var imgBannerId: String?,
    var link: String?,
    var title: String?,
    var type: String?,
    var link_params: String?,
    var url: String?,
)
