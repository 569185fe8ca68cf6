/*
 * Runs on a background thread once FirstStartup has finished and does no work besides returning
 * its class name; the main thread does not wait for it.
 */
package com.dravivel.constro.startup

import android.content.Context

import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup

class IOStartup : AndroidStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        return javaClass.simpleName
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(FirstStartup::class.java)
    }
}
