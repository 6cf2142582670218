/*
 * Wraps four student-practice GET queries (wrong-question book, weak points, tag info and tag
 * videos) behind plain success and failure lambdas. Each method builds a query string from the
 * current user id and whichever filters are non-null, logs it, and passes it to
 * HttpBusinessBaseReq with a typed CommonResBean callback. That callback turns a code-200 body
 * into successInvoke with its data, and every other outcome into failureInvoke with a message.
 * Only the video query also shows and hides the shared progress dialog from CommonDialogHelper.
 */
package com.xh.lkrdstu.practice.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.practice.bean.StuVideoData
import com.xh.lkrdstu.practice.bean.StuVideoInfo
import com.xh.lkrdstu.practice.bean.StuWeakData
import com.xh.lkrdstu.practice.bean.StuWrongData
import com.xh.lkrdstu.req.CourseRequestInterface
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest

/**
 * The object is stateless and caches nothing between calls, so every call sends a new request and
 * reads UserInfoBean.mUserId at the time of the call.
 */
object StudyPracticeReqManager {


    //获取错题本数据
    fun getWrongTopicData(
        textbookVersion: Int? = null,
        grade: Int? = null,
        subjectId:Int?,
        nodeId:String? = null,
        tagCode:String? =null,
        successInvoke: (StuWrongData) -> Unit,
        failureInvoke: (String) -> Unit,
    ) {
        // Optional filters are appended only when non-null, but subject is always appended. For
        // example, subjectId=3, textbookVersion=1 and everything else null gives
        // "...?studentId=<id>&subject=3&textbookVersion=1".
        val url =
            CourseRequestInterface.STU_GET_MISTAKE_QUESTION_COUNT + "?studentId=" + UserInfoBean.mUserId + "&subject=" + subjectId +
                    (if (null == textbookVersion) "" else "&textbookVersion=" + textbookVersion) +
                    (if (null == grade) "" else "&grade=" + grade) +
                    (if (null == nodeId) "" else "&nodeId=" + nodeId) +
                    (if (null == tagCode) "" else "&tagCode=" + tagCode)
        HLog.d("StudyPracticeReqManager", "获取错题本数据 请求url=$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<StuWrongData>>() {
                override fun successCallBack(baseResultBean: CommonResBean<StuWrongData>?) {
                    HLog.d("StudyPracticeReqManager", "获取错题本数据 successCallBack: resBean=${baseResultBean}")
                    // Success requires a non-null body with code 200. Any other code, or a null
                    // body, goes to failureInvoke.
                    if (null != baseResultBean && baseResultBean.code == 200) {
                       successInvoke(baseResultBean.data)
                    } else {
                        logPrint("获取错题本数据", baseResultBean?.code, baseResultBean?.msg)
                        // Calling msg.toString() on a null body or a null msg passes the text
                        // "null" to the caller. By contrast, failedCallBack falls back to an empty
                        // string.
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                // Failure path for transport errors. The code is only logged, and callers receive
                // just the message.
                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取错题本数据", code, msg)
                    failureInvoke(msg?:"")
                }
            })

    }

