/*
 * Helpers for adding, removing and showing child views. The layered addView tags each view with
 * its ViewLevel under R.id.view_level and inserts it after every sibling whose level is lower or
 * equal. Views added through it therefore keep ascending level order, and a later view of the same
 * level goes after earlier ones; untagged children count as NONE. The index-based addView adds
 * only views with no parent, and setShowOnlyView flips visibility between one child and its
 * siblings.
 */
package com.xh.basecommon.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.RelativeLayout
import com.xh.basecommon.R
import com.xh.common.log.HLog
import kotlin.math.min

object ViewUtil {

    /**
     * Only the relative size of the numbers matters, because insertion compares them with <=.
     */
    enum class ViewLevel(var level: Int) {
        NONE(0), LOW(1), MEDIUM(100), HIGH(1000), HIGH_2(2000), HIGH_3(3000), HIGH_4(3100)
    }

    @JvmStatic
    fun addView(viewGroup: ViewGroup, view: View?, viewLevel: ViewLevel) {
        addView(viewGroup, view, viewLevel, null)
    }

    @JvmStatic
    fun addView(viewGroup: ViewGroup, view: View?, viewLevel: ViewLevel, layoutParams: RelativeLayout.LayoutParams?) {
        if (view == null) {
            return
        }
        val childSize = viewGroup.childCount
        val level: Int = viewLevel.level

        // 查找当前view的index，从前往后，比当前level大的插入
        var curIndex = 0
        for (i in 0 until childSize) {
            val childAt = viewGroup.getChildAt(i)
            val childLevel = childAt.getTag(R.id.view_level)

            val childViewLevel: ViewLevel = if (childLevel is ViewLevel) {
                childLevel
            } else {
                ViewLevel.NONE
            }

            if (childAt !== view && childViewLevel.level <= level) {
                curIndex++
            }
        }
        // If the view was already in this group it was skipped above. Removing it shrinks
        // childCount, which is why the index is clamped with min below.
        removeFromParent(view)
        // Later calls read this tag to position their own views relative to this one.
        view.setTag(R.id.view_level, viewLevel)
        HLog.d("ViewUtil", "addView: childSize = $childSize curIndex = $curIndex")
        if (layoutParams == null) {
            viewGroup.addView(view, min(curIndex, viewGroup.childCount))
        } else {
            viewGroup.addView(view, min(curIndex, viewGroup.childCount), layoutParams)
        }
    }

    @JvmStatic
    fun addView(view: View?, viewGroup: ViewGroup): Boolean {
        // An index of -1 appends the view at the end.
        return addView(view, viewGroup, -1)
    }

    @JvmStatic
    fun addView(view: View?, viewGroup: ViewGroup, index: Int): Boolean {
        if (view == null) {
            return false
        }
        // Returns true whenever the view had no parent, even if addView threw and the error was
        // only printed. Returns false for a null view or one already attached anywhere.
        if (view.parent == null) {
            try {
                viewGroup.addView(view, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun removeFromParent(view: View?) {
        if (view == null) {
            return
        }
        val parent: ViewParent? = view.parent
        // A parent that is not a ViewGroup is left untouched.
        if (parent is ViewGroup) {
            try {
                parent.removeView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun getViewByIndex(viewGroup: ViewGroup?, index: Int): View? {
        if (viewGroup == null) {
            return null
        }
        // An index outside the child range gives null instead of throwing.
        if (index < 0 || index >= viewGroup.childCount) {
            return null
        }
        return viewGroup.getChildAt(index)
    }

    @JvmStatic
    fun setShowOnlyView(isShow: Boolean, specifyView: View?) {
        if (specifyView == null) {
            return
        }
        val parent = specifyView.parent ?: return
        // Assumes the parent is a ViewGroup; any other ViewParent type throws ClassCastException
        // here.
        val viewGroup: ViewGroup = parent as ViewGroup
        val childSize = viewGroup.childCount
        for (i in 0 until childSize) {
            val view = viewGroup.getChildAt(i)
            if (view === specifyView) {
                // Uses INVISIBLE rather than GONE, so hidden children keep their layout space.
                // With isShow false, only specifyView is hidden and every sibling is shown.
                view.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
            } else {
                view.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
