/*
 * Ties the icon's opacity to its enabled state, so a disabled tool looks dimmed.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 工具图标：不可点击时半透明
 */
class SelectorImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha is set on every call, overriding any alpha set earlier; disabled draws at 40%
        // opacity.
        alpha = if (enabled) 1f else 0.4f
    }
}
