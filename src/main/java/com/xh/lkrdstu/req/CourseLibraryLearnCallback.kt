/*
 * Completes the lecture study-progress request. The response's lectureStudyProgressDTOS list goes
 * to successInvoke and a failure message goes to failureInvoke, with hideProgress called first on
 * both paths.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseLibLearnData
import com.xh.lkrdstu.bean.CourseLibLearnDataBean

import java.util.ArrayList

/**
 * 课程库获取讲次学习数据
 */
class CourseLibraryLearnCallback(
    private val successInvoke:(ArrayList<CourseLibLearnData>?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CourseLibLearnDataBean>() {
    override fun successCallBack(baseResultBean: CourseLibLearnDataBean?) {
        HLog.d(CourseLibraryReqManger.TAG, "课程库获取讲次学习数据 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // Unlike the CommonResBean callbacks, nothing checks a code here; a null response yields a
        // null list for the caller to handle.
        successInvoke.invoke(baseResultBean?.lectureStudyProgressDTOS)
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("课程库获取讲次学习数据",code,msg)
        failureInvoke(msg ?: "")
    }
}
