/*
 * Loads the subject classification list for the left pane through CourseLibraryReqManger. It turns
 * off the shared list processing, and subclasses can change the course type code and personal flag
 * that go into the request.
 */
package com.xh.lkrdstu.ui.xueyou

import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.comm.CommonLeftContentFragment

open class XueyouLeftContentFragment : CommonLeftContentFragment() {
    override fun getSubjectList(
        successInvoke: (courseLibraryStageCode: String?, List<CourseLibraryStage>?) -> Unit,
        failureInvoke: (isReLogin: Boolean, msg: String) -> Unit
    ) {
        // Every failure is forwarded with isReLogin set to true, whatever the message says.
        CourseLibraryReqManger.getCourseLibraryClassifyList(courseTypeCode, { courseLibraryStageCode, list ->
            successInvoke.invoke(courseLibraryStageCode.toString(), list)
        }, { failureInvoke.invoke(true, it) }, isPersonal())
    }

    override fun isNeedProcessSubjectList(): Boolean = false

    /**
     * 是否个人课程
     */
    protected open fun isPersonal(): Boolean = false

    protected open val courseTypeCode = "jxkc"
}
