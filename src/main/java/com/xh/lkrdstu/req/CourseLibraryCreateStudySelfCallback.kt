/*
 * Completes the create-self-study request by passing the response's studentSelfStudyDTOS list to
 * successInvoke, or the failure message to failureInvoke. hideProgress is called first on both
 * paths.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseLibLearnData
import com.xh.lkrdstu.bean.CourseLibLearnSelfBean

import java.util.ArrayList

/**
 * 课程库 创建自习
 */
class CourseLibraryCreateStudySelfCallback(
    private val successInvoke:(ArrayList<CourseLibLearnData>?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CourseLibLearnSelfBean>() {
    override fun successCallBack(baseResultBean: CourseLibLearnSelfBean?) {
        HLog.d(CourseLibraryReqManger.TAG, "创建自习讲次 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // No status code is checked here; a null response or a null list reaches successInvoke as
        // null.
        successInvoke.invoke(baseResultBean?.studentSelfStudyDTOS)
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("创建自习讲次",code,msg)
        failureInvoke(msg ?: "")
    }
}
