/*
 * Callbacks of IndicatorSeekBar: each tick change, and touch drag start and end.
 */
package com.calvilia.chrome.seekbar;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
