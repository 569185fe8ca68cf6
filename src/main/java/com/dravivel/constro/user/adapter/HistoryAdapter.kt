/*
 * Binds each test history record to a list row showing its title, description, image and a tag
 * picked by test type, and attaches a click handler that opens one of two result pages. The click
 * first sends logged-out users to the login route and stops there. Otherwise it fills a Bundle
 * from both the record and its nested test info, navigates, and then logs a data-collection event.
 * The base adapter calls convert again whenever a row is reused, so every bind resets the row's
 * views and its listener.
 */
package com.dravivel.constro.user.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calvilia.common.utils.utils.ImageLoader
import com.calvilia.xlog.XLog
import com.dravivel.constro.R
import com.dravivel.constro.router.RouterUtils
import com.dravivel.constro.user.bean.HistoryBean
import com.dravivel.constro.user.bean.TestInfo
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.utils.LoginUtils

class HistoryAdapter(data: MutableList<HistoryBean>) :
    BaseQuickAdapter<HistoryBean, BaseViewHolder>(
        R.layout.item_history_list,
        data
    ) {
    /**
     * Rows without ttestInfo are cleared, so a recycled row keeps nothing of its last record.
     */
    override fun convert(holder: BaseViewHolder, item: HistoryBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        val viewIvTag = holder.getView<TextView>(R.id.iv_tag_vip)
        item.ttestInfo?.let {
            // Types "2" and "3" both show the VIP tag and "1" shows the 积分 tag. Any other value,
            // including null, falls to the else branch.
            when (it.type) {
                "3", "2" -> {
                    viewIvTag.visibility = View.VISIBLE
                    viewIvTag.text = "VIP"
                }

                "1" -> {
                    viewIvTag.visibility = View.VISIBLE
                    viewIvTag.text = "积分"
                }

                else -> {
                    // INVISIBLE rather than GONE keeps the tag's space in the layout.
                    viewIvTag.visibility = View.INVISIBLE
                }
            }
            holder.setText(R.id.tv_title, it.title)
            holder.setText(R.id.tv_des, it.tikudesc)
            ImageLoader.with().load(it.picUrl).into(imageView)
            // The listener captures this bind's record and test info, and a later bind on the same
            // view replaces it.
            holder.getView<View>(R.id.cl_root).setOnClickListener { _ ->
                //判断登录
                if (!LoginUtils.get().isLogin) {
                    // Returning here skips both the navigation and the data-collection event.
                    RouterUtils.navigation(context, "/user/ThirdLoginActivity")
                    return@setOnClickListener
                }
                // A major_test_type of "1" opens the pro result page. Any other value, including
                // null, opens the question result page.
                if ("1" == it.major_test_type) {
                    //命盘
                    val bundle = Bundle()
                    bundle.putString("title", it.title)
                    // log.
                    XLog.d({ "${item.idTestInfo}" })
                    bundle.putString("idTestInfo", item.idTestInfo)
                    bundle.putString("idTestRecord", item.idTestRecord)
                    bundle.putBoolean("isHistoryRecorder", true)
                    // the result page finds the result from the record's score
                    bundle.putInt("score", item.score?.toIntOrNull() ?: 0)
                    bundle.putInt(
                        "testType", it.testType?.toInt() ?: 2
                    )
                    bundle.putString("idTestChannel", it.idTestChannel)
                    RouterUtils.navigation(context, "/test/TestProResultActivity", bundle)
                } else {
                    //问答
                    val bundle = Bundle()
                    bundle.putInt(
                        "testType",
                        it.testType?.toInt() ?: 2
                    )
                    bundle.putBoolean("isHistoryRecorder", true)
                    bundle.putString("idTestRecord", item.idTestRecord)
                    bundle.putString("idTestInfo", item.idTestInfo)
                    bundle.putString("idTestChannel", it.idTestChannel)

                    RouterUtils.navigation(context, "/test/TestResultActivity", bundle)
                }
                // The event is only sent for logged-in clicks, after one of the two navigations.
                DataCollector.event(
                    context, "展示事件", "测试记录", "查看测试记录=>idTestRecord:${item.idTestRecord}"

                )

            }
        } ?: run {
            // setText returns the holder, which lets both text views be cleared in one chain.
            holder.setText(R.id.tv_title, null).setText(R.id.tv_des, null)
            viewIvTag.visibility = View.INVISIBLE
            imageView.setImageDrawable(null)
            holder.getView<View>(R.id.cl_root).setOnClickListener(null)
        }


    }
}
