/*
 * Holds one study-progress report; every field is nullable and defaults to null, so a caller sets
 * only the values it has.
 */
package com.xh.lkrdstu.studesktop.bean

data class ReportStudyProgressReq(
    /**
     * 菜单课程或行政班通知课程编号
     */
    var courseNo: String? = null,

    /**
     * 资源编号
     */
    var resourceId: String? = null,

    /**
     * 资源编号
     */
    var lessonMaterialId: Long? = null,

    /**
     * 是否已完成
     */
    var isCompleted: Boolean? = null,

    /**
     * 学习用时（s）
     */
    var viewedTime: Long? = null,

    /**
     * 浏览进度
     */
    var viewedProgress: String? = null,

    /**
     * 课堂回放进度（s)
     */
    var playbackTime: String? = null
)
