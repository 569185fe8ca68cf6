/*
 * Shows a help screen with a list of numbered usage steps fetched from the server. onCreate wires
 * the toolbar's back button to finish and sets bounce behaviour on the refresh layout. It then
 * attaches an adapter over mData, starts loadData and records a display event. When the request
 * succeeds, the parsed steps are appended to mData and the adapter is told to redraw.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.user.bean.UseStepData
import com.dravivel.constro.user.bean.UseStepResponse
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.NightModeUtils
import com.elremex.constellation.base.utils.RefreshUtils

class UseHelperActivity : BaseActivity() {
    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View?) {
                finish()
            }
        })
        RefreshUtils.bounce(findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh))
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        // The adapter is given mData, and loadData later fills that same list before calling
        // notifyDataSetChanged.
        mAdapter = object : BaseQuickAdapter<UseStepData, BaseViewHolder>(
            R.layout.item_use_step_layout,
            mData
        ) {
            override fun convert(helper: BaseViewHolder, item: UseStepData) {
                // The step number comes from the row position, not from the item. Position 0 shows
                // step 1, position 1 shows step 2.
                helper.setText(R.id.tv_title, "步骤" + (helper.adapterPosition + 1))
                helper.setText(R.id.tv_content, item.content.toString())
                ImageLoader.with().load(item.img).into(helper.getView<ImageView>(R.id.iv_image));
            }
        }
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        loadData()
        DataCollector.event(mActivity,"展示事件","使用帮助","使用帮助")
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "1"
        // Sends the form parameter type with value "1". The result arrives asynchronously in the
        // callback below.
        BaseApi.post("http://203.0.113.10:8098/app/explainInfoC/list", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // A null body, a null parsed response or a null data field leaves the list empty.
                result?.let {
                    Gson().fromJson(result, UseStepResponse::class.java)?.data?.let {
                        // Items are appended, not replaced. loadData runs once from onCreate, so
                        // the list starts empty.
                        mData.addAll(it)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_use_helper
    }


    private val mData: MutableList<UseStepData> = mutableListOf()

    /**
     * Stays null until onCreate builds it, which is why the callback uses a null-checked call.
     */
    private var mAdapter: BaseQuickAdapter<UseStepData, BaseViewHolder>? = null
}
