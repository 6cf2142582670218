/*
 * Maps a node's done value and mastery ratio to one of four states, and each getter turns that
 * state into a drawable or color resource, so all of them share the thresholds in getMasteryState.
 */
package com.xh.lkrdstu.ui.jingzhun.utils

import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView.MasteryState

object MasteryResHelper {
    fun getNodeStateDrawableRes(done: Int?, mastery: Double?) = when (
        getMasteryState(done, mastery)) {
        MasteryState.UN_EVALUATED -> R.drawable.drawable_icon_note_state_mastery_un_evaluated_selector
        MasteryState.SERIOUS_WEAK -> R.drawable.drawable_icon_note_state_mastery_seriously_weak_selector
        MasteryState.WEAK -> R.drawable.drawable_icon_note_state_mastery_weak_selector
        MasteryState.MASTERED -> R.drawable.drawable_icon_note_state_mastery_mastered_selector
    }

    fun getRectangleBackground(done: Int?, mastery: Double?) = when (
        getMasteryState(done, mastery)) {
        MasteryState.UN_EVALUATED -> R.drawable.shape_rectangle_background_un_evaluated
        MasteryState.SERIOUS_WEAK -> R.drawable.shape_rectangle_background_serious_weak
        MasteryState.WEAK -> R.drawable.shape_rectangle_background_weak
        MasteryState.MASTERED -> R.drawable.shape_rectangle_background_mastered
        else -> R.drawable.shape_rectangle_background_translate
    }

    fun getOvalBackground(done: Int?, mastery: Double?) = when (
        getMasteryState(done, mastery)) {
        MasteryState.UN_EVALUATED -> R.drawable.shape_oval_background_un_evaluated
        MasteryState.SERIOUS_WEAK -> R.drawable.shape_oval_background_serious_weak
        MasteryState.WEAK -> R.drawable.shape_oval_background_weak
        MasteryState.MASTERED -> R.drawable.shape_oval_background_mastered
        else -> R.drawable.shape_rectangle_background_translate
    }

    /**
     * Resolves the state's color resource to a color value through Utils.getColor, rather than
     * returning the resource id as the drawable getters do.
     */
    fun getTextColor(done: Int?, mastery: Double?) = Utils.getColor(
        when (
            getMasteryState(done, mastery)) {
            MasteryState.UN_EVALUATED -> R.color.color_oval_un_evaluated
            MasteryState.SERIOUS_WEAK -> R.color.color_oval_serious_weak
            MasteryState.WEAK -> R.color.color_oval_weak
            MasteryState.MASTERED -> R.color.color_oval_mastered
            else -> R.color.color_000000
        }
    )

    fun getMasteryState(done: Int?, mastery: Double?): MasteryState {
        // Only done equal to 0 counts as unevaluated; a null done falls through and is graded by
        // mastery.
        if (done == 0) {
            return MasteryState.UN_EVALUATED
        }
        // Mastery is a ratio scaled to a percentage: a null mastery becomes 0 and so seriously
        // weak, and 0.75 gives 75, which is below 80 and so weak.
        val masteryValue = mastery ?: 0.0
        val masteryFloat = masteryValue.toFloat() * 100
        // A NaN mastery fails all three comparisons and reaches the else branch, so it is graded
        // seriously weak.
        return when {
            masteryFloat < 60f -> MasteryState.SERIOUS_WEAK //严重薄弱
            masteryFloat < 80f -> MasteryState.WEAK //薄弱
            masteryFloat >= 80f -> MasteryState.MASTERED //已掌握
            else -> MasteryState.SERIOUS_WEAK //严重薄弱
        }
    }

}
