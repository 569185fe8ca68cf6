/*
 * Shows the user info layout with a toolbar whose back button closes the screen. It also applies
 * bounce behaviour to the refresh layout. No data is loaded here, and the status bar is made
 * translucent before the layout is created.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils

class UserInfoActivity : BaseActivity() {

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        // Passes true to set the status bar mode before the toolbar and refresh layout are set up.
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View?) {
                finish()
            }
        })
        RefreshUtils.bounce(findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userinfo
    }
}
