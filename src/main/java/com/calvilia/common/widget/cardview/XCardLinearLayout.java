/*
 * LinearLayout whose background, border and shadow live in an XCardHelper; the public methods pass
 * their values to that helper, or to the view's own elevation.
 */
package com.calvilia.common.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout with the card look (xcard_* attributes). */
public class XCardLinearLayout extends LinearLayout {
    private final XCardHelper mCard;

    public XCardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCard = new XCardHelper(this, attrs);
    }

    /** Recolours the card, keeping its corners. */
    @Override
    public void setBackgroundColor(int color) {
        mCard.setColor(color);
    }

    /**
     * Sets both fill and stroke to transparent, so a later setBackgroundColor shows only the fill.
     */
    public void clearBackgrounds() {
        mCard.clear();
    }

    public void setShadowElevation(int elevation) {
        // The int value goes straight to setElevation, so it is in pixels.
        setElevation(elevation);
    }

    public void setShadowColor(int color) {
        mCard.setShadowColor(color);
    }

    public void setShadowAlpha(float alpha) {
        mCard.setShadowAlpha(alpha);
    }
}
