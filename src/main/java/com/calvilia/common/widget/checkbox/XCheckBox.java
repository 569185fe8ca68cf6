/*
 * Builds a state list from the two icon attributes and uses it as the button drawable, but only
 * when the checked icon is given; otherwise the theme's button stays.
 */
package com.calvilia.common.widget.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calvilia.common.base.R;

/** CheckBox (a click toggles it) whose icons may be given as xcheckbox_checked_icon / xcheckbox_unchecked_icon. */
public class XCheckBox extends AppCompatCheckBox {
    public XCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XCheckBox);
        if (a.hasValue(R.styleable.XCheckBox_xcheckbox_checked_icon)) {
            StateListDrawable icon = new StateListDrawable();
            icon.addState(new int[]{android.R.attr.state_checked}, a.getDrawable(R.styleable.XCheckBox_xcheckbox_checked_icon));
            // The empty state set is added last, so it matches only when state_checked does not;
            // if no unchecked icon is given, getDrawable yields null here.
            icon.addState(new int[0], a.getDrawable(R.styleable.XCheckBox_xcheckbox_unchecked_icon));
            setButtonDrawable(icon);
        }
        a.recycle();
    }
}
