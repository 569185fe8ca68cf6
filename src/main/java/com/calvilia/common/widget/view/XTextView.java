/*
 * TextView that applies the shared typeface when constructed, so XTypefaceHelper.init must have
 * run first for the font to show.
 */
package com.calvilia.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvilia.common.widget.utils.XTypefaceHelper;

/** TextView in the app font (XTypefaceHelper). */
public class XTextView extends AppCompatTextView {
    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        XTypefaceHelper.apply(this);
    }
}
