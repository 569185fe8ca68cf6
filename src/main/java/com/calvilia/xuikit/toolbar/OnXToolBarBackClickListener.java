/*
 * Receives taps on the back arrow that XToolBarLayout shows at its start.
 */
package com.calvilia.xuikit.toolbar;

import android.view.View;

public interface OnXToolBarBackClickListener {
    void onBackClick(View v);
}
