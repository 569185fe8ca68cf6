/*
 * Binds TestRowBean rows to item_heart_test_layout cards. Each card shows a tag chosen by type,
 * the title, harvest text, a count shown in units of ten thousand, and a picture. A tap sends
 * logged-out users to the login route. Logged-in users go to one of two intro screens, chosen by
 * major_test_type, with the row's ids in a Bundle.
 */
package com.dravivel.constro.hearttest.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.xlog.d
import com.dravivel.constro.R
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.test.bean.TestRowBean
import com.elremex.constellation.base.utils.LoginUtils
import java.math.BigDecimal

class HeartTestAdapter(data: MutableList<TestRowBean>) : BaseQuickAdapter<TestRowBean, BaseViewHolder>(
    R.layout.item_heart_test_layout,
    data
) {
    override fun convert(holder: BaseViewHolder, item: TestRowBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        val tvTag = holder.getView<TextView>(R.id.iv_tag_vip)
        // Types "2" and "3" share one tag text and "1" gets another. Any other type, null
        // included, hides the tag with INVISIBLE, so it still takes its space.
        if (item.type == "3" || item.type == "2") {
            tvTag.visibility = View.VISIBLE
            tvTag.text = "限时"
        } else if (item.type == "1") {
            tvTag.visibility = View.VISIBLE
            tvTag.text = "积分"
        } else {
            tvTag.visibility = View.INVISIBLE
        }
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_share, item.test_harvest)
        try {
            // A missing or non-numeric count falls back to 12000.
            val num = item.test_num?.toLongOrNull() ?: 12000
            // Divides by ten thousand and keeps one decimal, rounded half up. For example, 12000
            // gives 1.2 and 36800 gives 3.7, shown with the 万 suffix.
            val df = BigDecimal(num.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
            holder.setText(R.id.tv_thumb_up, "${df}万")
        } catch (e: Exception) {
            holder.setText(R.id.tv_thumb_up, "1.2万")
        }
        ImageLoader.with().load(item.picUrl).into(imageView)

        holder.getView<View>(R.id.cl_root).setOnClickListener {
            // Login is checked at click time, not bind time, so logging in after the row was bound
            // takes effect without a rebind.
            if (!LoginUtils.get().isLogin) {
                RouterUtils.navigation(context, "/user/ThirdLoginActivity")
                return@setOnClickListener
            }
            // Major tests open TestIntroduceActivity with a default testType of 2. All other rows
            // open NormalTestIntroActivity, passing link as jsonUrl, with a default testType of 1.
            if ("1" == item.major_test_type) {
                val bundle = Bundle()
                bundle.putString("title", item.title)
                d { item.idTestInfo.toString() }
                bundle.putString("idTestInfo", item.idTestInfo)
                bundle.putInt("testType", item.testType?.toInt() ?: 2)
                bundle.putString("idTestChannel", item.idTestChannel)
                RouterUtils.navigation(context, "/test/TestIntroduceActivity", bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("jsonUrl", item.link)
                bundle.putString("title", item.title)
                bundle.putInt("testType", item.testType?.toInt() ?: 1)
                bundle.putString("idTestChannel", item.idTestChannel)
                bundle.putString("idTestInfo", item.idTestInfo)
                RouterUtils.navigation(context, "/user/NormalTestIntroActivity", bundle)
            }
        }
    }
}
