/*
 * EditText that applies the shared typeface when constructed, so XTypefaceHelper.init must have
 * run first for the font to show.
 */
package com.calvilia.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.calvilia.common.widget.utils.XTypefaceHelper;

/** EditText in the app font (XTypefaceHelper). */
public class XEditText extends AppCompatEditText {
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        XTypefaceHelper.apply(this);
    }
}
