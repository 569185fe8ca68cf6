/*
 * Shows a paged article list for one category, with pull-to-refresh and load-more.
 * afterOnCreateView binds the RecyclerView to a NewsAdapter that reads the data list. A click
 * opens the article through the web page route, logs an event and reports the read. Refresh resets
 * page to 1, clears data and reloads. Load-more increments page and reloads. loadData posts the
 * category, page size and page number, appends the returned rows to data, and compares data's size
 * with the server total to decide whether more pages remain. A failed request rolls page back by
 * one.
 */
package com.dravivel.constro.news

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.utils.recyclerview.RecyclerListDivider
import com.calvilia.common.utils.utils.ToastUtils
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xlog.XLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dravivel.constro.R
import com.dravivel.constro.news.adapter.NewsAdapter
import com.dravivel.constro.news.bean.NewsContentBase
import com.dravivel.constro.news.bean.RowContent
import com.dravivel.constro.router.RouterUtils
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.datacollect.DataCollector

/**
 * A null articleCategoryId is sent as "1" by loadData.
 */
class NewsItemFragment(var articleCategoryId: String?) : BaseFragment() {
    private lateinit var mAdapter: NewsAdapter
    private val data = mutableListOf<RowContent>()
    /**
     * 1-based page number sent as pageNum; it changes before each request, and onFailure undoes a
     * load-more increment.
     */
    private var page = 1
    /**
     * With a total of 25 and a page size of 10, pages 1 to 3 are fetched, and the third brings
     * data.size to 25, which ends load-more.
     */
    private val pageSize = 10
    override fun afterOnCreateView(rootView: View) {
        mAdapter = NewsAdapter(data)
        view?.findViewById<RecyclerView>(R.id.mRecycler) ?.setAdapter(mAdapter)
        view?.findViewById<RecyclerView>(R.id.mRecycler) ?.addItemDecoration(
            RecyclerListDivider(
                LinearLayoutManager.VERTICAL, 2,
                ContextCompat.getColor(mActivity, R.color.item_divider_color)
            )
        )
        view?.findViewById<RecyclerView>(R.id.mRecycler) ?.layoutManager = LinearLayoutManager(mContext)
        // position indexes data directly, the same list the adapter displays.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The article's content field is what goes out as the "url" extra.
            bundle.putString("url", data[position].content)
            bundle.putString("title", data[position].title)
            bundle.putString("image", data[position].img)
            RouterUtils.navigation(mActivity, "/chrome/WebActivity", bundle)
            DataCollector.event(
                mActivity,
                "点击事件",
                "点击星文",
                data[position].content.toString()
            )
            // Reports the read to the server; both callbacks ignore the reply.
            uploadNewsReadNumber(data[position].articleContentId)

        }

        // The list is cleared before the reload, so it stays empty if that request fails.
        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.setOnRefreshListener {
            page = 1
            data.clear()
            mAdapter.notifyDataSetChanged()
            loadData()
        }

        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.setOnLoadMoreListener {
            // Incremented before the request; onFailure steps it back so the next attempt asks for
            // the same page.
            page++
            loadData()
        }

        loadData()
    }

    private fun uploadNewsReadNumber(articleContentId: String?) {
        val map = mutableMapOf<String, Any>()
        // A null id is sent as an empty string.
        map["articleContentId"] = articleContentId ?: ""
        BaseApi.post(
            "http://203.0.113.10:8098/app/ArticleContentC/selectedArticleContentById",
            map,
            object : StringCallBack() {
                override fun onFailure(error: HttpError) {
                }

                override fun onSuccess(status: Int, result: String?) {
                }

            }
        )
    }

    private fun loadData() {
        val map = mutableMapOf<String, Any>()
        map["articleCategoryId"] = articleCategoryId ?: "1"
        map["pageSize"] = pageSize
        map["pageNum"] = page
        BaseApi.post(
                "http://203.0.113.10:8098/app/ArticleContentC/list",
                map,
                object : StringCallBack() {
                    override fun onSuccess(status: Int, result: String?) {
                        // Ends the refresh spinner on any reply, whichever gesture started the
                        // request.
                        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishRefresh()
                        result?.let {
                            try {
                                XLog.d { "NewsList: ${it}" }
                                val bean = Gson().fromJson(result, NewsContentBase::class.java)
                                bean?.let { base ->
                                    base.data?.let { it ->
                                        it.rows?.let { rows ->
                                            data.addAll(rows)
                                            // A missing total counts as 0, so any loaded rows end
                                            // paging. Otherwise, for example, total 25 with 20
                                            // rows loaded keeps load-more enabled, and 25 rows
                                            // disables it.
                                            if ((it.total ?: 0) <= data.size) {
                                                view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMoreWithNoMoreData()
                                            } else {
                                                view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMore()
                                            }
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Parse errors are only printed; data keeps whatever it already
                                // held.
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure(error: HttpError) {
                        // page 1 is never decremented, so a failed first load or refresh retries
                        // page 1.
                        if (page > 1) page--
                        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.mSwipeRefresh)?.finishLoadMore()
                        ToastUtils.toast(mActivity, "数据记载失败")
                    }
                }
        )
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_item
    }
}
