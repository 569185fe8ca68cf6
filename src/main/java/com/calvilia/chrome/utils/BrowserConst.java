package com.calvilia.chrome.utils;

public interface BrowserConst {

    String KEY_CONTENT = "content";
    String KEY_TITLE = "title";
    String KEY_IMAGE_URL = "imageUrl";
    String KEY_CONTENT_TYPE = "contentType";
    String KEY_PARAMS = "params";

    /**
     * Values for KEY_CONTENT_TYPE; ChromeUtils' shorter overloads always send 0, the normal link.
     */
    int VALUE_URL_LINK_TYPE_NORMAL = 0; // 普通链接 默认格式
    int VALUE_URL_LINK_TYPE_EXPLORE = 1;

    int VALUE_TYPE_ASSETS_HTML_FILE_NAME = 2;  // asset 包下的 html 文件名
    int VALUE_TYPE_NATIVE_HTML_FILE_PATH = 3;  // 本地 html 文件路径
    int VALUE_TYPE_HTML_String = 4;  // html string

    int[] FONT_SIZE_ARRAY = {75, 100, 125, 150, 175};

}
