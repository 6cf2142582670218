/*
 * Supplies the knowledge point page's left list by fetching stage data through
 * JingzhunCourseLibraryReqManger and handing it to the base callbacks. On failure it first tells
 * the parent KnowledgePointsFragment which reminder to show. The first call to each init-code
 * getter reads the choice from the parent's arguments, and later calls return the base value.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.ui.comm.CommonLeftContentFragment
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger

/**
 * 课程库——知识点讲解左边列表Fragment
 */
class KnowledgePointsLeftContentFragment : CommonLeftContentFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_left_content
    }

    override fun getSubjectList(successInvoke: (String?, List<CourseLibraryStage>?) -> Unit, failureInvoke: (Boolean, String) -> Unit) {
        JingzhunCourseLibraryReqManger.getBookMetaData({
            successInvoke(null, it)
        }, { code, message ->
            (parentFragment as? KnowledgePointsFragment)?.setRemindLayoutVisibility(code)
            // The first flag is false for 7001 and 7002, which the parent displays as its reminder
            // panel, and true for any other code.
            failureInvoke(!(code == 7001 || code == 7002), message)
        })
    }

    override fun isNeedProcessSubjectList(): Boolean {
        return false
    }

    override fun getInitStageCode(): Int? {
        // Only the first call reads "select_school_stage". Bundle.getInt gives 0 for a missing
        // key, and the elvis gives 0 when there is no parent or no arguments.
        if (isInitStaged) {
            return super.getInitStageCode()
        }
        isInitStaged = true
        return (parentFragment as? KnowledgePointsFragment)?.arguments?.getInt("select_school_stage")
            ?: 0
    }

    override fun getInitSubjectCode(): Int? {
        // The first call reads "select_subject_code" once, in the same way as the stage code.
        if (isInitSubjected) {
            return super.getInitSubjectCode()
        }
        isInitSubjected = true
        return (parentFragment as? KnowledgePointsFragment)?.arguments?.getInt("select_subject_code")
            ?: 0
    }

    private var isInitStaged = false

    private var isInitSubjected = false

}
