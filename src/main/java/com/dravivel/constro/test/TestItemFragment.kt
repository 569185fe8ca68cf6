/*
 * Shows one category's items in a two-column staggered grid with pull-to-refresh and load-more
 * paging. afterOnCreateView binds MainTestAdapter to the data list and wires refresh to reset to
 * page 1 and clear the list. It wires load-more to advance the page, and both listeners call
 * loadData, which is also called once for the first page. loadData posts the channel id, the page
 * size and the page number, appends the returned rows, and tells the refresh layout whether more
 * pages remain by comparing the server total with the number of rows held. page is shared state:
 * load-more raises it before the request, and a failed request lowers it again.
 */
package com.dravivel.constro.test

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.calvilia.common.base.BaseFragment
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.test.adapter.MainTestAdapter
import com.dravivel.constro.test.bean.TestListResponse
import com.dravivel.constro.test.bean.TestRowBean
import com.elremex.constellation.base.api.BaseApi

/**
 * idTestChannel picks the category whose items are requested; when it is null, loadData sends "1".
 */
class TestItemFragment(var idTestChannel: String?) : BaseFragment() {
    /**
     * The same list instance is handed to the adapter, so changing it and then notifying the
     * adapter updates the grid.
     */
    private var data: MutableList<TestRowBean> = mutableListOf()
    override fun getLayoutId(): Int = R.layout.fragment_test_item
    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    private lateinit var mAdapter: MainTestAdapter
    override fun afterOnCreateView(rootView: View?) {
        mAdapter = MainTestAdapter(data)
        requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)
            .setEnableScrollContentWhenLoaded(false)//是否在加载完成时滚动列表显示上拉加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)
            .setEnableScrollContentWhenRefreshed(false)//是否在刷新完成时滚动列表显示新的内容
        requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)
            .setEnableFooterFollowWhenNoMoreData(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnRefreshListener {
            // Resets paging and empties the list before the request, so the rows from page 1 do
            // not land behind the old ones.
            page = 1
            data.clear()
            mAdapter.notifyDataSetChanged()
            loadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnLoadMoreListener {
            // The page is raised before the request; onFailure lowers it again, so the next try
            // asks for the same page.
            page++
            loadData()
        }
        loadData()
    }

    /**
     * One-based page number sent as pageNum.
     */
    private var page = 1
    private val pageSize = 10
    private fun loadData() {
        val params: LinkedHashMap<String, Any> = linkedMapOf()
        params["idTestChannel"] = idTestChannel ?: "1"
        params["pageSize"] = pageSize
        params["pageNum"] = page
        BaseApi.post("http://203.0.113.10:8098/app/TTestInfoC/list", params, object : StringCallBack() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(status: Int, result: String?) {
                // Stops the refresh spinner on every success, even for empty or unparseable
                // bodies; view is null once the fragment's view is gone, so each lookup is
                // null-checked.
                view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishRefresh()
                if (result != null) {
                    // Parse errors are caught here, leaving data as it was.
                    try {
                        XLog.d { "NewsList: $result" }
                        val response = Gson().fromJson(result, TestListResponse::class.java)
                        if (response != null) {
                            response.data?.rows?.let { rows ->
                                if (rows.isNullOrEmpty()) {
                                    // An empty page marks the end of the list, and the footer
                                    // switches to its no-more-data state.
                                    view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMoreWithNoMoreData()
                                } else {
                                    data.addAll(rows)
                                    // A missing total counts as 0, which ends paging. Example with
                                    // pageSize 10 and total 25: after page 2 the list holds 20
                                    // rows, so paging continues; after page 3 it holds 25, and 25
                                    // <= 25 ends it.
                                    if ((response.data!!.total ?: 0) <= data.size) {
                                        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMoreWithNoMoreData()
                                    } else {
                                        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMore()
                                    }
                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError?) {
                // Undoes the raise from load-more; page 1 is never lowered, because refresh sets
                // the page directly.
                if (page > 1) page--
                view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMore()
            }
        })
    }
}
