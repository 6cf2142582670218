/*
 * Plan progress states, each paired with an integer code and a Chinese label.
 */
package com.xh.lkrdstu.studyplan

enum class Status(val value: Int, val desc: String) {
    PENDING(0, "待学习"),  // pending
    DONE(1, "完成"),      // done
    LAGGING(2, "滞后"),   // lagging
    AHEAD(3, "超前")      // ahead
}
