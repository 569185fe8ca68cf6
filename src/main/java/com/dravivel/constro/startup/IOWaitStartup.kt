/*
 * Like IOStartup, it runs off the main thread after FirstStartup and only returns its class name,
 * but it asks the main thread to wait until it finishes.
 */
package com.dravivel.constro.startup

import android.content.Context

import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup

class IOWaitStartup : AndroidStartup<String>() {


    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        return javaClass.simpleName
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(FirstStartup::class.java)
    }
}
