/*
 * Application subclass whose companion init applies a global refresh style once when the class
 * loads, before any instance exists; onCreate then initializes base services, the cache, night
 * mode and startup tasks in that order.
 */
package com.dravivel.constro

import android.app.Application
import com.calvilia.common.utils.cache.CacheHelper
import com.dravivel.constro.startup.StartupUtils
import com.elremex.constellation.base.utils.BaseManager
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils

class App : Application() {

    companion object {
        init {
            RefreshUtils.initGlobalClassicStyle()
        }
    }

    override fun onCreate() {
        super.onCreate()
        BaseManager.init(this)
        CacheHelper.init(this)
        NightModeUtils.initNightMode()
        StartupUtils.init(this)
    }

}