    //获取薄弱点数据
    fun getWeakPointData(
        textbookVersion: Int? = null,
        grade: Int? = null,
        subjectId:Int?,
        nodeId:String? = null,
        tagCode:String? =null,
        successInvoke: (StuWeakData) -> Unit,
        failureInvoke: (String) -> Unit,
    ) {
        // Parameters are appended in a fixed order (nodeId, tagCode, textbookVersion, grade,
        // subject), each only when non-null. For example, grade=7 and subjectId=2 give
        // "/precise/api/v1/training/question/report?userId=<id>&grade=7&subject=2". This endpoint
        // is keyed by userId, not studentId.
        val url =
            "/precise/api/v1/training/question/report" + "?userId=" + UserInfoBean.mUserId +
                    (if (null == nodeId) "" else "&nodeId=" + nodeId) +
                    (if (null == tagCode) "" else "&tagCode=" + tagCode) +
                    (if (null == textbookVersion) "" else "&textbookVersion=" + textbookVersion) +
                    (if (null == grade) "" else "&grade=" + grade) +
                    (if (null == subjectId) "" else "&subject=" + subjectId)
        HLog.d("StudyPracticeReqManager", "获取薄弱点数据 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<StuWeakData>>() {
                override fun successCallBack(baseResultBean: CommonResBean<StuWeakData>?) {
                    HLog.d("StudyPracticeReqManager", "获取薄弱点数据 successCallBack: resBean=${baseResultBean}")
                    // Uses the same success rule as getWrongTopicData: a non-null body whose code
                    // is 200.
                    if (null != baseResultBean && baseResultBean.code == 200) {
                        successInvoke(baseResultBean.data)
                    } else {
                        logPrint("获取薄弱点数据", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取薄弱点数据", code, msg)
                    failureInvoke(msg ?:"")
                }
            })

    }


    //获取知识点信息
    fun getTagInfoData(
        textbookVersion: Int? = null,
        grade: Int? = null,
        subjectId:Int?,
        nodeId:String?,
        tagCode:String?,
        successInvoke: (StuVideoInfo) -> Unit,
        failureInvoke: (String) -> Unit,
    ) {
        // Built like the weak-point URL but keyed by studentId. Here nodeId and tagCode have no
        // defaults, so callers must pass them explicitly, even when they are null.
        val url =
            "/precise/api/v1/training/study/tag" + "?studentId=" + UserInfoBean.mUserId +
                    (if (null == nodeId) "" else "&nodeId=" + nodeId) +
                    (if (null == tagCode) "" else "&tagCode=" + tagCode) +
                    (if (null == textbookVersion) "" else "&textbookVersion=" + textbookVersion) +
                    (if (null == grade) "" else "&grade=" + grade) +
                    (if (null == subjectId) "" else "&subject=" + subjectId)
        HLog.d("StudyPracticeReqManager", "获取视频数据 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<StuVideoInfo>>() {
                override fun successCallBack(baseResultBean: CommonResBean<StuVideoInfo>?) {
                    HLog.d("StudyPracticeReqManager", "获取知识点信息 successCallBack: resBean=${baseResultBean}")
                    if (null != baseResultBean && baseResultBean.code == 200) {
                        successInvoke(baseResultBean.data)
                    } else {
                        logPrint("获取知识点信息", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取知识点信息", code, msg)
                    failureInvoke(msg ?:"")
                }
            })

    }


    //获取视频数据
    fun getTagVideoData(
        videoType:Int,
        tagCode:String,
        successInvoke: (StuVideoData) -> Unit,
        failureInvoke: (String) -> Unit,
    ) {
        // Both filters are required and always appended, so this URL has no optional parts. For
        // example, videoType=1 and tagCode "T" give "...?studentId=<id>&videoType=1&tagCode=T".
        val url =
            "/precise/api/v1/training/study/video" + "?studentId=" + UserInfoBean.mUserId + "&videoType=" + videoType + "&tagCode=" + tagCode
        HLog.d("StudyPracticeReqManager", "获取视频数据 请求url=$url")
        // The dialog is shown before the request starts. Each callback below hides it, and a new
        // path that skipped the hide would leave the dialog on screen.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<StuVideoData>>() {
                override fun successCallBack(baseResultBean: CommonResBean<StuVideoData>?) {
                    // The dialog is hidden before the result is checked, so it closes for both
                    // code-200 and error bodies before the caller's lambda runs.
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("StudyPracticeReqManager", "获取视频数据 successCallBack: resBean=${baseResultBean}")
                    if (null != baseResultBean && baseResultBean.code == 200) {
                        successInvoke(baseResultBean.data)
                    } else {
                        logPrint("获取视频数据", baseResultBean?.code, baseResultBean?.msg)
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    // Hiding the dialog here as well covers transport failures, so every show is
                    // paired with a hide.
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("获取视频数据", code, msg)
                    failureInvoke(msg ?:"")
                }
            })

    }

}
