/*
 * Persists the chosen day or night mode under one CacheHelper key and applies it through
 * AppCompatDelegate, and sets the status bar to match the activity's current night configuration.
 * A stored 1 means day, 2 means night, and 0 or anything else follows the system; initNightMode
 * reads the value at start and applies it again.
 */
package com.elremex.constellation.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.calvilia.common.utils.cache.CacheHelper
import com.calvilia.common.widget.utils.XStatusBarHelper

//日夜间模式切换
object NightModeUtils {

    private var isDarkMode = false

    fun initNightMode() {
        // For example, a stored 2 matches MODE_NIGHT_YES and calls changeNightMode, which writes 2
        // back and applies it, while a fresh install reads the default 0 and follows the system.
        when (CacheHelper.get().getInt("app_day_night_mode_001", 0)) {
            AppCompatDelegate.MODE_NIGHT_NO -> changeDayMode()
            AppCompatDelegate.MODE_NIGHT_YES -> changeNightMode()
            else -> followSystemMode()
        }
    }

    /**
     * 切换夜间模式
     * 改变应用的夜间模式，Activity会重新创建
     *
     * @see AppCompatDelegate.MODE_NIGHT_YES
     */
    fun changeNightMode() {
        try {
            CacheHelper.get().setInt("app_day_night_mode_001", AppCompatDelegate.MODE_NIGHT_YES)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } catch (e: Exception) {
        } finally {
        }
    }

    /**
     * 切换日间模式
     * 改变应用的夜间模式，Activity会重新创建
     * @see AppCompatDelegate.MODE_NIGHT_NO
     */
    fun changeDayMode() {
        try {
            CacheHelper.get().setInt("app_day_night_mode_001", AppCompatDelegate.MODE_NIGHT_NO)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } catch (e: Exception) {
        } finally {
        }
    }

    /**
     * 跟随系统
     * 改变应用的夜间模式，Activity会重新创建
     * @see AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
     */
    fun followSystemMode() {
        try {
            // Stores 0 rather than MODE_NIGHT_FOLLOW_SYSTEM (-1); both reach the else branch of
            // initNightMode, and getNightMode reports 0 for this mode.
            CacheHelper.get().setInt("app_day_night_mode_001", 0)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } catch (e: Exception) {
        } finally {
        }
    }

    fun getNightMode(): Int {
        return CacheHelper.get().getInt("app_day_night_mode_001", 0)
    }

    /**
     * 是否暗黑模式
     */
    private fun isDarkMode(context: Context): Boolean {
        // Masks uiMode down to its night bits, which reflect the mode the activity's configuration
        // currently resolves to.
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    fun setStatusBarMode(activity: Activity) {
        if (isDarkMode(activity)) {
            XStatusBarHelper.setStatusBarDarkMode(activity)
        } else {
            XStatusBarHelper.setStatusBarLightMode(activity)
        }
    }

    /**
     * Applies the caller's choice directly instead of reading the configuration.
     */
    fun setStatusBarMode(activity: Activity, isDarkMode: Boolean) {
        if (isDarkMode) {
            XStatusBarHelper.setStatusBarDarkMode(activity)
        } else {
            XStatusBarHelper.setStatusBarLightMode(activity)
        }
    }
}
