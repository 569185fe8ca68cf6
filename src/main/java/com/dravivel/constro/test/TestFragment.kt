/*
 * Builds a tabbed screen in which a horizontal title strip (MagicIndicator with a CommonNavigator)
 * sits over a ViewPager2, and both are sized from titleList. afterOnCreateView sets up the
 * navigator and forwards the pager's scroll events to the indicator. It then installs a
 * FragmentStateAdapter backed by fragmentList and calls loadData. loadData posts for the category
 * list, parses it with Gson, appends the categories to titleList and adds one TestItemFragment per
 * entry of titleList to fragmentList, then notifies both adapters. The two lists must stay
 * index-aligned and equally long, because both adapters take their counts from titleList.
 */
package com.dravivel.constro.test

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.calvilia.common.base.BaseFragment
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.skin.xskinloader.SkinManager
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.dravivel.constro.R
import com.dravivel.constro.test.bean.TestCategory
import com.dravivel.constro.test.bean.TestCategoryResponse
import com.elremex.constellation.base.api.BaseApi
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TestFragment : BaseFragment() {
    /**
     * Category titles shown as tabs; the size of this list is the page count for both the
     * navigator and the pager adapter.
     */
    val titleList: MutableList<TestCategory> = mutableListOf()
    /**
     * Pages indexed the same way as titleList; createFragment reads from here, so this list needs
     * at least titleList.size entries before the pager asks for a page.
     */
    val fragmentList: MutableList<Fragment> = mutableListOf()
    private lateinit var commonNavigator: CommonNavigator
    override fun getLayoutId(): Int = R.layout.fragment_test
    override fun beforeOnCreateView(savedInstanceState: Bundle?) {
    }

    override fun afterOnCreateView(rootView: View?) {
        commonNavigator = CommonNavigator(mActivity)
        // With adjust mode off, tabs keep their own width and the strip scrolls sideways instead
        // of stretching the tabs to fill the width.
        commonNavigator.setAdjustMode(false)
        commonNavigator.setLeftPadding(XDisplayHelper.dp2px(mActivity, 8f))
        commonNavigator.setRightPadding(XDisplayHelper.dp2px(mActivity, 8f))
        commonNavigator.isSmoothScroll = true
        // This adapter reads titleList lazily, so the strip stays empty until loadData fills the
        // list and calls notifyDataSetChanged.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titleList.size
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val view = ColorTransitionPagerTitleView(context)
                view.textSize = 18f
                view.normalColor = SkinManager.get().getColor(R.color.sub_title_color)
                view.selectedColor = SkinManager.get().getColor(R.color.title_color)
                view.text = titleList[index].name
                // Tapping a tab changes the pager's page; the page callback below then moves the
                // indicator, so taps and swipes reach the indicator the same way.
                view.setOnClickListener {
                    requireView().findViewById<ViewPager2>(R.id.mViewPager).currentItem = index
                }
                return view
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(SkinManager.get().getColor(R.color.app_theme_color))
                // A 3dp radius on a 3dp-high line gives fully rounded ends on the 18dp bar.
                indicator.roundRadius = XDisplayHelper.dp2px(context, 3).toFloat()
                indicator.lineHeight = XDisplayHelper.dp2px(context, 3f).toFloat()
                indicator.lineWidth = XDisplayHelper.dp2px(context, 18f).toFloat()
                // MODE_EXACTLY draws the line at the fixed lineWidth instead of matching the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = commonNavigator
        // ViewPager2 is not bound to MagicIndicator here, so each scroll, select and state event
        // is passed on by hand to keep the indicator in step with swipes.
        requireView().findViewById<ViewPager2>(R.id.mViewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<MagicIndicator>(R.id.mMagicIndicator)
                    .onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.mMagicIndicator).onPageScrollStateChanged(state)
            }
        })
        // Assigned here and read later in loadData's callback, where a null adapter is skipped by
        // the null-checked call.
        mAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return titleList.size
            }

            // Returns the ready-made instance stored in fragmentList instead of creating a new one
            // for each position.
            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

        }
        requireView().findViewById<ViewPager2>(R.id.mViewPager).adapter = mAdapter
        loadData()
    }

    private var mAdapter: FragmentStateAdapter? = null
    private fun loadData() {
        // Sends no parameters; the body comes back as a string and is parsed below.
        BaseApi.post("http://203.0.113.10:8098/app/TTestChannelC/list", null, object : StringCallBack() {
            override fun onSuccess(status: Int, result: String?) {
                if (result != null) {
                    // A null body, a null parse result or null data leaves both lists unchanged.
                    val response = Gson().fromJson(result, TestCategoryResponse::class.java)
                    if (response != null) {
                        response.data?.let {
                            titleList.addAll(it)
                            // The tabs are rebuilt once titleList has grown; the pager adapter is
                            // notified only after fragmentList has caught up, since createFragment
                            // indexes into it.
                            commonNavigator.notifyDataSetChanged()
                            titleList.forEach { title ->
                                fragmentList.add(TestItemFragment(title.idTestChannel))
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            // A failure is ignored, so the strip and the pager stay empty.
            override fun onFailure(error: HttpError?) {
            }
        })
    }
}
