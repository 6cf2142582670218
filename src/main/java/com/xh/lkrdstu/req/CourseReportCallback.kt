/*
 * Completes the student learning-report request. The response's studentSelfStudyReportDTOS list
 * goes to successInvoke and a failure message goes to failureInvoke. hideProgress runs first on
 * both paths.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseLibLearnReportBean
import com.xh.lkrdstu.bean.StuStudyReportData

import java.util.ArrayList

/**
 * 获取学生的学情报告
 */
class CourseReportCallback(
    private val successInvoke:(ArrayList<StuStudyReportData>?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CourseLibLearnReportBean>() {
    override fun successCallBack(baseResultBean: CourseLibLearnReportBean?) {
        HLog.d(CourseLibraryReqManger.TAG, "获取学生学情报告 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // There is no code check; a null response or a missing list reaches the caller as null.
        successInvoke.invoke(baseResultBean?.studentSelfStudyReportDTOS)
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("获取学生学情报告",code,msg)
        failureInvoke(msg ?: "")
    }
}
