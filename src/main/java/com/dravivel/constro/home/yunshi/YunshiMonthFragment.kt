/*
 * Lists one month's fortune as titled rows in a RecyclerView. Data comes from the constructor or
 * refreshData and is rendered by initView, which builds YunshiListBean title/text pairs in the
 * fixed order health, work, love, money and installs a new YunshiListAdapter for them. A category
 * is added only when its NOTNULL check passes, so there are zero to four rows. initView calls
 * requireView before it checks data, so it must run after the view is created.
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
import com.dravivel.constro.home.bean.YunshiMonth

/**
 * 运势_月
 */
class YunshiMonthFragment(var data: YunshiMonth?) : BaseFragment() {

    /**
     * Stores the new data and rebuilds the list straight away.
     */
    fun refreshData(data: YunshiMonth?) {
        this.data = data
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yunshi_month
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View?) {
        initView()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(mActivity)
        val list = mutableListOf<YunshiListBean>()
        if (data != null){
            val itemData = data!!
            if (itemData.health.NOTNULL()){
                list.add(YunshiListBean("健康运势",itemData.health))
            }
            if (itemData.work.NOTNULL()){
                list.add(YunshiListBean("工作运势",itemData.work))
            }
            if (itemData.love.NOTNULL()){
                list.add(YunshiListBean("爱情运势",itemData.love))
            }
            if (itemData.money.NOTNULL()){
                list.add(YunshiListBean("金钱运势",itemData.money))
            }
            // A new adapter replaces the old one on each call; with null data no adapter is set,
            // so rows from before stay visible.
            val adapter = YunshiListAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = adapter
        }
    }
}
