/*
 * Passes the is-scheduled Boolean from the request straight to successInvoke, or the failure
 * message to failureInvoke, after hideProgress on both paths.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

/**
 * 获取是否排课
 */
class CoursePlannedCallback(
    private val successInvoke:(Boolean?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<Boolean>() {
    override fun successCallBack(baseResultBean: Boolean?) {
        HLog.d(CourseLibraryReqManger.TAG, "获取是否排课 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // A null value is forwarded as it is, so the caller sees null as distinct from false.
        successInvoke(baseResultBean)
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("获取是否排课",code,msg)
        failureInvoke(msg ?: "")
    }
}
