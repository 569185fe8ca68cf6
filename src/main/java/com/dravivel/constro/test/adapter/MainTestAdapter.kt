/*
 * Binds each TestRowBean into a list row: a tag and price chosen from the item type, a count
 * scaled to units of ten thousand, an optional harvest line and a cover image with a placeholder.
 * Tapping the row first checks login, then routes to one of two intro screens by major_test_type
 * with the title, ids and a test type, and then records an analytics event.
 */
package com.dravivel.constro.test.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.xlog.d
import com.dravivel.constro.R
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.test.bean.TestRowBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LoginUtils
import java.math.BigDecimal

class MainTestAdapter(data: MutableList<TestRowBean>) :
    BaseQuickAdapter<TestRowBean, BaseViewHolder>(R.layout.main_test_item_layout, data) {


    override fun convert(holder: BaseViewHolder, item: TestRowBean) {
        val ivImage = holder.getView<ImageView>(com.calvilia.chrome.R.id.iv_image)
        val tvTag = holder.getView<TextView>(R.id.iv_tag_vip)
        // Types "3" and "2" share the limited-time tag, and "1" shows the discount price in
        // points. Any other type, null included, hides the tag but keeps its space and still shows
        // the free price.
        if ("3" == item.type || "2" == item.type) {//免费/限时
            tvTag.visibility = View.VISIBLE
            tvTag.setText("限时")
            holder.setText(R.id.tv_price, "免费")
        } else if ("1" == item.type) {//积分
            tvTag.visibility = View.VISIBLE
            tvTag.setText("积分")
            holder.setText(R.id.tv_price, "${item.discount_price}积分")
        } else {
            tvTag.visibility = View.INVISIBLE
            holder.setText(R.id.tv_price, "免费")
        }
        holder.setText(com.calvilia.common.base.R.id.tv_title, item.title)


        try {
            // Null or non-numeric counts fall back to 12000. Example: "15460" gives 1.546, which
            // rounds half up to one decimal, so the label reads 1.5万, and the default reads 1.2万.
            val num = item.test_num?.toLongOrNull() ?: 12000L
            val textNum = BigDecimal(
                num.toDouble() / 10000
            ).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble().toString() + "万"
            holder.setText(R.id.tv_test_number, textNum)
        } catch (e: Exception) {
            holder.setText(R.id.tv_test_number, "1.2万")
        }

        val tvHatch = holder.getView<TextView>(R.id.tv_hatch)
        // The text is cleared as well as hidden, so a recycled holder never keeps the previous
        // row's harvest text.
        if (item.test_harvest.isNullOrEmpty()) {
            tvHatch.visibility = View.GONE
            tvHatch.text = ""
        } else {
            tvHatch.visibility = View.VISIBLE
            tvHatch.text = item.test_harvest
        }
        ImageLoader.with().load(item.picUrl)
            .placeholder(R.drawable.ic_img_placeholder)
            .error(R.drawable.ic_img_placeholder)
            .into(ivImage)

        holder.getView<View>(R.id.cl_root).setOnClickListener {
            // Login is checked when the row is tapped, not when it is bound, so a login made after
            // binding takes effect without rebinding.
            if (!LoginUtils.get().isLogin) {
                RouterUtils.navigation(context, "/user/ThirdLoginActivity")
                return@setOnClickListener
            }
            // Only major_test_type "1" opens the paid intro screen, with testType defaulting to 2.
            // The other branch also passes the link as jsonUrl and defaults testType to 1.
            if ("1" == item.major_test_type) {
                val bundle = bundleOf(
                    "title" to item.title,
                )
                d{"${item.idTestInfo}"}

                bundle.putString("idTestInfo", item.idTestInfo)
                bundle.putInt("testType", item.testType?.toInt() ?: 2)
                bundle.putString("idTestChannel", item.idTestChannel)
                RouterUtils.navigation(context, "/test/TestIntroduceActivity", bundle)
                DataCollector.event(context, "点击事件","点击付费测试", "idTestInfo:${item.idTestInfo}")
            } else {
                val bundle = bundleOf(
                    "jsonUrl" to item.link,
                    "title" to item.title,
                )
                bundle.putInt("testType", item.testType?.toInt() ?: 1)
                bundle.putString("idTestChannel", item.idTestChannel)
                bundle.putString("idTestInfo", item.idTestInfo)
                RouterUtils.navigation(context, "/user/NormalTestIntroActivity", bundle)
                // The event label uses the same type "1" check as the price tag, so every other
                // type is logged as a free test.
                if ("1" == item.type){
                    DataCollector.event(context, "点击事件","点击积分测试", "idTestInfo:${item.idTestInfo}")
                }else{
                    DataCollector.event(context, "点击事件","点击免费测试", "idTestInfo:${item.idTestInfo}")
                }
            }
        }
    }


}
