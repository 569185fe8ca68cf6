/*
 * Shows a paged list of past test records, fetched ten per request. Pull-to-refresh resets page to
 * 1 and empties mData before loading. Load-more increments page first. loadData posts the current
 * page and reads page again in its reply to decide whether to replace the list or append to it.
 * Both refresh indicators are stopped on every reply, and a failed load-more rolls page back so
 * the same page is requested next time.
 */
package com.dravivel.constro.user

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.user.adapter.HistoryAdapter
import com.dravivel.constro.user.bean.HistoryBean
import com.dravivel.constro.user.bean.HistoryResponse
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.NightModeUtils

class HistoryActivity : BaseActivity() {

    private lateinit var mAdapter: HistoryAdapter
    private val mData: MutableList<HistoryBean> = mutableListOf()
    /**
     * 1-based page number sent as pageNum; loadData's reply reads this field rather than a copy
     * taken when the request was sent.
     */
    private var page = 1
    private val pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener {
            override fun onBackClick(v: View) {
                finish()
            }
        })

        // The adapter receives mData, and the list is only ever edited in place and then followed
        // by notifyDataSetChanged.
        mAdapter = HistoryAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.mRecycler).addItemDecoration(
            RecyclerListDivider(
                RecyclerView.VERTICAL,
                2,
                ContextCompat.getColor(mActivity, R.color.item_divider_color)
            )
        )

        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnRefreshListener {
            // Clearing here empties the screen at once instead of waiting for the reply, which
            // also clears on page 1.
            page = 1
            mData.clear()
            mAdapter.notifyDataSetChanged()
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnLoadMoreListener {
            // Worked case: after pages 1 and 2 have loaded (20 rows), pulling up sets page to 3
            // and the reply appends up to 10 more; on failure page goes back to 2.
            page++
            loadData()
        }
        loadData()

        DataCollector.event(mActivity, "展示事件", "历史记录", "查看历史记录")

    }

    private fun loadData() {

        val params: MutableMap<String, String> = mutableMapOf()
        params["pageNum"] = page.toString()
        params["pageSize"] = pageSize.toString()
        BaseApi.post("http://203.0.113.10:8098/app/TTestRecordC/list", params, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                // Both indicators are stopped on every success, whether or not the body parses, so
                // whichever gesture started the load ends.
                findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishLoadMore()
                if (result == null) return
                val response = Gson().fromJson(result, HistoryResponse::class.java)
                response?.data?.let {
                    // The first page replaces the whole list; a load-more result is appended to it.
                    if (page == 1) mData.clear()
                    mData.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(error: HttpError?) {
                // Undoes the load-more increment; page 1 is never lowered, so a failed refresh
                // stays on the first page.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishLoadMore()
            }
        })
    }
}
