/*
 * Lists one year's fortune as titled rows in a RecyclerView, built by initView from the
 * constructor data or from refreshData. Rows come in the fixed order health, love, career,
 * finance, lucky stone and fortune code. Each is added only when its field is non-null, so there
 * are zero to six rows. initView calls requireView before it checks data, so it must run after the
 * view is created, and each run installs a new YunshiListAdapter.
 */
package com.dravivel.constro.home.yunshi

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvilia.common.base.BaseFragment
import com.dravivel.constro.R
import com.dravivel.constro.home.adapter.YunshiListAdapter
import com.dravivel.constro.home.bean.YunshiListBean
import com.dravivel.constro.home.bean.YunshiYear

/**
 * 运势_年
 */
class YunshiYearFragment(var data: YunshiYear?) : BaseFragment() {

    fun refreshData(data: YunshiYear?) {
        this.data = data
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yunshi_year
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View?) {
        initView()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(mActivity)
        val list = mutableListOf<YunshiListBean>()
        if (data != null) {
            val itemData = data!!
            // Only the first string of each list becomes the row text; for example, health ["A",
            // "B"] gives a row reading A.
            itemData.health?.let {
                list.add(YunshiListBean("健康运势", it[0]))
            }
            itemData.love?.let {
                list.add(YunshiListBean("爱情运势", it[0]))
            }
            itemData.career?.let {
                list.add(YunshiListBean("事业运势", it[0]))
            }
            itemData.finance?.let {
                list.add(YunshiListBean("金钱运势", it[0]))
            }
            // The lucky stone is a single string, so it is used whole.
            itemData.luckeyStone?.let {
                list.add(YunshiListBean("吉祥物", it))
            }
            // The row joins the two fields with a full-width stop. For example, info "A" and text
            // ["B"] give "A。B".
            itemData.mima?.let {
                list.add(YunshiListBean("运势密码", "${it.info}。${it.text?.joinToString("")}"))
            }
            val adapter = YunshiListAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = adapter
        }
    }
}
