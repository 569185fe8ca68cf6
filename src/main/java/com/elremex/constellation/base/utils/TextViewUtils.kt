/*
 * Adds strikethrough styling to a TextView.
 */
package com.elremex.constellation.base.utils

import android.graphics.Paint
import android.widget.TextView

object TextViewUtils {
    /**
     * textview上添加删除线
     */
    fun setTextViewDeleteLine(view: TextView) {
        // OR keeps the view's existing paint flags.
        view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
