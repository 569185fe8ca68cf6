/*
 * Shows two four-column grids of tool tiles, each with its own ToolsAdapter and its own mutable
 * list. afterOnCreateView wires each RecyclerView to a GridLayoutManager and an adapter, fills the
 * list with seven fixed items, and attaches a click listener that toasts the tapped position. Each
 * adapter reads the same list instance that the fragment fills, so items added to the list appear
 * only once the adapter has them when it lays out or is notified.
 */
package com.dravivel.constro.tools

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.utils.utils.ToastUtils
import com.dravivel.constro.R
import com.dravivel.constro.tools.adapter.ToolsAdapter
import com.dravivel.constro.tools.bean.ToolsItem

class ToolsFragment : BaseFragment() {

    private lateinit var mNormalToolsAdapter: ToolsAdapter
    /**
     * Shared with mNormalToolsAdapter, which reads this list directly, so every item added here
     * becomes a tile.
     */
    private val mNormalToolsData = mutableListOf<ToolsItem>()

    private lateinit var mInterestingToolsAdapter: ToolsAdapter
    private val mInterestingToolsData = mutableListOf<ToolsItem>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_tools
    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {}

    override fun afterOnCreateView(rootView: View) {
        // The view!! calls need the fragment's view to exist by this point. With four columns, the
        // seven items fill one row of 4 and one row of 3.
        view!!.findViewById<RecyclerView>(R.id.mNormalToolsRcv)
            .layoutManager = GridLayoutManager(mActivity, 4)
        mNormalToolsAdapter = ToolsAdapter(R.layout.tools_adapter_item_layout, mNormalToolsData)
        view!!.findViewById<RecyclerView>(R.id.mNormalToolsRcv)
            .adapter = mNormalToolsAdapter
        // Toasts the zero-based index, so tapping the fifth tile shows 4.
        mNormalToolsAdapter.setOnItemClickListener { adapter, view, position ->
            ToastUtils.toast(mActivity,"$position")
        }
        run {
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))

            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            mNormalToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_7, "算命"))
            // These items are added after the adapter is attached, so this notify is what makes
            // the seven tiles appear.
            mNormalToolsAdapter.notifyDataSetChanged()

        }
        // These items are added before the adapter below is created, so it sees all seven on its
        // first layout and needs no notify.
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))
        mInterestingToolsData.add(ToolsItem(R.drawable.ic_color_dot_loading_8, "有趣"))

        view!!.findViewById<RecyclerView>(R.id.mInterestingRcv)
            .layoutManager = GridLayoutManager(mActivity, 4)
        mInterestingToolsAdapter = ToolsAdapter(R.layout.tools_adapter_item_layout, mInterestingToolsData)
        view!!.findViewById<RecyclerView>(R.id.mInterestingRcv)
            .adapter = mInterestingToolsAdapter
        mInterestingToolsAdapter.setOnItemClickListener { adapter, view, position ->
            ToastUtils.toast(mActivity,"$position")
        }
    }

}
