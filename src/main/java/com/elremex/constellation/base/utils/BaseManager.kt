/*
 * Holds a lazily created singleton and the Application passed to init, which must run before
 * application is read, since reading an unset lateinit throws.
 */
package com.elremex.constellation.base.utils

import android.app.Application

class BaseManager private constructor() {
    companion object {
        lateinit var application: Application
            private set

        @JvmStatic
        fun get(): BaseManager {
            return instance
        }

        private val instance: BaseManager by lazy { BaseManager() }

        fun init(application: Application) {
            this.application = application
        }
    }

}
