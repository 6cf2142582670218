/*
 * Handles one page of the user's course library. On code 200 the page's content list goes to
 * successInvoke; otherwise the message goes to failureInvoke. No hideProgress call is made on
 * either path.
 */
package com.xh.lkrdstu.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.PageableResult

/**
 * 课程库 分页查询我的课程库
 */
class CourseLibraryMyCourse2Callback(
    private val successInvoke:(List<CourseDetailBean>?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CommonResBean<PageableResult>>() {
    override fun successCallBack(baseResultBean: CommonResBean<PageableResult>?) {
        HLog.d(CourseLibraryReqManger.TAG, "分页查询我的课程库 successCallBack: resBean=$baseResultBean")
        if (baseResultBean!=null && baseResultBean.code == 200){
            // Only the page's content list reaches the caller, and it is null when data is null.
            successInvoke(baseResultBean.data?.content)
        }else{
            logPrint("分页查询我的课程库",baseResultBean?.code,baseResultBean?.msg)
            // A null response turns into the text "null" here, not an empty string.
            failureInvoke(baseResultBean?.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        logPrint("分页查询我的课程库",code,msg)
        failureInvoke(msg ?: "")
    }
}
