/*
 * Sets up the network, SDK, API, ad and typeface helpers on the main thread after FirstStartup,
 * calling them in the order written; the main thread is not made to wait for it.
 */
package com.dravivel.constro.startup

import android.app.Application
import android.content.Context

import com.calvilia.common.widget.utils.XTypefaceHelper
import com.calvilia.xhttp.HttpHelper
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.dravivel.constro.ad.ADHelper
import com.elremex.base.config.EasyConfig
import com.elremex.constellation.base.api.BaseApi
import com.elremex.core.EasySDK

class MainThreadStartup : AndroidStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        // The context is cast to Application, so this startup must be given the application
        // context or the cast fails with a ClassCastException.
        HttpHelper.init(context as Application, true)
        EasyConfig.configWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        EasySDK.get().init(context)
        BaseApi.init()
        ADHelper.getInstance().init(context)
        XTypefaceHelper.init(context)
        return javaClass.simpleName
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(FirstStartup::class.java)
    }
}
