/*
 * Configures SmartRefreshLayout pull-to-refresh visuals. initGlobalClassicStyle sets app-wide
 * footer texts and the default header and footer creators, so it should run before layouts are
 * built. bounce and classic then restyle a single layout: the first turns it into an
 * overscroll-only bounce, and the second installs a transparent classic header and footer with a
 * gray dot spinner.
 */
package com.elremex.constellation.base.utils

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.calvilia.xdialog.loading.ProgressColorDotsDrawable
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.header.FalsifyFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.elremex.constellation.base.R

/**
 * 刷新工具类
 */
object RefreshUtils {

    /**
     * 弹性刷新样式回弹
     */
    fun bounce(refresh: SmartRefreshLayout) {
        // Pure scroll mode with overscroll drag lets content stretch and snap back without
        // triggering a refresh or a load.
        refresh.setEnablePureScrollMode(true)
        refresh.setEnableOverScrollDrag(true)
        // FalsifyFooter fills both ends, so no real header or footer indicator shows during the
        // drag.
        refresh.setRefreshHeader(FalsifyFooter(refresh.context))
        refresh.setRefreshFooter(FalsifyFooter(refresh.context))
    }

    fun initGlobalClassicStyle() {
        //设置底部加载文案
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载"
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "松开加载"
        ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载"
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在加载"
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
        ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败"
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "---我们是有底线的---"
        //全局设置默认刷新
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            MaterialHeader(context).apply {
                this.setColorSchemeColors(ContextCompat.getColor(context, R.color.app_theme_color))
                this.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context, R.color.app_light_bgcolor))
                this.setShowBezierWave(false)//不显示贝塞尔曲线
                this.setBackgroundColor(Color.TRANSPARENT) //透明背景
                setScrollableWhenRefreshing(true)//刷新时允许滚动内容
            }
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            ClassicsFooter(context).apply {
                setDrawableSize(20f)
                setBackgroundColor(Color.TRANSPARENT) //透明背景
                setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
            }
        }
    }

    /**
     * 经典样式初始化
     */
    fun classic(refresh: SmartRefreshLayout) {
        val mClassicsHeader = ClassicsHeader(refresh.context)
        // The header's first child may be absent, hence the null-safe call before clearing its
        // background.
        val classicHeaderLayout = mClassicsHeader.getChildAt(0)
        classicHeaderLayout?.setBackgroundColor(Color.TRANSPARENT)
        mClassicsHeader.setBackgroundColor(Color.TRANSPARENT)
        mClassicsHeader.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
        mClassicsHeader.setEnableLastTime(false)//不启用最后一次刷新的时间

        val mProgressDrawable = ProgressColorDotsDrawable(refresh.context)
        // SRC_ATOP tints the dots gray while keeping their shape.
        mProgressDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
        mClassicsHeader.setDrawableProgressSize(30f)
        mClassicsHeader.setProgressDrawable(mProgressDrawable)
        // This later size call is the one left in effect for the progress drawable.
        mClassicsHeader.setDrawableProgressSize(22f)
        mClassicsHeader.setBackgroundColor(Color.TRANSPARENT)

        val mClassicsFooter = ClassicsFooter(refresh.context)
        mClassicsFooter.setDrawableSize(20f)
        mClassicsFooter.setBackgroundColor(Color.TRANSPARENT)
        mClassicsFooter.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
        mClassicsFooter.setBackgroundColor(Color.TRANSPARENT)
        refresh.setRefreshHeader(mClassicsHeader)
        refresh.setRefreshFooter(mClassicsFooter)
    }

    /**
     * 谷歌样式
     */
    fun google(refresh: SmartRefreshLayout) {

    }

    /**
     * 水滴样式
     */
    fun water(refresh: SmartRefreshLayout) {

    }

    /**
     * 箭头拉弓样式
     */
    fun shotArrow(refresh: SmartRefreshLayout) {

    }

    /**
     * 雷达扫描样式
     */
    fun radar(refresh: SmartRefreshLayout) {

    }
}
