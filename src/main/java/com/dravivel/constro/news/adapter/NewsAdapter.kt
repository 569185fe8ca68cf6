/*
 * Fills each item_news_content_layout cell from one RowContent. BaseQuickAdapter calls convert for
 * each bound position, and convert sets the title, a read-count label and the row's image.
 */
package com.dravivel.constro.news.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.utils.utils.ImageLoader
import com.dravivel.constro.R
import com.dravivel.constro.news.bean.RowContent

class NewsAdapter(
    data: MutableList<RowContent>
) : BaseQuickAdapter<RowContent, BaseViewHolder>(
    R.layout.item_news_content_layout,
    data
) {
    override fun convert(holder: BaseViewHolder, item: RowContent) {
        holder.setText(com.calvilia.common.base.R.id.tv_title, item.title)
        // readNum is a nullable String; a null value is shown as 0.
        holder.setText(R.id.tv_read_members, "${item.readNum ?: 0}人已读")
        // The image view id comes from another module's R class, and the nullable img string is
        // passed to load as it is.
        val img = holder.getView<ImageView>(com.calvilia.chrome.R.id.iv_image)
        ImageLoader.with().load(item.img).into(img)
    }
}
