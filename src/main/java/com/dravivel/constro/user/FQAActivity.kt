/*
 * Shows a static screen from the activity_qa layout and only sets the status bar mode, with no
 * data loading or listeners.
 */
package com.dravivel.constro.user

import android.os.Bundle
import com.calvilia.common.base.BaseActivity
import com.dravivel.constro.R
import com.elremex.constellation.base.utils.NightModeUtils

class FQAActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_qa
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
    }

}
