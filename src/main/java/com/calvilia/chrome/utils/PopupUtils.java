/*
 * Builds the item lists for the browser's share and function popups. Each item is a PopFuncBean
 * holding a fixed key string, a label read from the activity's string resources, an icon and a
 * trailing 0. Both methods append to the list they are given, create an ArrayList only when that
 * list is null, and return the same list. Passing a list that already has items therefore adds
 * these after them, and calling twice with one list adds each item twice.
 */
package com.calvilia.chrome.utils;

import android.app.Activity;

import com.calvilia.chrome.R;
import com.calvilia.chrome.bean.PopFuncBean;

import java.util.ArrayList;
import java.util.List;

public class PopupUtils {


    /**
     * Appends three items in order: qq, wechat, more.
     */
    public static List<PopFuncBean> getShareListData(Activity activity, List<PopFuncBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(new PopFuncBean("qq", activity.getString(R.string.browser_qq), R.drawable.chrome_ic_qq, 0));
        data.add(new PopFuncBean("wechat", activity.getString(R.string.browser_wechat), R.drawable.chrome_ic_wechat, 0));
        data.add(new PopFuncBean("more", activity.getString(R.string.browser_more), R.drawable.chrome_ic_more, 0));
        return data;
    }


    /**
     * Appends four items in order: copy_link, refresh, search, font.
     */
    public static List<PopFuncBean> getFuncListData(Activity activity, List<PopFuncBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(new PopFuncBean("copy_link", activity.getString(R.string.browser_copy_link), R.drawable.chrome_ic_copy_link, 0));
        data.add(new PopFuncBean("refresh", activity.getString(R.string.browser_refresh), R.drawable.chrome_ic_refresh, 0));
        data.add(new PopFuncBean("search", activity.getString(R.string.browser_search), R.drawable.chrome_ic_search, 0));
        data.add(new PopFuncBean("font", activity.getString(R.string.browser_font), R.drawable.chrome_ic_font, 0));
        return data;
    }
}
