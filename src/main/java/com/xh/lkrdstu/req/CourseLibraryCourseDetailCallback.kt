/*
 * Delivers the course-detail query result. Code 200 passes the CourseDetailBean to successInvoke.
 * A null response, another code or a failed request passes a message to failureInvoke.
 * hideProgress is called on each path before the lambda.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseDetailBean

/**
 * 课程库 查询课程详情数据
 */
class CourseLibraryCourseDetailCallback(
    private val successInvoke:(CourseDetailBean?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CommonResBean<CourseDetailBean>>() {
    override fun successCallBack(baseResultBean: CommonResBean<CourseDetailBean>?) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(CourseLibraryReqManger.TAG, "查询发布的课程详情 successCallBack: resBean=$baseResultBean")
        if (baseResultBean!=null && baseResultBean.code == 200){
            successInvoke(baseResultBean.data)
        }else{
            logPrint("查询发布的课程详情",baseResultBean?.code,baseResultBean?.msg)
            // With a null response the safe call makes this the text "null", while failedCallBack
            // maps a null message to an empty string.
            failureInvoke(baseResultBean?.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("查询发布的课程详情",code,msg)
        failureInvoke(msg ?: "")
    }
}
