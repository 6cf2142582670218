/*
 * Student profile with school, grade, class and user fields, all nullable; sex defaults to a fixed
 * string, the rest to null.
 */
package com.xh.lkrdstu.bean

data class StuUserInfoBean(
    var classId: Long? = null,
    var className: String? = null,
    var gradeId: Long? = null,
    var gradeName: String? = null,
    var schoolId: Int? = null,
    var schoolName: String? = null,
    var sex: String? = "未知",
    var userName: String? = null,
    var userId: Long? = null
)
