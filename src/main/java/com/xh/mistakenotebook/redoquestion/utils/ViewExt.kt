/*
 * Click helpers for any View: each may first set the background to a drawable built from a
 * resource id and 0.3f, then sets a listener that drops the click when its guard says so and
 * otherwise calls block with the clicked view.
 */
package com.xh.mistakenotebook.redoquestion.utils

import android.view.View
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.utils.OneDrawableUnits

fun View.onNetCheckClick(res: Int? = null, block: (View) -> Unit) {
    // A null res leaves the current background as it is.
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnClickListener
        block(it)
    }
}

fun View.onNetAndQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnClickListener
        // The network check runs first, so a tap while offline returns before the quick-click
        // helper is asked.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
        block(it)
    }
}

fun View.onQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
        block(it)
    }
}
