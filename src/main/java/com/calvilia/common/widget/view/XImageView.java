package com.calvilia.common.widget.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView whose icon can be recoloured. */
public class XImageView extends AppCompatImageView {
    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Paints the image (also images loaded later) in the one colour, replacing its own colours. */
    public void setColorFilterOverride(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
