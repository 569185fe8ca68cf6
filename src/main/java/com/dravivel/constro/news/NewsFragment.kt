/*
 * Shows news categories as a scrollable tab strip above a ViewPager2 with one page per category.
 * afterOnCreateView builds the CommonNavigator, whose titles and indicator come from titleList. It
 * forwards every pager scroll event to the MagicIndicator so the tabs follow swipes, and attaches
 * a FragmentStateAdapter that serves pages from fragmentList. It then calls loadData, which
 * appends the fetched categories to titleList, creates one NewsItemFragment per category and
 * refreshes both adapters. The two lists are shared by both adapters and must stay in the same
 * order and length, because the pager counts by titleList but indexes fragmentList.
 */
package com.dravivel.constro.news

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
import com.dravivel.constro.news.bean.NewsBean
import com.dravivel.constro.news.bean.NewsItem
import com.elremex.constellation.base.api.BaseApi
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class NewsFragment : BaseFragment() {


    /**
     * Set up in afterOnCreateView before loadData runs; the request callback calls
     * notifyDataSetChanged on it, so it has to exist by then.
     */
    private lateinit var commonNavigator: CommonNavigator
    private var mAdapter: FragmentStateAdapter? = null
    /**
     * Server categories; both the tab strip count and the pager item count read its size, so both
     * stay empty until loadData succeeds.
     */
    val titleList = mutableListOf<NewsItem>()
    /**
     * One fragment per titleList entry at the same index; createFragment reads this list by
     * position.
     */
    val fragmentList = mutableListOf<Fragment>()

    override fun afterOnCreateView(rootView: View) {
        commonNavigator = CommonNavigator(mActivity)
        commonNavigator.setAdjustMode(false) // 自适应大小。true 的话所有tab会分摊
        commonNavigator.setLeftPadding(XDisplayHelper.dp2px(mActivity, 8.0f))
        commonNavigator.setRightPadding(XDisplayHelper.dp2px(mActivity, 8.0f))
        commonNavigator.setSmoothScroll(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                // The title blends from normalColor to selectedColor as the pager scrolls toward
                // it; both colors are read from SkinManager when the view is built.
                val view = ColorTransitionPagerTitleView(context)
                view.textSize = 18f
                view.normalColor = SkinManager.get().getColor(R.color.sub_title_color)
                view.selectedColor = SkinManager.get().getColor(R.color.title_color)
                view.text = titleList[index].name
                // Tapping a title looks up the pager by id and jumps to that index; nothing
                // happens if the fragment's view is gone.
                view.setOnClickListener(View.OnClickListener { this@NewsFragment.view?.findViewById<ViewPager2>(R.id.mViewPager)?.setCurrentItem(index) })
                return view
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)

                indicator.setColors(SkinManager.get().getColor(R.color.app_theme_color))
                indicator.roundRadius = XDisplayHelper.dp2px(context, 3).toFloat()
                indicator.lineHeight = XDisplayHelper.dp2px(context, 3f).toFloat()
                indicator.lineWidth = XDisplayHelper.dp2px(context, 18f).toFloat()
                // MODE_EXACTLY keeps the line at the fixed 18dp lineWidth instead of matching the
                // title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }
        })
        // The indicator is not bound to the pager directly; the callback below feeds it the
        // pager's events.
        view?.findViewById<MagicIndicator>(R.id.mMagicIndicator)?.setNavigator(commonNavigator)

        // Each ViewPager2 callback is passed on unchanged, so the selected tab and the sliding
        // line track both swipes and tab taps.
        view?.findViewById<ViewPager2>(R.id.mViewPager)
            ?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    view?.findViewById<MagicIndicator>(R.id.mMagicIndicator)?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    view?.findViewById<MagicIndicator>(R.id.mMagicIndicator)?.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    view?.findViewById<MagicIndicator>(R.id.mMagicIndicator)?.onPageScrollStateChanged(state)
                }

            })
        // childFragmentManager and this fragment's lifecycle nest the pages inside this fragment.
        // The item count comes from titleList while the pages come from fragmentList.
        mAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return titleList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the instance already held in fragmentList rather than building a new
                // page.
                return fragmentList[position]
            }

        }
        view?.findViewById<ViewPager2>(R.id.mViewPager)?.adapter = mAdapter

        // Runs last, so the success callback finds both the navigator and mAdapter ready to
        // notify.
        loadData()
    }

    private fun loadData() {
        BaseApi.post(
                "http://203.0.113.10:8098/app/ArticleCategoryC/list",
                null,
                object : StringCallBack() {
                    override fun onSuccess(status: Int, result: String?) {
                        // A null body, a null parse result or missing data leaves both lists
                        // untouched, and no error is shown.
                        result?.let {
                            val bean = Gson().fromJson(result, NewsBean::class.java)
                            bean?.let { base ->
                                base.data?.let { data ->
                                    titleList.addAll(data)
                                    // Only the titles are needed for the tab strip, so it is
                                    // refreshed before any pages exist.
                                    commonNavigator.notifyDataSetChanged()
                                    for (newsItem in titleList) {
                                        // Each page gets its category's articleCategoryId. For
                                        // example, three categories give three fragments at
                                        // indexes 0–2, matching the tabs.
                                        fragmentList.add(NewsItemFragment(newsItem.articleCategoryId))
                                    }
                                    // Notified only after fragmentList is filled, because
                                    // createFragment indexes it by position.
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the tabs and pager stay empty and nothing retries.
                    override fun onFailure(error: HttpError) {
                    }

                }
        )

    }

    override fun beforeOnCreateView(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }
}
