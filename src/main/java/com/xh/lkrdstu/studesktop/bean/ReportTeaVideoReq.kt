/*
 * Carries one resource-browsing report; every field is nullable, and materialType is "VIDEO"
 * unless a caller passes another value.
 */
package com.xh.lkrdstu.studesktop.bean

data class ReportTeaVideoReq(
    /**
     * 菜单课程或行政班通知课程编号
     */
    var courseNo: String? = null,

    /**
     * 课节编号
     */
    var lessonNo: String? = null,

    /**
     * 浏览的资源Id
     */
    var materialNo: String? = null,

    /**
     * 资源类型
     */
    var materialType: String? = "VIDEO",

    /**
     * 实际浏览资源的时长(s)
     */
    var browseDuration: Long? = null
)
