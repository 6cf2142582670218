/*
 * Request body carrying a list of integer user ids.
 */
package com.xh.lkrdstu.studesktop.bean

import java.util.ArrayList

data class CourseValidStuReq(
    var userIds: ArrayList<Int>,//学生ID
)
