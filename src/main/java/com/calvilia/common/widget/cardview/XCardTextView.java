package com.calvilia.common.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvilia.common.widget.utils.XTypefaceHelper;

/** TextView with the card look (xcard_* attributes), often used as a button. */
public class XCardTextView extends AppCompatTextView {
    public XCardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new XCardHelper(this, attrs);
        XTypefaceHelper.apply(this);
    }
}
