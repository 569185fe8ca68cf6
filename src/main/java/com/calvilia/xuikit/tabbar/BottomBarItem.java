/*
 * Builds one tab in code: a FrameLayout holding the icon, with three hidden badges pinned to its
 * top end corner, above a text label. Setters store styling and return this for chaining, but the
 * icon and text colour only change when updateTab runs, either directly or through setStatus,
 * which BottomBarLayout calls on selection. getTitle hands the label text to BottomBarLayout's
 * listener.
 */
package com.calvilia.xuikit.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab of a BottomBarLayout: icon over text, normal or selected; badges (hidden) over the icon's corner. */
public class BottomBarItem extends LinearLayout {
    /**
     * Field initializers run after super(context), so getContext already works here.
     */
    private final ImageView mIcon = new ImageView(getContext());
    private final TextView mText = new TextView(getContext());
    /**
     * Both text badges are white 9 sp TextViews, and their backgrounds come from setUnreadTextBg
     * and setMsgTextBg.
     */
    private final TextView mUnread = badge(), mMsg = badge();
    private final View mPoint = new View(getContext());
    /**
     * Colours default to 0, which is fully transparent in ARGB, and the icons default to null
     * until the setters run.
     */
    private int mNormalColor, mSelectedColor;
    private Drawable mNormalIcon, mSelectedIcon;
    private boolean mSelected;

    public BottomBarItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mIcon);
        int dot = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Every badge starts GONE; the point gets a fixed 8 dp square, e.g. 24 px at density 3,
        // while the text badges wrap their text.
        for (View badge : new View[]{mUnread, mMsg, mPoint}) {
            badge.setVisibility(GONE);
            frame.addView(badge, new FrameLayout.LayoutParams(badge == mPoint ? dot : LayoutParams.WRAP_CONTENT, badge == mPoint ? dot : LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        addView(frame);
        addView(mText);
    }

    private TextView badge() {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        return t;
    }

    public BottomBarItem setTextStyle(int style) {
        mText.setTypeface(Typeface.defaultFromStyle(style));
        return this;
    }

    /** Size in sp. */
    public BottomBarItem setTextSize(int sp) {
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public BottomBarItem setIconWidth(int px) {
        // Edits, in px, the FrameLayout params the icon received when it was added to frame.
        mIcon.getLayoutParams().width = px;
        return this;
    }

    public BottomBarItem setIconHeight(int px) {
        mIcon.getLayoutParams().height = px;
        return this;
    }

    /** Space between the tab's top and the icon. */
    public BottomBarItem setIconPadding(int px) {
        // Only the top padding is set here; left, right and bottom padding are reset to 0.
        setPadding(0, px, 0, 0);
        return this;
    }

    /**
     * Casts to the LinearLayout params that addView gave the label, and sets the gap above it in
     * px.
     */
    public BottomBarItem setTextIconSpacing(int px) {
        ((LayoutParams) mText.getLayoutParams()).topMargin = px;
        return this;
    }

    public BottomBarItem setTextNormalColor(int color) {
        mNormalColor = color;
        return this;
    }

    public BottomBarItem setTextSelectedColor(int color) {
        mSelectedColor = color;
        return this;
    }

    public BottomBarItem setUnreadTextBg(Drawable bg) {
        mUnread.setBackground(bg);
        return this;
    }

    public BottomBarItem setMsgTextBg(Drawable bg) {
        mMsg.setBackground(bg);
        return this;
    }

    /**
     * The oval is drawn as a circle inside the point's 8 dp square.
     */
    public BottomBarItem setNotifyPointBgColor(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        mPoint.setBackground(dot);
        return this;
    }

    public BottomBarItem setText(String text) {
        mText.setText(text);
        return this;
    }

    /**
     * The icon is only stored; updateTab or setStatus shows it.
     */
    public BottomBarItem setIconNormalDrawable(Drawable icon) {
        mNormalIcon = icon;
        return this;
    }

    public BottomBarItem setIconSelectedDrawable(Drawable icon) {
        mSelectedIcon = icon;
        return this;
    }

    /** Shows the icon and text colour of the current state. */
    public BottomBarItem updateTab() {
        // An unset icon for the current state shows no image.
        mIcon.setImageDrawable(mSelected ? mSelectedIcon : mNormalIcon);
        mText.setTextColor(mSelected ? mSelectedColor : mNormalColor);
        return this;
    }

    void setStatus(boolean selected) {
        mSelected = selected;
        updateTab();
    }

    String getTitle() {
        return mText.getText().toString();
    }
}
