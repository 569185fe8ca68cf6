/*
 * Main screen with four bottom tabs, where a title, a normal icon, a selected icon and a fragment
 * all share one index. A tap on the bar or a BottomTabEvent from elsewhere passes that index to
 * changeFragment, which adds a fragment the first time and then only hides and shows fragments. On
 * start, if a user is logged in, the saved user info is refreshed from the server and a LoginEvent
 * with the new token, or an empty one, is posted. It also runs an update check. Back moves the
 * task to the background instead of closing the activity.
 */
package com.dravivel.constro

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.calvilia.common.base.BaseActivity
import com.calvilia.common.utils.gson.GsonUtils
import com.calvilia.common.utils.utils.OsUtils
import com.calvilia.common.widget.utils.XDisplayHelper
import com.calvilia.common.widget.utils.XStatusBarHelper
import com.calvilia.xhttp.callback.StringCallBack
import com.calvilia.xhttp.exception.HttpError
import com.calvilia.xuikit.tabbar.BottomBarItem
import com.calvilia.xuikit.tabbar.BottomBarLayout
import com.dravivel.constro.home.HomeFragment
import com.dravivel.constro.liveevents.LoginEvent
import com.dravivel.constro.me.MeFragment
import com.dravivel.constro.news.NewsFragment
import com.dravivel.constro.test.TestFragment
import com.elremex.constellation.base.api.BaseApi
import com.elremex.constellation.base.api.BaseBean
import com.elremex.constellation.base.datacollect.DataCollector
import com.elremex.constellation.base.event.BottomTabEvent
import com.elremex.constellation.base.user.UserInfoResponse
import com.elremex.constellation.base.utils.LiveEventUtils
import com.elremex.constellation.base.utils.LoginUtils
import com.elremex.constellation.base.utils.Updater

/**
 * 首页
 */
class MainActivity : BaseActivity() {

    /**
     * Kept as a field so the update listener can call startUpdate on it and onDestroy can release
     * it.
     */
    private var updater: Updater? = null
    /**
     * 底部tab对应的页面
     */
    private val mFragmentList = ArrayList<Fragment>()

    /**
     * 底部tab文字
     */
    private val mTitles = arrayOf("首页", "测试", "星文", "我的")

    /**
     * tab正常状态下的图标
     */
    private val mNormalIconIds = intArrayOf(
        R.drawable.ic_home_nor, R.drawable.ic_test_nor,
        R.drawable.ic_explore_nor, R.drawable.ic_me_nor
    )

    /**
     * tab选中状态下的图标
     */
    private val mSelectedIconIds = intArrayOf(
        R.drawable.ic_home_sel, R.drawable.ic_test_sel,
        R.drawable.ic_explore_sel, R.drawable.ic_me_sel
    )


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun beforeOnCreate(savedInstanceState: Bundle?) {
        XStatusBarHelper.translucent(this)
    }

