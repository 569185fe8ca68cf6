package com.calvilia.chrome.bean;

/**
 * One item of the browser's bottom sheet: tag identifies it, name and icon show it, state 1 shows it selected.
 */
public class PopFuncBean {
    public final String tag;
    public final String name;
    public final int icon;
    public final int state;

    public PopFuncBean(String tag, String name, int icon, int state) {
        this.tag = tag;
        this.name = name;
        this.icon = icon;
        this.state = state;
    }
}
