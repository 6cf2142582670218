/*
 * Adds a nullable StuSingleLessonInfo payload, data, to the BaseResBean type; it stays null until
 * assigned.
 */
package com.xh.lkrdstu.studesktop.bean

import com.xh.common.base.BaseResBean

class StuSingleLessonInfoResBean : BaseResBean() {
    var data: StuSingleLessonInfo? = null
}