    override fun onCreate() {
        XStatusBarHelper.setStatusBarDarkMode(this)
        // Builds one item per title, and createBottomBarItem reads the same index from both icon
        // arrays, so all three arrays must have the same length.
        for (i in mTitles.indices) {
            val item = createBottomBarItem(i);
            findViewById<BottomBarLayout>(R.id.mBottomBarLayout).addItem(item);
        }
        // The order of these adds must match the tab order, because the bar's position is used
        // directly as an index into mFragmentList.
        mFragmentList.add(HomeFragment())
        mFragmentList.add(TestFragment())
        mFragmentList.add(NewsFragment())
        mFragmentList.add(MeFragment())
        // Shows the first tab at launch, before any listener is attached.
        changeFragment(0)
        findViewById<BottomBarLayout>(R.id.mBottomBarLayout).setOnItemSelectedListener { view, title, position ->
            Log.i("MainActivity", "position: $position")
            changeFragment(position)
        }

        //收到底部tab切换事件时，切换到对应界面
        LiveEventUtils.get(BottomTabEvent::class.java).observe(this) {
            try {
                // The index arrives as a string, so "2" selects the third tab, while "abc" gives
                // null and "7" falls outside 0 until 4; in both of those cases nothing happens.
                val index = it.index?.toIntOrNull()
                if (index != null) {
                    if (index in 0 until mFragmentList.size) {
                        changeFragment(index)
                        // The event did not come from the bar, so the bar's highlight is moved
                        // here to stay in step with the shown fragment.
                        findViewById<BottomBarLayout>(R.id.mBottomBarLayout).setCurrentPosition(index)
                    }
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }

        // The double !! below throws if the saved user info or its userId is null while isLogin is
        // true.
        if (LoginUtils.get().isLogin) {
            BaseApi.getUserInfo(
                LoginUtils.get().userInfo!!.userId!!,
                object : StringCallBack() {
                    override fun onSuccess(status: Int, result: String?) {
                        if (result != null) {
                            val baseBean = GsonUtils.parseJson(result, BaseBean::class.java)
                            // A status of "0" counts as success; the same JSON is then parsed
                            // again into the full UserInfoResponse to get the data and token.
                            if ("0" == baseBean?.status) {
                                //已登录 刷新token
                                val response = Gson().fromJson(result, UserInfoResponse::class.java)
                                LoginUtils.get().saveUserInfo(response.data)
                                // Observers of LoginEvent receive the refreshed token.
                                LiveEventUtils.get(LoginEvent::class.java).post(
                                    LoginEvent(response.data?.token)
                                )
                            } else {
                                //登录过期 或者未登录
                                LoginUtils.get().clearUserInfo()
                                // An empty token is the signal to observers that the user is now
                                // logged out.
                                LiveEventUtils.get(LoginEvent::class.java).post(
                                    LoginEvent("")
                                )
                            }
                        }
                    }

                    // A network failure leaves the saved login untouched.
                    override fun onFailure(error: HttpError?) {}
                })
        }


        //检查更新
        updater = Updater(mActivity)
        updater?.checkUpdate(object : Updater.OnUpdateListener {
            override fun onNeedUpdate(
                version: String?,
                isForce: Boolean,
                isToMarket: Boolean,
                updateUrl: String?
            ) {
                // Only isForce is passed on; the version, the market flag and the URL are not used
                // here.
                updater?.startUpdate(isForce)
            }

            override fun onNeedNotUpdate() {}
        })

        //用户行为采集操作
        DataCollector.event(this, "执行事件", "应用启动", "deviceId:" + OsUtils.getAndroidIdStr(this))
    }

    /**
     * @param index     底部tab的索引
     */
    private fun changeFragment(index: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        // A fragment is added only on its first selection, so later switches keep its existing
        // view and state.
        if (!mFragmentList[index].isAdded()) {
            beginTransaction.add(R.id.container, mFragmentList[index])
        }
        // Every fragment is hidden, including the target, and then the target alone is shown, so
        // exactly one is visible after the commit.
        for (fragment in mFragmentList) {
            beginTransaction.hide(fragment)
        }
        beginTransaction.show(mFragmentList[index])
        // Allowing state loss means a switch after the state is saved does not throw, but it may
        // not survive a restore.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Builds the styled tab for one position; sizes are converted from dp to pixels, and the texts
     * and icons come from index position in the arrays.
     */
    private fun createBottomBarItem(position: Int): BottomBarItem {
        return BottomBarItem(mActivity)
            .setTextStyle(Typeface.NORMAL)//字体
            .setTextSize(10)//tab文字大小
            .setIconWidth(XDisplayHelper.dp2px(this, 22f))//tab图标宽
            .setIconHeight(XDisplayHelper.dp2px(this, 22f))//tab图标高
            .setIconPadding(XDisplayHelper.dp2px(this, 2f))//图标与tab上内边距
            .setTextIconSpacing(XDisplayHelper.dp2px(this, 3f))//图标与文字间距
            .setTextNormalColor(ContextCompat.getColor(this, R.color.bottom_bar_text_color))//tab文字正常颜色
            .setTextSelectedColor(ContextCompat.getColor(this, R.color.bottom_bar_text_color_selected))//tab文字选中颜色
            .setUnreadTextBg(ColorDrawable(ContextCompat.getColor(this, R.color.bottom_bar_msg_tips_bg)))//未读数文字背景色
            .setMsgTextBg(ColorDrawable(ContextCompat.getColor(this, R.color.bottom_bar_msg_tips_bg)))//消息提示文字背景色
            .setNotifyPointBgColor(ContextCompat.getColor(this, R.color.bottom_bar_msg_tips_bg))//提示点背景色
            .setText(mTitles[position])
            .setIconNormalDrawable(ContextCompat.getDrawable(this, mNormalIconIds[position]))
            .setIconSelectedDrawable(ContextCompat.getDrawable(this, mSelectedIconIds[position]))
            .updateTab()
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background, so the activity and its fragments are not
        // destroyed.
        moveTaskToBack(true); //将activity切换至后台,不销毁
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is also handled here and consumed by returning true; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onDestroy() {
        // The updater is released before the base class tears down the activity.
        updater?.onDestroy()
        super.onDestroy()
    }

}
