/*
 * Splash screen that shows a full-screen ad. onCreate first finds the container and skip views;
 * these lateinit fields must be set before showSplashAd hands them, the "splash" key and the
 * number 5 to ADHelper.
 */
package com.dravivel.constro

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.calvilia.common.base.BaseActivity
import com.dravivel.constro.ad.ADHelper

/**
 * 闪屏广告
 */
class SplashADActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash_ad
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
    }

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    private lateinit var adContainer: FrameLayout

    private lateinit var adSkipView: View

    override fun onCreate() {
        adContainer = findViewById(R.id.ad_container)
        adSkipView = findViewById(R.id.ad_skip_view)
        setTheme(R.style.BaseThemeNoActionBar)
        showSplashAd()
    }

    /**
     * 显示闪屏广告
     */
    private fun showSplashAd() {
        // This activity only provides the views; ADHelper handles what happens after the ad.
        ADHelper.getInstance().showSplashAD(
            this,
            "splash",
            adContainer,
            adSkipView,
            5
        )
    }
}
