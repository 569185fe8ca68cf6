package com.calvilia.common.widget.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvilia.common.widget.cardview.XCardHelper;

/** Rounded LinearLayout (xcard_* attributes); xcard_activated_color / xcard_activated_stroke_color show isActivated. */
public class XRoundLinearLayout extends LinearLayout {
    public XRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        new XCardHelper(this, attrs);
    }
}
