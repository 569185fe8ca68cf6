package com.calvilia.chrome.seekbar;

/**
 * The state of an IndicatorSeekBar while it moves: the tick the thumb is on.
 */
public class SeekParams {
    public int thumbPosition;
}
