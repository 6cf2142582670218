/*
 * Sends learning-task progress for the current user to the server. The given request object is
 * posted as the body to a path built from the stored user id, with no progress dialog. On success
 * it calls a no-argument lambda; on failure it logs, then forwards the code and message to the
 * caller.
 */
package com.xh.lkrdstu.req

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.studesktop.bean.ReportStudyProgressReq
import com.xh.networkclient.HttpRequest

/**
 * 推荐接口管理
 */
object TaskProgressReqManager {

    /**
     * 上报任务进度
     */
    fun reportTaskProgress(
        reportStudyProgressReq: ReportStudyProgressReq,
        callback: (() -> Unit),
        failedCallback: ((code: Int, msg: String) -> Unit)
    ) {
        val url = String.format(
            "/api/v1/pub/study/student/%s/submit/progress",
            UserInfoBean.mUserId
        )
        // The request object is passed as bodyData unchanged, and baseHttpBusinessRequest turns it
        // into the POST body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            methodType = HttpRequest.RequestMethod.POST,
            url = url,
            bodyData = reportStudyProgressReq,
            requestCallBack = object : BaseRequestCallBack<BaseResBean>() {
                // The response is parsed as BaseResBean, but its content is not read; success is
                // signalled only by invoking the callback.
                override fun successCallBack(baseResBean: BaseResBean?) {
                    callback.invoke()
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("StudentDeskTopViewModel", "开始学习请求失败，code：$code,msg:$msg")
                    failedCallback.invoke(code, msg)
                }
            })
    }

    /**
     * 上报预览消息，目前为空实现
     */
    fun reportPreViewed(
        recommendationBean: RecommendationBean,
        callback: (()->Unit)? = null,
        failedCallback: ((code: Int, msg: String) -> Unit)? = null
    ) {
    }
}
