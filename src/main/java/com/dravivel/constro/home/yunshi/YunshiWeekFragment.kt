/*
 * Lists one week's fortune as titled rows in a RecyclerView. Data from the constructor or from
 * refreshData is turned by initView into YunshiListBean title/text pairs for health, work, love,
 * money and the week's job text, in that order. A row is added only when its field passes NOTNULL,
 * so there are zero to five rows. Each call installs a new YunshiListAdapter.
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
import com.dravivel.constro.home.bean.YunshiWeek

/**
 * 运势_周
 */
class YunshiWeekFragment(var data: YunshiWeek?) : BaseFragment() {

    fun refreshData(data: YunshiWeek?) {
        this.data = data
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yunshi_week
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View?) {
        initView()
    }

    /**
     * requireView runs before the null check, so even a null refresh needs the view to exist.
     */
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
            // The job row always comes last; for example, if only work and job pass, the rows are
            // 工作运势 then 本周运势.
            if (itemData.job.NOTNULL()){
                list.add(YunshiListBean("本周运势",itemData.job))
            }
            // With null data this step is skipped, so the previous adapter and its rows remain.
            val adapter = YunshiListAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.mRecycler).adapter = adapter
        }
    }
}
