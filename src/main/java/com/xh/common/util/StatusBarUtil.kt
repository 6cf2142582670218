package com.xh.common.util

import android.view.View
import android.view.ViewGroup

object StatusBarUtil {

    /**
     * -1 means the height is not known yet (BaseStatusActivity sets it from the window insets;
     * a window without a status bar gives 0). Every setter waits until it is known.
     */
    var statusBarHeight: Int = -1

    /**
     * 态栏View间距状态栏高度
     */
    fun setPaddingWithStatusBarView(vararg parentViews: View) {
        // Posts itself to the main thread again and again until statusBarHeight is known.
        if (statusBarHeight < 0) {
            ViewHandler.runOnMain {
                setPaddingWithStatusBarView(*parentViews)
            }
            return
        }

        parentViews.forEach { parentView ->
            parentView.apply {
                // Adds to the current padding, so calling twice on one view adds the height twice.
                setPadding(
                    paddingLeft,
                    paddingTop + statusBarHeight,
                    paddingRight,
                    paddingBottom
                )
            }
        }
    }

    /**
     * Margin childViews 状态栏高度
     */
    fun setMarginWithStatusBarView(vararg childViews: View) {
        if (statusBarHeight < 0) {
            ViewHandler.runOnMain {
                setMarginWithStatusBarView(*childViews)
            }
            return
        }
        childViews.forEach { childView ->
            childView.apply {
                (childView.layoutParams as ViewGroup.MarginLayoutParams).let { layoutParams ->
                    layoutParams.topMargin += statusBarHeight
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    fun setHeightWithStatusBarView(statusSpaceView: View) {
        if (statusBarHeight < 0) {
            ViewHandler.runOnMain {
                setHeightWithStatusBarView(statusSpaceView)
            }
            return
        }
        statusSpaceView?.apply {
            layoutParams.let { layoutParams ->
                layoutParams.height = statusBarHeight
                this.layoutParams = layoutParams
            }
        }
    }
}
