/*
 * Routes the course-expiry query result to one of two caller lambdas. Code 200 passes the data to
 * successInvoke. Any other code, or a failed request, passes a message to failureInvoke.
 * hideProgress runs on every path before either lambda.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseExpirationBean

/**
 * 课程库 查询课程是否过期
 */
class CourseExpirationCallback(
    private val successInvoke:(CourseExpirationBean?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CommonResBean<CourseExpirationBean>>() {
    override fun successCallBack(baseResultBean: CommonResBean<CourseExpirationBean>) {
        HLog.d(CourseLibraryReqManger.TAG, "查询课程有效期数据 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        if (baseResultBean.code == 200){
            successInvoke(baseResultBean.data)
        }else{
            logPrint("查询课程有效期",baseResultBean.code,baseResultBean.msg)
            // If msg is null, toString gives the text "null" here, while failedCallBack turns a
            // null message into an empty string.
            failureInvoke(baseResultBean.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("查询课程有效期数据",code,msg)
        failureInvoke(msg ?: "")
    }
}
