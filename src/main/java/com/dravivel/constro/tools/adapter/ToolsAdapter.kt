/*
 * Binds ToolsItem entries to rows of the layout it is given. BaseQuickAdapter calls convert for
 * each bound row, which sets the row's title text and loads the item's icon resource into its
 * image view.
 */
package com.dravivel.constro.tools.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.utils.utils.ImageLoader
import com.dravivel.constro.R
import com.dravivel.constro.tools.bean.ToolsItem

class ToolsAdapter(layoutId: Int, data: MutableList<ToolsItem>) :
    BaseQuickAdapter<ToolsItem, BaseViewHolder>(layoutId, data){
    override fun convert(holder: BaseViewHolder, item: ToolsItem) {
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        // The title id comes from another module's R class, so the item layout must contain a view
        // with that id.
        holder.setText(com.calvilia.common.base.R.id.tv_title, item.title)
        ImageLoader.with()
            .load(item.iconResId)
            .into(ivIcon)
    }

}
