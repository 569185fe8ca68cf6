/*
 * Lays BottomBarItems out in a horizontal row of equal widths and marks the item at mCurrent as
 * selected. Taps move the selection, then call the listener.
 */
package com.calvilia.xuikit.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Row of BottomBarItems; a tap selects the item and tells the listener. */
public class BottomBarLayout extends LinearLayout {
    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem item, String title, int position);
    }

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private int mCurrent;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(BottomBarItem item) {
        // Each item's click lambda captures its index; since mCurrent starts at 0, the first item
        // added starts selected.
        int position = mItems.size();
        mItems.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        item.setStatus(position == mCurrent);
        item.setOnClickListener(v -> {
            setCurrentPosition(position);
            // The listener is called after the selection changes, even when the tapped item was
            // already selected.
            if (mListener != null) mListener.onItemSelected(item, item.getTitle(), position);
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects the item at position without telling the listener. */
    public void setCurrentPosition(int position) {
        mCurrent = position;
        // A position outside 0..size-1 leaves every item unselected.
        for (int i = 0; i < mItems.size(); i++) mItems.get(i).setStatus(i == position);
    }
}
