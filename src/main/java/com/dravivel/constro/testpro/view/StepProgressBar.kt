package com.dravivel.constro.testpro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** Step bar of TestProActivity: max is the question count, progress the question on screen. */
class StepProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {
    fun setMaxValue(value: Int) {
        max = value
    }
}
