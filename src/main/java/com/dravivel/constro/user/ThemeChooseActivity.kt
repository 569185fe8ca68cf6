/*
 * Lets the user pick day, night or follow-system display mode, marking the chosen row with a check
 * icon. The stored mode is read into nightMode before the layout is built, and onCreate calls
 * initData so that the saved row shows the check first. Tapping a different row changes only the
 * local nightMode, redraws the checks and opens a confirmation dialog. Confirming writes the mode
 * through NightModeUtils and then exits the app. Cancelling reloads the stored mode, so nothing is
 * saved.
 */
package com.dravivel.constro.user

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.base.stack.StackManager
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xdialog.CustomDialog
import com.calvilia.xuikit.cells.CommonSection
import com.dravivel.constro.R
import com.elremex.constellation.base.utils.NightModeUtils

class ThemeChooseActivity : BaseActivity() {

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
        // Read before onCreate so that the first initData call checks the saved row, not the
        // field's default of 0.
        nightMode = NightModeUtils.getNightMode()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_choose
    }

    // 0 = follow system, 1 = day, 2 = night
    var nightMode = 0

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        initData()
        findViewById<CommonSection>(R.id.cs_day).setOnClickListener {
            // Tapping the row that is already checked returns early, so no dialog appears and
            // nothing is redrawn.
            if (nightMode == 1) return@setOnClickListener
            nightMode = 1
            initData()
            showRestartDialog()
        }
        findViewById<CommonSection>(R.id.cs_night).setOnClickListener {
            if (nightMode == 2) return@setOnClickListener
            nightMode = 2
            initData()
            showRestartDialog()
        }
        findViewById<CommonSection>(R.id.cs_follow_sys).setOnClickListener {
            if (nightMode == 0) return@setOnClickListener
            nightMode = 0
            initData()
            showRestartDialog()
        }
    }

    /**
     * The mode is only written if the user confirms. Outside touches are turned off, so the dialog
     * closes only through one of its two buttons.
     */
    private fun showRestartDialog() {
        val dialog = CustomDialog.Builder(this)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.dialog_bg_color))
            .setDividerLineColor(ContextCompat.getColor(this, R.color.dialog_divider_color))
            .setMessage("重启后生效")
            .setPositiveButtonText("重启")
            .setNegativeButtonText("取消")
            .setOnPositiveClickListener { baseDialogFragment, view ->
                baseDialogFragment.dismiss()
                // Any value other than 1 or 2 is stored as follow-system, matching the else branch
                // in initData.
                when (nightMode) {
                    1 -> NightModeUtils.changeDayMode()
                    2 -> NightModeUtils.changeNightMode()
                    else -> NightModeUtils.followSystemMode()
                }
                // The exit comes after the mode is stored, so the new value is already saved when
                // the app closes.
                restartSys()
            }
            .setOnNegativeClickListener { baseDialogFragment, view ->
                baseDialogFragment.dismiss()
                // Cancelling keeps the stored mode, so its row is checked again.
                nightMode = NightModeUtils.getNightMode()
                initData()
            }
            .setCanOutSideTouchable(false)
            .build()
        dialog.show()
    }

    private fun restartSys() {
        // This only asks StackManager to exit the app. Nothing here starts it again.
        StackManager.get().exitApp();
    }

    private fun initData() {
        // Exactly one row gets the check icon and the other two are cleared. For example,
        // nightMode 2 checks cs_night and clears cs_day and cs_follow_sys. The else branch covers
        // 0 and any unexpected value.
        when (nightMode) {
            1 -> {
                findViewById<CommonSection>(R.id.cs_day).setMoreIcon(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_item_checked
                    )
                )
                findViewById<CommonSection>(R.id.cs_night).setMoreIcon(null)
                findViewById<CommonSection>(R.id.cs_follow_sys).setMoreIcon(null)
            }
            2 -> {
                findViewById<CommonSection>(R.id.cs_day).setMoreIcon(null)
                findViewById<CommonSection>(R.id.cs_night).setMoreIcon(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_item_checked
                    )
                )
                findViewById<CommonSection>(R.id.cs_follow_sys).setMoreIcon(null)
            }
            else -> {
                findViewById<CommonSection>(R.id.cs_day).setMoreIcon(null)
                findViewById<CommonSection>(R.id.cs_night).setMoreIcon(null)
                findViewById<CommonSection>(R.id.cs_follow_sys).setMoreIcon(
                    ContextCompat.getDrawable(
                        mActivity,
                        R.drawable.ic_item_checked
                    )
                )
            }
        }
    }
}
