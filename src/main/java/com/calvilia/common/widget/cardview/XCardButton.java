package com.calvilia.common.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.calvilia.common.widget.utils.XTypefaceHelper;

/** Button with the card look (xcard_* attributes); xcard_disabled_color shows the disabled state. */
public class XCardButton extends AppCompatButton {
    public XCardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme's button animator would override the card's elevation.
        setStateListAnimator(null);
        new XCardHelper(this, attrs);
        XTypefaceHelper.apply(this);
    }
}
