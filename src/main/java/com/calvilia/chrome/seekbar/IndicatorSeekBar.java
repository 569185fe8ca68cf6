/*
 * Maps a tick-based bar onto SeekBar. setTickCount sets max to the last tick index, setProgress
 * converts a percentage to the nearest tick, and setOnSeekChangeListener forwards each progress
 * change as a SeekParams along with touch start and stop.
 */
package com.calvilia.chrome.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that stops on ticks only: progress 0..100 is set as a share of the bar, the thumb
 * position is the tick index.
 */
public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTickCount(int count) {
        // For example, 5 ticks give max 4, so positions run 0 to 4.
        setMax(count - 1);
    }

    public void setProgress(float percent) {
        // This needs setTickCount first. With max 4, 60% gives round(2.4) = 2 and 70% gives
        // round(2.8) = 3.
        setProgress(Math.round(percent * getMax() / 100));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        // This replaces any earlier listener. Progress changes made by code are reported as well,
        // since fromUser is ignored.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams params = new SeekParams();
                params.thumbPosition = progress;
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
