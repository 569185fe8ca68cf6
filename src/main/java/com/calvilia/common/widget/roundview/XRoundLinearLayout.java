/*
 * Adds nothing to XCardLinearLayout; all card handling comes from the parent's constructor and
 * methods.
 */
package com.calvilia.common.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;

import com.calvilia.common.widget.cardview.XCardLinearLayout;

/** Rounded LinearLayout (xcard_* attributes); xcard_activated_color / xcard_activated_stroke_color show isActivated. */
public class XRoundLinearLayout extends XCardLinearLayout {
    public XRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
