package com.calvilia.chrome.utils;

import android.content.Context;
import android.content.Intent;

import com.calvilia.chrome.ChromeActivity;
import com.calvilia.common.utils.utils.AppUtils;

/**
 * Opens ChromeActivity, passing everything as Intent extras under the BrowserConst keys.
 */
public class ChromeUtils {

    /**
     * 跳转到 Chrome 浏览器
     *
     * @param context Context
     * @param content 链接 或 Html路径字符串
     */
    public static void jumpToChrome(Context context, String content) {
        // Uses content type 0 (VALUE_URL_LINK_TYPE_NORMAL), with empty title and image URL rather
        // than null.
        jumpToChrome(context, content, BrowserConst.VALUE_URL_LINK_TYPE_NORMAL, "", "");
    }

    /**
     * 跳转到 Chrome 浏览器
     *
     * @param context  Context
     * @param content  链接 或 Html路径字符串
     * @param title    链接页面的标题
     * @param imageUrl 链接页面的封面图片Url
     */
    public static void jumpToChrome(Context context, String content, String title, String imageUrl) {
        jumpToChrome(context, content, BrowserConst.VALUE_URL_LINK_TYPE_NORMAL, title, imageUrl);
    }

    /**
     * 跳转到 Chrome 浏览器
     *
     * @param context     Context
     * @param content     链接 或 Html路径字符串
     * @param contentType content 类型 详情看 BrowserConst
     * @param title       链接页面的标题
     * @param imageUrl    链接页面的封面图片Url
     */
    public static void jumpToChrome(Context context, String content, int contentType, String title, String imageUrl) {
        // A null content opens nothing and tells the caller nothing. An empty string still
        // launches the page.
        if (content == null) {
            return;
        }
        Intent intent = new Intent(context, ChromeActivity.class);
        intent.putExtra(BrowserConst.KEY_CONTENT, content);
        intent.putExtra(BrowserConst.KEY_TITLE, title);
        intent.putExtra(BrowserConst.KEY_IMAGE_URL, imageUrl);
        intent.putExtra(BrowserConst.KEY_CONTENT_TYPE, contentType);
        // Starts through AppUtils with the caller's context rather than calling
        // context.startActivity directly.
        AppUtils.startActivity(context, intent);
    }



}
