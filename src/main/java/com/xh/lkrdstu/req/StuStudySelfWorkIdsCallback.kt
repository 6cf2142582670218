/*
 * Completes the query for a student's self-study work ids, passing the response's finishWorkIds
 * list to successInvoke or the failure message to failureInvoke. hideProgress is called first on
 * both paths.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.StuStudyWorkIds

import java.util.ArrayList

/**
 * 查询学生自习的作业id
 */
class StuStudySelfWorkIdsCallback(
    private val successInvoke:(ArrayList<String>?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<StuStudyWorkIds>() {
    override fun successCallBack(baseResultBean: StuStudyWorkIds?) {
        HLog.d(CourseLibraryReqManger.TAG, "获取学生自习的作业id列表 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // Without a code check, a null response gives the caller a null list.
        successInvoke(baseResultBean?.finishWorkIds)
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("获取学生自习的作业id列表",code,msg)
        failureInvoke(msg ?: "")
    }
}
