/*
 * Holds weak-point test results: accuracy, total duration, and passed and total counts, all
 * nullable and starting at zero.
 */
package com.xh.lkrdstu.practice.bean

data class StuWeakData(
    var accuracy: Float? = 0f,//  准确率
    var duration: Long? = 0L,             // 总计测试时长
    var passedCount: Long? = 0L,          // 测试通过的薄弱点数量
    var totalCount: Long?  = 0L
)
