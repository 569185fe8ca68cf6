/*
 * Runs an About screen that sets the status bar mode, adds bounce to the refresh layout and shows
 * the app version. It also wires three rows to an update check and to two routed screens. The
 * Updater is created in onCreate and kept in a field so that onDestroy can release it. Tapping the
 * update row asks the Updater to check: if a newer version is reported, it starts the update with
 * the force flag from that check, and otherwise it toasts a message. Opening the screen and
 * tapping update each log an event through DataCollector.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.OsUtils
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XTextView
import com.calvilia.xuikit.cells.CommonItemView
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils
import com.elremex.constellation.base.utils.Updater

class AboutUsActivity : BaseActivity() {

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        val mSwipeRefresh = findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)
        RefreshUtils.bounce(mSwipeRefresh)
        updater = Updater(this@AboutUsActivity)

        val mToolBar = findViewById<XToolBarLayout>(R.id.mToolBar)
        mToolBar.setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(view: View) {
                finish()
            }
        })
        // Puts v in front of the version name, so 1.2.0 is shown as v1.2.0.
        findViewById<XTextView>(R.id.tv_version).text = "v" + OsUtils.getVersionName(mActivity)

        val item_update = findViewById<CommonItemView>(R.id.item_update)
        item_update.setOnClickListener {
            updater?.checkUpdate(object : Updater.OnUpdateListener {
                override fun onNeedUpdate(
                    version: String?,
                    isForce: Boolean,
                    isToMarket: Boolean,
                    updateUrl: String?
                ) {
                    // Only isForce is passed on; the version, market flag and URL go unused here.
                    updater?.startUpdate(isForce)
                    DataCollector.event(mActivity, "点击事件", "检查更新", "检查更新")
                }

                override fun onNeedNotUpdate() {
                    ToastUtils.toast(mActivity, "已经是最新版")
                }
            })
            // Logged on every tap, whatever the check reports.
            DataCollector.event(mActivity, "点击事件", "检查更新", "检查更新")
        }

        val item_privacy = findViewById<CommonItemView>(R.id.item_privacy)
        item_privacy.setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/PrivacyActivity")
        }

        val item_asso = findViewById<CommonItemView>(R.id.item_asso)
        item_asso.setOnClickListener {
            RouterUtils.navigation(mActivity, "/user/AssociationActivity")
        }
        // Logged each time onCreate runs for this screen.
        DataCollector.event(mActivity, "点击事件", "关于我们", "关于我们")
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aboutus
    }

    /**
     * Null until onCreate assigns it, which is why every use goes through ?.
     */
    var updater: Updater? = null

    override fun onDestroy() {
        // Releases the updater before the base class tears down.
        updater?.onDestroy()
        super.onDestroy()
    }

}
