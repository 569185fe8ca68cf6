/*
 * Lets the user pick one entry from a grid of items fetched from the server, then saves the
 * choice. onCreate reads the saved index into choosePosition, sets up the grid and buttons, and
 * calls loadData. loadData appends the fetched list to mData and re-checks the saved index.
 * Tapping a cell moves the checked flag through changeStartCheckedPosition, and the OK button
 * calls commitStarInfo, which records an event, stores the index and broadcasts the chosen
 * StartBean before closing. The stored value is a list position, so it points at the same item
 * only while the server returns the list in the same order.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.widget.cardview.XCardButton
import com.calvilia.common.widget.cardview.XCardRelativeLayout
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.common.widget.view.XImageView
import com.calvilia.skin.xskinloader.SkinManager
import com.calvilia.xlog.XLog
import com.calvilia.xhttp.exception.HttpError
import com.dravivel.constro.R
import com.dravivel.constro.user.bean.ChooseStarData
import com.dravivel.constro.user.bean.StartBean
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.Callback
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.SpUtils

class ChooseStarActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_star
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    /**
     * The selection is held in two places: the isChecked flag of the beans here and the
     * choosePosition index. Both methods that change the selection update them together before
     * redrawing the grid.
     */
    private val mData = mutableListOf<StartBean>()
    private lateinit var mAdapter: BaseQuickAdapter<StartBean, BaseViewHolder>

    /**
     * Index into mData of the chosen item, or -1 when there is none. It starts from the saved
     * starType and is the value that commitStarInfo persists.
     */
    private var choosePosition: Int = -1

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        choosePosition = SpUtils.getInstance(mActivity).starType
        XLog.d("choosePosition: $choosePosition")

        // OK starts disabled when the saved index is negative, so nothing can be committed until a
        // cell is tapped. changeStartCheckedPosition enables it.
        findViewById<XCardButton>(R.id.btn_ok).isEnabled = choosePosition >= 0
        findViewById<XImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<XCardButton>(R.id.btn_ok).setOnClickListener {
            commitStarInfo()
        }
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        mAdapter = object :
            BaseQuickAdapter<StartBean, BaseViewHolder>(R.layout.item_start_choose, mData) {
            override fun convert(helper: BaseViewHolder, item: StartBean) {
                helper.setText(com.calvilia.common.base.R.id.tv_title, item.name) // 名字
                helper.setText(R.id.tv_data_range, item.startTime + "-" + item.endTime) // 时间段
                val ivCheck = helper.getView<ImageView>(R.id.iv_checked_btn)
                val startIcon = helper.getView<XImageView>(R.id.iv_start_icon)
                val rlStartIcon = helper.getView<XCardRelativeLayout>(R.id.rl_start_icon)
                val rootView = helper.getView<View>(R.id.ll_root)

                ImageLoader.with().load(item.icon).into(startIcon)

                // A checked cell gets the theme background, the title-colored tint and a visible
                // tick. INVISIBLE in the other branch hides the tick but keeps its layout space,
                // so cells do not shift when the selection moves.
                if (item.isChecked) {
                    rlStartIcon.setBackgroundColor(SkinManager.get().getColor(R.color.app_theme_color))
                    startIcon.setColorFilterOverride(SkinManager.get().getColor(R.color.title_color))
                    ivCheck.visibility = View.VISIBLE
                } else {
                    rlStartIcon.setBackgroundColor(SkinManager.get().getColor(R.color.app_choose_star_bg_normal))
                    startIcon.setColorFilterOverride(
                        SkinManager.get().getColor(R.color.app_start_choose_icon_color_normal)
                    )
                    ivCheck.visibility = View.INVISIBLE
                }

                rootView.setOnClickListener {
                    // adapterPosition is read when the click happens, not when the cell is bound,
                    // so it matches the cell's current index in mData even after the holder is
                    // recycled.
                    changeStartCheckedPosition(item, helper.adapterPosition)
                }
            }
        }

        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter

        loadData()
    }

    private fun changeStartCheckedPosition(item: StartBean, pos: Int) {
        // A tap on the already-checked cell returns early, which skips a full redraw.
        if (item.isChecked) {
            return
        }
        // Every flag is cleared before the new one is set, because the previously checked index is
        // not tracked separately. That is also why the whole list is redrawn.
        mData.forEach {
            it.isChecked = false
        }
        findViewById<XCardButton>(R.id.btn_ok).isEnabled = true
        choosePosition = pos
        mData[pos].isChecked = true
        mAdapter.notifyDataSetChanged()
    }

    private fun loadData() {
        BaseApi.post(
            "http://203.0.113.10:8098/app/TXzInfoC/list",
            null,
            object : Callback<ChooseStarData>() {
                override fun onSuccess(data: ChooseStarData?) {
                    XLog.d { "星座: " + Gson().toJson(data) }
                    // If the response or its list is null, nothing changes. A saved index is
                    // marked only when in range: with 12 items, a saved 4 checks the fifth item
                    // and a saved 20 checks none.
                    data?.data?.run {
                        XLog.d { "星座列表大小 $size" }
                        mData.addAll(this)
                        if (choosePosition >= 0 && choosePosition < mData.size) {
                            mData[choosePosition].isChecked = true
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(error: HttpError?) {

                }
            })
    }

    private fun commitStarInfo() {
        DataCollector.event(
            mActivity,
            "点击事件",
            "星座选择", "$choosePosition:${mData.getOrNull(choosePosition)?.name}"
        )
        // This is written before the range check below, so the index is saved whether or not the
        // broadcast happens.
        SpUtils.getInstance(mActivity).starType = choosePosition

        if (choosePosition >= 0 && choosePosition < mData.size) {
            // Subscribers to StartBean events receive the chosen bean itself. It is posted only
            // when the index points into mData.
            LiveEventUtils.get(StartBean::class.java).post(mData[choosePosition])
        }
        finish()
    }
}
