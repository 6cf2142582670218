/*
 * When learning data arrives, fills the right intro, detail and test panes from the first lecture,
 * then chooses the visible pane.
 */
package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibLearnData

import java.util.ArrayList

internal class LectureListLoaded(
    private val activity: NewCourseLibraryDetailActivity,
    private val bean: CourseDetailBean?
) : (ArrayList<CourseLibLearnData>?) -> Unit {

    override fun invoke(list: ArrayList<CourseLibLearnData>?) {
        activity.setRightIntro()
        activity.setRightDetail(bean?.lectureList?.get(0), list)
        activity.setRightTest(bean?.lectureList?.get(0), list)
        // Type 0 shows layout 1 and type 1 shows layout 2; any other type, or a null bean, leaves
        // the layout unchanged.
        if (bean?.lectureList?.get(0)?.lectureType == 0) {
            activity.showRightLayout(1)
        } else if (bean?.lectureList?.get(0)?.lectureType == 1) {
            activity.showRightLayout(2)
        }
    }
}
