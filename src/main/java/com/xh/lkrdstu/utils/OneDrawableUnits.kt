package com.xh.lkrdstu.utils

import android.R
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.xh.common.util.Utils

/**
 * Backgrounds that answer a press: the drawable as it is, and dimmed to the alpha given while
 * pressed or disabled.
 */
class OneDrawableUnits private constructor() {

    fun createDrawable(resId: Int, alpha: Float): Drawable {
        val context = Utils.getContext()
        val normal = context.getDrawable(resId)!!
        val dimmed = context.getDrawable(resId)!!.mutate()
        dimmed.alpha = (alpha * 255).toInt()
        return StateListDrawable().apply {
            addState(intArrayOf(R.attr.state_pressed), dimmed)
            addState(intArrayOf(-R.attr.state_enabled), dimmed)
            addState(intArrayOf(), normal)
        }
    }

    companion object {
        private val instance = OneDrawableUnits()

        @JvmStatic
        fun getInstance(): OneDrawableUnits = instance
    }
}
