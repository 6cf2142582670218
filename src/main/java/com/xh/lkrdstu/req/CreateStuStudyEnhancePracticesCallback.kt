/*
 * Turns a request outcome into one of two lambdas, hiding the shared progress dialog on either
 * path before handing over the result.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.CourseLibLearnData
import com.xh.lkrdstu.bean.CourseLibLearnSelfBean

class CreateStuStudyEnhancePracticesCallback(
    private val successInvoke: (ArrayList<CourseLibLearnData>?) -> Unit,
    private val failureInvoke: (msg: String) -> Unit,
) :
    BaseRequestCallBack<CourseLibLearnSelfBean>() {


    override fun successCallBack(baseResultBean: CourseLibLearnSelfBean?) {
        HLog.d(CourseLibraryReqManger.TAG, "强化练习创建自习讲次 successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // A null bean reaches successInvoke as a null list instead of going to the failure path.
        successInvoke(baseResultBean?.studentSelfStudyDTOS)

    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        logPrint("强化练习创建自习讲次", code, msg)
        // A null message becomes an empty string, because failureInvoke takes a non-null String.
        failureInvoke(msg ?: "")
    }

}
