/*
 * Loads lesson details for the signed-in student and reports the start of study. Each method makes
 * one call to HttpBusinessBaseReq.baseHttpBusinessRequest with a URL built from
 * UserInfoBean.mUserId, and results go to caller-supplied lambdas. Both outcomes of every request
 * first dismiss the shared CommonDialogHelper progress dialog. Only reportStartStudy shows that
 * dialog itself, so the detail queries close whatever dialog is currently up.
 */
package com.xh.lkrdstu.studesktop.model

import androidx.lifecycle.ViewModel
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.studesktop.bean.ReportStartStudyReq
import com.xh.lkrdstu.studesktop.bean.StuSingleLessonInfo
import com.xh.networkclient.HttpRequest

class StudentDeskTopViewModel : ViewModel() {

    /**
     * 获取单节课
     */
    fun getSingleLessonDetailInfo(
        scheduleId: Long,
        callback: (StuSingleLessonInfo) -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {

        // The schedule id travels in the path: user 42 and schedule 7 give
        // "/api/v1/pub/study/student/42/schedule/7/single/lesson/detail".
        val url = String.format(
            "/api/v1/pub/study/student/%s/schedule/%s/single/lesson/detail",
            UserInfoBean.mUserId,
            scheduleId
        )
        // A GET with no request data; the parsed StuSingleLessonInfo is handed to callback
        // unchanged.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<StuSingleLessonInfo>() {
                override fun successCallBack(baseResBean: StuSingleLessonInfo) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callback.invoke(baseResBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "StudentDeskTopViewModel",
                        "获取讲次详情失败，code：$code,msg:$msg"
                    )
                    failedCallback.invoke(code, msg)
                }
            })
    }

    /**
     * 获取单节课详情
     */
    fun getLessonDetailInfo(
        scheduleId: Long,
        lessonId: Long,
        callback: (StuSingleLessonInfo) -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {

        // Unlike getSingleLessonDetailInfo, the path carries only the user id. scheduleId and
        // lessonId go in a ReportStartStudyReq passed as request data on the GET.
        val url = String.format(
            "/api/v1/pub/study/student/%s/lesson/detail",
            UserInfoBean.mUserId
        )
        val data = ReportStartStudyReq(scheduleId, lessonId)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            data,
            object : BaseRequestCallBack<StuSingleLessonInfo>() {
                override fun successCallBack(baseResBean: StuSingleLessonInfo) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callback.invoke(baseResBean)
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // The log text matches the other detail query, so the two failures look the
                    // same in logs.
                    HLog.d(
                        "StudentDeskTopViewModel",
                        "获取讲次详情失败，code：$code,msg:$msg"
                    )
                    failedCallback.invoke(code, msg)
                }
            })
    }

    /**
     * 上报开始学习
     */
    fun reportStartStudy(
        scheduleId: Long,
        lessonId: Long,
        callback: () -> Unit,
        failedCallback: (Int, String) -> Unit
    ) {
        val url = String.format(
            "/api/v1/pub/study/student/%s/first",
            UserInfoBean.mUserId
        )
        val data = ReportStartStudyReq(scheduleId, lessonId)
        // Shown before the request is sent and hidden only in the two callbacks, so the dialog
        // stays up for as long as no callback arrives.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            data,
            object : BaseRequestCallBack<BaseResBean>() {
                // The response body is ignored, and callback receives no arguments.
                override fun successCallBack(baseResBean: BaseResBean?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    callback.invoke()
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "StudentDeskTopViewModel",
                        "开始学习请求失败，code：$code,msg:$msg"
                    )
                    failedCallback.invoke(code, msg)
                }
            })
    }

}
