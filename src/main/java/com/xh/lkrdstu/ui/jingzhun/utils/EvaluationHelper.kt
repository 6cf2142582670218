/*
 * Starts an evaluation request for a grade, subject, textbook version and node, and on success
 * opens the external work app with the returned work id. It keeps the response in a single shared
 * field that later callers read back through the getter.
 */
package com.xh.lkrdstu.ui.jingzhun.utils

import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.StartEvaluationReqBean
import com.xh.lkrdstu.ui.jingzhun.req.StartEvaluationResBean

object EvaluationHelper {
    //进入评测成功后的响应对象
    private var mStartEvaluationResBean: StartEvaluationResBean? = null

    fun onStartEvaluation(
        grade: Int?,
        subject: Int?,
        textbookVersion: Int?,
        tagCode: String?,
        paperId: String? = null
    ) {
        // Returns without sending a request when the network check reports true, so neither
        // callback runs.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return

        JingzhunCourseLibraryReqManger.startEvaluation(
            StartEvaluationReqBean(
                grade = grade,
                paperId = paperId,
                subject = subject,
                nodeId = tagCode,
                textbookVersion = textbookVersion
            ), {
                JumpExternalActivityHelper.jumpYZY(it?.workId)
                putStartEvaluationResBean(it)
            }, {
                ToastUtils.showShort(it)
            })
    }

    fun putStartEvaluationResBean(it: StartEvaluationResBean?) {
        mStartEvaluationResBean = it
    }

    fun getStartEvaluationResBean(): StartEvaluationResBean? = mStartEvaluationResBean
}
