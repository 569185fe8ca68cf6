/*
 * Shows one day's fortune as fixed text rows: percentage lines for overall, health, love, work and
 * money, plus a lucky number, a matching sign and a summary. Data comes in through the constructor
 * or refreshData, and both paths end in initView, which writes each field into the inflated view.
 * With non-null data, initView calls requireView, so it must run after the view exists.
 */
package com.dravivel.constro.home.yunshi

import android.os.Bundle
import android.view.View
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.widget.view.XTextView
import com.dravivel.constro.R
import com.dravivel.constro.home.bean.YunshiDay

/**
 * 运势_日
 */
class YunshiFragment(var data: YunshiDay?) : BaseFragment() {

    /**
     * Replaces the stored data and redraws at once; with null data initView returns early, so the
     * previous text stays on screen.
     */
    fun refreshData(data: YunshiDay?) {
        this.data = data
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yunshi
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View?) {
        initView()
    }

    private fun initView() {
        if (data == null) return
        val mData = data!!
        // Each value goes through a string template, so an all value of 80 shows as "综合指数: 80%".
        requireView().findViewById<XTextView>(R.id.tv_total_percent).text = "综合指数: ${mData.all}%"
        requireView().findViewById<XTextView>(R.id.tv_health_percent).text = "健康指数: ${mData.health}%"
        requireView().findViewById<XTextView>(R.id.tv_love_percent).text = "爱情指数: ${mData.love}%"
        requireView().findViewById<XTextView>(R.id.tv_work_percent).text = "工作指数: ${mData.work}%"
        requireView().findViewById<XTextView>(R.id.tv_money_percent).text = "财运指数: ${mData.money}%"
        requireView().findViewById<XTextView>(R.id.tv_luck_number).text = "幸运数字: ${mData.number}"
        requireView().findViewById<XTextView>(R.id.tv_friend_star).text = "速配星座: ${mData.QFriend}"
        // The summary is shown alone, with no label in front of it.
        requireView().findViewById<XTextView>(R.id.tv_summary).text = mData.summary.toString()
    }
}
