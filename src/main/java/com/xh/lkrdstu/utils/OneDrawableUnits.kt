package com.xh.lkrdstu.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.xh.common.util.Utils

/**
 * Makes a clickable background out of one drawable: the drawable itself, and the same drawable
 * faded to the given alpha while pressed or disabled.
 */
class OneDrawableUnits private constructor() {

    fun createDrawable(res: Int, alpha: Float): Drawable {
        val normal = ContextCompat.getDrawable(Utils.getContext(), res)!!
        val faded = ContextCompat.getDrawable(Utils.getContext(), res)!!.mutate().apply { this.alpha = (alpha * 255).toInt() }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), faded)
            addState(intArrayOf(-android.R.attr.state_enabled), faded)
            addState(intArrayOf(), normal)
        }
    }

    companion object {
        private val instance = OneDrawableUnits()

        @JvmStatic
        fun getInstance(): OneDrawableUnits = instance
    }
}
