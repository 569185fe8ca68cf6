/*
 * Runs first during startup, on the main thread. It turns on XLog output, sets the global image
 * loader's disk cache strategy and its placeholder and error drawable, and pre-initialises
 * DataCollector. The other startups list it as a dependency.
 */
package com.dravivel.constro.startup

import android.content.Context

import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.xlog.XLog
import com.rousetime.android_startup.AndroidStartup
import com.dravivel.constro.R
import com.elremex.constellation.base.datacollect.DataCollector

class FirstStartup : AndroidStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        XLog.setLogEnable(true)
        ImageLoader.with()
            .setGlobalDiskCacheStrategy(0)
            .setGlobalPlaceHolder(R.drawable.ic_img_placeholder)
            .setGlobalErrorHolder(R.drawable.ic_img_placeholder)
        DataCollector.preInit(context)
        return javaClass.simpleName
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }
}
