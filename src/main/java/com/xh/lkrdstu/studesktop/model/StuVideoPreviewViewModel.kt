/*
 * Reports a student's video study progress to the server for the signed-in user. Three public
 * entry points each fill different slots of a ReportStudyProgressReq and pass it to
 * reportTaskProgress. That method POSTs the request to a per-user URL and routes the outcome to
 * optional success and failure lambdas. reportViewedProgress also broadcasts a refresh message
 * after success.
 */
package com.xh.lkrdstu.studesktop.model

import androidx.lifecycle.ViewModel
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.ContextMessage
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.studesktop.bean.ReportStudyProgressReq
import com.xh.networkclient.HttpRequest

class StuVideoPreviewViewModel : ViewModel() {

    fun reportTaskFinish(
        lessonMaterialId: Long?,
        courseNo: String?,
        recourseId: String?,
    ) {
        // Marks completion by setting the fourth request argument to true. No callbacks are
        // passed, so the caller learns nothing of the outcome.
        reportTaskProgress(
            ReportStudyProgressReq(
                courseNo,
                recourseId,
                lessonMaterialId,
                true
            )
        )
    }

    fun reportViewedTimeAndPlaybackTime(
        lessonMaterialId: Long?,
        courseNo: String?,
        recourseId: String?,
        viewTime: Long,
        playbackTime: String,
        callback: (() -> Unit)? = null,
        failedCallback: ((Int, String) -> Unit)? = null
    ) {
        // Only viewTime and playbackTime are filled among the optional slots. A call with viewTime
        // 30 and playbackTime "12" leaves the fourth and sixth arguments null.
        reportTaskProgress(
            ReportStudyProgressReq(
                courseNo,
                recourseId,
                lessonMaterialId,
                null,
                viewTime,
                null,
                playbackTime
            ),
            callback,
            failedCallback
        )
    }

    fun reportViewedProgress(
        lessonMaterialId: Long?,
        courseNo: String?,
        recourseId: String?,
        viewedProgress: String,
        callback: (() -> Unit)? = null,
        failedCallback: ((Int, String) -> Unit)? = null
    ) {
        reportTaskProgress(
            ReportStudyProgressReq(
                courseNo,
                recourseId,
                lessonMaterialId,
                null,
                null,
                viewedProgress,
                null
            ),
            {
                // The caller's callback runs first, then "refresh_view_data" is sent with an empty
                // payload. Neither happens on failure, which goes straight to failedCallback.
                callback?.invoke()
                ContextMessage.sendMsg("refresh_view_data", "")
            },
            failedCallback
        )
    }

    /*
     * 任务完成时调完成接口
     *
     *  进度更新
     */
    private fun reportTaskProgress(
        reportStudyProgressReq: ReportStudyProgressReq,
        callback: (() -> Unit)? = null,
        failedCallback: ((Int, String) -> Unit)? = null
    ) {
        // The user id is read from UserInfoBean at call time; id 42 gives
        // "/api/v1/pub/study/student/42/submit/progress".
        val mSubmitTaskProgressUrl = String.format(
            "/api/v1/pub/study/student/%s/submit/progress",
            UserInfoBean.mUserId
        )
        Log.d(
            "StuVideoPreviewViewModel",
            "学生mp4观看相关信息上报： " + "url: " + mSubmitTaskProgressUrl + ",入参：" + " " + reportStudyProgressReq
        )
        // Success ignores the response body and only signals the lambda, and failure passes code
        // and msg through unchanged.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, mSubmitTaskProgressUrl,
            reportStudyProgressReq,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean?) {
                    HLog.d("StuVideoPreviewViewModel", "mp4相关上报成功")
                    callback?.invoke()
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("StuVideoPreviewViewModel", "mp4相关上报失败，code：$code,msg:$msg")
                    failedCallback?.invoke(code, msg)
                }
            })

    }

    fun reportPreViewedTime(
        recommendationBean: RecommendationBean,
        viewTime: Long,
        callback: (() -> Unit)? = null,
        failedCallback: ((Int, String) -> Unit)? = null
    ) {
        // 预览时长暂不上报
    }
}
