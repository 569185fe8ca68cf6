/*
 * Sets an oval outline on the view and turns on outline clipping, so drawing outside the circle is
 * cut away.
 */
package com.calvilia.common.widget.roundview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView clipped to the largest centred circle. */
public class XCircleImageView extends AppCompatImageView {
    public XCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth(), h = view.getHeight(), d = Math.min(w, h);
                // Example: a 200x100 view gives d=100 and the oval 50,0,150,100, a circle centred
                // horizontally.
                outline.setOval((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
            }
        });
        setClipToOutline(true);
    }
}
