/*
 * Builds one GradientDrawable from the xcard_* styled attributes and sets it as the view's
 * background. It also registers itself as the view's outline provider, so the shadow and the
 * clipping follow the same rounded rectangle. The setters change the drawable or the outline state
 * afterwards.
 */
package com.calvilia.common.widget.cardview;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calvilia.common.base.R;

/** Rounded background and border (from the xcard_* attributes) and shadow of the card-like views. */
public final class XCardHelper extends ViewOutlineProvider {
    private final View mView;
    private final GradientDrawable mBg = new GradientDrawable();
    private final float mRadius;
    /**
     * Outline alpha read by getOutline; at 1 the shadow is drawn at full strength.
     */
    private float mShadowAlpha = 1f;

    public XCardHelper(View view, AttributeSet attrs) {
        mView = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.XCard);
        mRadius = a.getDimension(R.styleable.XCard_xcard_radius, 0);
        mBg.setCornerRadius(mRadius);
        mBg.setColor(states(a, R.styleable.XCard_xcard_background_color, R.styleable.XCard_xcard_activated_color,
                R.styleable.XCard_xcard_disabled_color));
        mBg.setStroke(a.getDimensionPixelSize(R.styleable.XCard_xcard_stroke_width, 0),
                states(a, R.styleable.XCard_xcard_stroke_color, R.styleable.XCard_xcard_activated_stroke_color, -1));
        a.recycle();
        view.setBackground(mBg);
        view.setOutlineProvider(this);
        // Clips only when there is a radius; with radius 0 the outline is a plain rectangle and no
        // clipping is turned on.
        view.setClipToOutline(mRadius > 0);
    }

    // The base colour, switched to the activated / disabled colours in those view states when they are given.
    private static ColorStateList states(TypedArray a, int base, int activated, int disabled) {
        ColorStateList c = a.getColorStateList(base);
        if (c == null) c = ColorStateList.valueOf(Color.TRANSPARENT);
        // The stroke call passes -1 here, so stroke colours never get a disabled entry.
        boolean hasDisabled = disabled >= 0 && a.hasValue(disabled);
        // With neither an activated nor a disabled colour, the base list is returned as it is,
        // keeping any states it defines itself.
        if (!a.hasValue(activated) && !hasDisabled) return c;
        int d = c.getDefaultColor();
        // The first matching state set wins, so a disabled view shows the disabled colour even
        // while activated; the empty set matches all other states. A colour that is not given
        // falls back to d, the base default colour.
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_activated}, {}},
                new int[]{hasDisabled ? a.getColor(disabled, d) : d, a.getColor(activated, d), d});
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
        outline.setAlpha(mShadowAlpha);
    }

    public void setColor(int color) {
        mBg.setColor(color);
    }

    /** Clears fill and border, so a colour set afterwards shows alone. */
    public void clear() {
        mBg.setColor(Color.TRANSPARENT);
        mBg.setStroke(0, Color.TRANSPARENT);
    }

    public void setShadowColor(int color) {
        if (Build.VERSION.SDK_INT >= 28) {
            mView.setOutlineAmbientShadowColor(color);
            mView.setOutlineSpotShadowColor(color);
        }
    }

    public void setShadowAlpha(float alpha) {
        mShadowAlpha = alpha;
        // Makes the view call getOutline again, so the new alpha takes effect.
        mView.invalidateOutline();
    }
}
