/*
 * Shows the user's collected articles in a paged list with pull-to-refresh and load-more, and
 * opens a tapped article through the web page route. page and data are shared by the refresh
 * listener, the load-more listener and loadData. Refresh resets page to 1 and empties data,
 * load-more increments page, and loadData requests that page and appends the returned rows.
 * Comparing the response's total with data.size decides whether more pages can be loaded, and a
 * failed request steps page back so the next load-more asks for the same page again.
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
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.calvilia.xuikit.toolbar.OnXToolBarBackClickListener
import com.calvilia.xuikit.toolbar.XToolBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.news.adapter.NewsAdapter
import com.dravivel.constro.news.bean.NewsContentBase
import com.dravivel.constro.news.bean.RowContent
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.utils.NightModeUtils

class CollectionActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    /**
     * Holds every row loaded so far across pages. The adapter is built on it and notified after
     * each change, and item clicks index into it by position.
     */
    private var data = mutableListOf<RowContent>()
    /**
     * 1-based page number sent as pageNum. It is changed before loadData runs, so during a request
     * it names the page being fetched.
     */
    private var page = 1
    private val pageSize = 10
    private var mAdapter: NewsAdapter? = null

    override fun onCreate() {
        NightModeUtils.setStatusBarMode(this, true)
        findViewById<XToolBarLayout>(R.id.mToolBar).setOnBackClickListener(object : OnXToolBarBackClickListener{
            override fun onBackClick(v: View?) {
                finish()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnRefreshListener {
            page = 1
            // Clearing and notifying before the request keeps the adapter in step with the emptied
            // list while the first page is fetched again.
            data.clear()
            mAdapter?.notifyDataSetChanged()
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).setOnLoadMoreListener {
            // Incremented before the request. onFailure undoes this step.
            page++
            loadData()
        }
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecycler).addItemDecoration(
            RecyclerListDivider(
                1, 1,
                ContextCompat.getColor(this, R.color.item_divider_color)
            )
        )
        mAdapter = NewsAdapter(data)

        findViewById<RecyclerView>(R.id.mRecycler).adapter = mAdapter

        // Passes the row's content as url, plus its title and image, to the web page route.
        // position is used directly as an index into data.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("url", data[position].content)
            bundle.putString("title", data[position].title)
            bundle.putString("image", data[position].img)
            RouterUtils.navigation(mActivity, "/chrome/WebActivity", bundle)
        }

        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["pageSize"] = pageSize
        params["pageNum"] = page
        BaseApi.post(
            "http://203.0.113.10:8098/app/ArticleCollectC/myList",
            params,
            object : StringCallBack() {

                override fun onSuccess(status: Int, result: String?) {
                    // The refresh indicator is stopped first, so an unparseable body still ends
                    // the pull-to-refresh.
                    findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishRefresh()
                    if (result != null) {
                        try {
                            XLog.d { "NewsList: $result" }
                            val response = Gson().fromJson(result, NewsContentBase::class.java)
                            if (response != null) {
                                if (response.data?.rows != null) {
                                    // Rows are appended rather than replacing data, because data
                                    // already holds the earlier pages, or was emptied by a
                                    // refresh.
                                    data.addAll(response.data?.rows!!)
                                    // A missing total counts as 0, which ends paging at once.
                                    // Example with pageSize 10 and total 25: after page 2,
                                    // data.size is 20 and load-more stays available; after page 3
                                    // it is 25 and no-more-data is signalled.
                                    if ((response.data!!.total ?: 0) <= data.size) {
                                        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishLoadMoreWithNoMoreData()
                                    } else {
                                        findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishLoadMore()
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        } catch (e: Exception) {
                            // A body that Gson cannot map to NewsContentBase ends up here. data
                            // and the adapter are left unchanged.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(error: HttpError?) {
                    // Example: page 3 fails, so page goes back to 2 and the next load-more
                    // requests page 3 again. A failed first page leaves page at 1.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh).finishLoadMore()
                    ToastUtils.toast(mActivity, "数据记载失败")
                }
            })
    }
}
