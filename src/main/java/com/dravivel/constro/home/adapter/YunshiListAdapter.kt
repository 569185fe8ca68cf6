/*
 * Binds each YunshiListBean to an item_yunshi_list row by copying its title and message into two
 * text views. The adapter adds no click handling and keeps no state of its own.
 */
package com.dravivel.constro.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dravivel.constro.R
import com.dravivel.constro.home.bean.YunshiListBean

class YunshiListAdapter(data: MutableList<YunshiListBean>) : BaseQuickAdapter<YunshiListBean, BaseViewHolder>(
    R.layout.item_yunshi_list,
    data
) {
    override fun convert(holder: BaseViewHolder, item: YunshiListBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        tvTitle.text = item.title
        tvContent.text = item.message
    }
}
