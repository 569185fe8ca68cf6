package com.calvilia.common.widget.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.calvilia.common.base.R;

/** The app font (assets path in the string xwidget_typeface_path), given to the X text views. */
public final class XTypefaceHelper {
    private static Typeface sTypeface;

    public static void init(Context context) {
        String path = context.getString(R.string.xwidget_typeface_path);
        sTypeface = path.isEmpty() ? null : Typeface.createFromAsset(context.getAssets(), path);
    }

    public static void apply(TextView view) {
        if (sTypeface != null) {
            Typeface old = view.getTypeface();
            view.setTypeface(sTypeface, old == null ? Typeface.NORMAL : old.getStyle());
        }
    }
}
