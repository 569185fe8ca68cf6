/*
 * Envelope holding a nullable BannerBean list plus message and status.
 */
package com.dravivel.constro.home.bean

data class BaseBanner(
    var `data`: List<BannerBean>?,
    var message: Any?,
    var status: String?
)
