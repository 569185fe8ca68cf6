/*
 * Watches the decor view's layout passes and reads the IME inset to report soft keyboard height
 * changes to a listener.
 */
package com.calvilia.common.utils.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class KeyBoardUtils {

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    /** Reports the soft keyboard height in px (0 when hidden) each time it changes. */
    public static void registerSoftInputChangedListener(Activity activity, OnSoftInputChangedListener listener) {
        View decor = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the last height. Starting at 0 means a
        // keyboard hidden at first is not reported.
        int[] last = {0};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
            // Insets are null before the view is attached, and that counts as hidden.
            int height = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            // Layout passes that leave the height unchanged are not reported.
            if (height != last[0]) {
                last[0] = height;
                listener.onSoftInputChanged(height);
            }
        });
    }
}
