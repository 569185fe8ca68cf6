/*
 * Draws three dots side by side whose radii pulse in turn, driven by a 900 ms linear animator that
 * repeats endlessly between start and stop. Each animation frame calls invalidateSelf, and draw
 * reads the animator's current fraction to size every dot, so the picture only changes while the
 * animator runs.
 */
package com.calvilia.xdialog.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Three coloured dots in a row that swell and shrink one after another while running.
 */
public class ProgressColorDotsDrawable extends Drawable implements Animatable {
    private static final int[] COLORS = {0xFFF44336, 0xFFFFC107, 0xFF2196F3};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final int mSize;
    private int mAlpha = 255;

    public ProgressColorDotsDrawable(Context context) {
        // Intrinsic size is 24 dp square, e.g. 72 px at density 3.
        mSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
        mAnimator.setDuration(900);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> invalidateSelf());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Three dots of diameter 2r span 6r, so r fits the width in sixths and the height in
        // halves; a 72 px square gives r = 12.
        float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f);
        float fraction = mAnimator.getAnimatedFraction();
        for (int i = 0; i < COLORS.length; i++) {
            // Each dot lags the previous one by a third of a cycle; adding 1 keeps the left
            // operand positive so % stays in [0, 1). At fraction 0 the phases are 0, 2/3 and 1/3.
            float phase = (fraction + 1f - i / 3f) % 1f;
            mPaint.setColor(COLORS[i]);
            // Alpha must come after setColor, which replaces the paint's alpha with the colour's
            // own.
            mPaint.setAlpha(mAlpha);
            // Neighbouring centres are 2r apart; the drawn radius runs from 0.3r at phase 0 up to
            // 0.9r at phase 0.5.
            canvas.drawCircle(bounds.centerX() + (i - 1) * 2 * radius, bounds.exactCenterY(),
                    radius * (0.3f + 0.6f * (float) Math.sin(Math.PI * phase)), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
