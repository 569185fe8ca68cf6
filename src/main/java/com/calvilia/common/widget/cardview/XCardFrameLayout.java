/*
 * Applies the card look to a FrameLayout when it is inflated.
 */
package com.calvilia.common.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout with the card look (xcard_* attributes). */
public class XCardFrameLayout extends FrameLayout {
    public XCardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No reference is kept, because the helper sets itself as this view's background and
        // outline provider.
        new XCardHelper(this, attrs);
    }
}
