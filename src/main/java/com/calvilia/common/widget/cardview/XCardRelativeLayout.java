package com.calvilia.common.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout with the card look (xcard_* attributes). */
public class XCardRelativeLayout extends RelativeLayout {
    private final XCardHelper mCard;

    public XCardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCard = new XCardHelper(this, attrs);
    }

    /** Recolours the card, keeping its corners. */
    @Override
    public void setBackgroundColor(int color) {
        mCard.setColor(color);
    }
}
