/*
 * Maps task types 0, 1 and 8 to drawable ids; any other type, or null, gives null.
 */
package com.xh.lkrdstu.manager

import com.xh.lkrdstu.R

object TaskIconHelper {
    fun getTaskIconByTaskType(taskType: Int?): Int? {
        return when (taskType) {
            0 -> R.drawable.ic_word
            1 -> R.drawable.ic_video
            8 -> R.drawable.ic_pdf
            else -> null
        }
    }
}
