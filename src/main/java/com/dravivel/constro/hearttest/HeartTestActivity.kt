/*
 * Puts a TestFragment into fl_container on a screen whose status bar is made translucent before
 * the layout is created.
 */
package com.dravivel.constro.hearttest

import android.os.Bundle
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.dravivel.constro.R
import com.dravivel.constro.test.TestFragment
import com.elremex.constellation.base.utils.NightModeUtils

class HeartTestActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_heart_test
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        // The commit uses commitAllowingStateLoss, so it does not throw if state was already
        // saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, TestFragment())
            .commitAllowingStateLoss()
    }

}
