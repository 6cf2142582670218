/*
 * Three View extensions that optionally replace the background with a drawable built by
 * OneDrawableUnits from the given resource and 0.3f, then install a click listener that runs block
 * only if the network and/or quick-click checks let the tap through.
 */
package com.xh.lkrdstu.studesktop.weiget

import android.view.View

import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.utils.OneDrawableUnits

fun View.onNetCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        this.background  = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    // Replaces any earlier click listener on the view; a true noNetWorkCheck result drops the tap.
    this.setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return@setOnClickListener
        }
        block.invoke(it)
    }
}

fun View.onNetAndQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        this.background  = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    this.setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return@setOnClickListener
        }
        // Reached only when online, after the network check passes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return@setOnClickListener
        }
        block.invoke(it)
    }
}

fun View.onQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        this.background  = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    this.setOnClickListener {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return@setOnClickListener
        }
        block.invoke(it)
    }
}
