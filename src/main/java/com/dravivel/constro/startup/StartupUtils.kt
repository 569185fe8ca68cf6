/*
 * Builds the startup configuration with debug logging, a 12000 ms await timeout and a listener
 * that ignores completion, then registers the four startups and starts them. Run order comes from
 * each startup's dependencies, not from the order they are added. await() blocks the calling
 * thread until the startups the main thread must wait for are done or the timeout passes.
 */
package com.dravivel.constro.startup

import android.app.Application

import com.rousetime.android_startup.StartupListener
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.CostTimesModel
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig

object StartupUtils {

    fun init(application: Application) {
        val config = StartupConfig.Builder()
            .setLoggerLevel(LoggerLevel.DEBUG)
            .setAwaitTimeout(12000L)
            .setListener(object : StartupListener {
                override fun onCompleted(totalMainThreadCostTime: Long, costTimesModels: List<CostTimesModel>) {
                    // no-op
                }
            })
            .build()

        StartupManager.Builder()
            .setConfig(config)
            .addStartup(FirstStartup())
            .addStartup(MainThreadStartup())
            .addStartup(IOStartup())
            .addStartup(IOWaitStartup())
            .build(application)
            .start()
            .await()
    }
}
