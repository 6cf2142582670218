/*
 * Wraps the student schedule HTTP endpoints as single calls, each reporting its outcome only
 * through the two lambdas the caller passes in. Every method builds a path under /api/v1/pub/study
 * with the user id read from UserInfoBean.mUserId at call time, logs it, and hands method, URL and
 * optional body to HttpBusinessBaseReq.baseHttpBusinessRequest with an anonymous
 * BaseRequestCallBack. On success the callback logs the parsed bean and forwards it, or a list
 * unwrapped from it, to successInvoke. On failure it sends code and message to logPrint and calls
 * failureInvoke, turning a null message into an empty string. The object holds no state besides
 * its log tag, so calls are independent and may be made in any order.
 */
package com.xh.lkrdstu.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseInfo
import com.xh.lkrdstu.bean.CourseResponse
import com.xh.lkrdstu.bean.CourseScheduleInfo
import com.xh.lkrdstu.bean.MoveCourseToHistoryReqBean
import com.xh.lkrdstu.bean.ScheduleInfoDTO
import com.xh.lkrdstu.bean.ScheduleResponse
import com.xh.lkrdstu.bean.SelfScheduleStatusResBean
import com.xh.lkrdstu.bean.StudentScheduleRequest
import com.xh.lkrdstu.bean.SubjectInfoDTO
import com.xh.lkrdstu.bean.SubjectInfoResponse
import com.xh.networkclient.HttpRequest
import java.net.URLEncoder
import java.util.Locale

object MyScheduleReqManager {
    /**
     * Shared tag for every HLog line written by this object, so all request and callback logs of
     * these endpoints can be filtered together.
     */
    private const val TAG = "MyScheduleReqManager"
    /**
     * 获取学生上课中的课程列表
     * @param page 分页页码
     * @param subjectId 学科id (可空)
     */
    fun getStudentOngoingCourseList(
        page: Int,
        subjectId: Long?,
        successInvoke: (CourseResponse?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // Declared var because the apply block below replaces it with the full URL, query string
        // included.
        var targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule",
                UserInfoBean.mUserId
            )
        StringBuilder(targetUrl).apply {
            // The page size is fixed at 20 here; callers choose only the page number.
            append("?page=$page&size=20") // 不可空
            // A null subjectId still sends the key with an empty value, e.g. page 2 and null give
            // ?page=2&size=20&subjectId= rather than dropping the parameter.
            append("&subjectId=${subjectId ?: ""}") // 可空
            // Written back from inside apply, so targetUrl already holds the query when it is
            // logged and requested below.
            targetUrl = toString()
        }
        com.xh.common.log.HLog.d(TAG, "获取学生上课中的课程列表 请求url=$targetUrl")
        // Every method here passes an empty string as the first argument; GET calls send null as
        // the body.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            targetUrl,
            null,
            object : BaseRequestCallBack<CourseResponse>() {
                override fun successCallBack(baseResultBean: CourseResponse?) {
                    com.xh.common.log.HLog.d(TAG, "获取学生上课中的课程列表 successCallBack: resBean=$baseResultBean")
                    // The parsed response goes to the caller unchanged and may be null.
                    successInvoke.invoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学生上课中的课程列表", code, msg)
                    // Only the message reaches the caller; the error code is just logged.
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 获取学生学习中的课程详情
     * @param scheduleId 学生课程表记录id
     */
    fun getStudentOngoingCourseDetail(
        scheduleId: Long?,
        successInvoke: (CourseInfo?) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // The schedule id is formatted into the path with %s, so a null scheduleId becomes the
        // text null in the URL.
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule/%s/detail",
                UserInfoBean.mUserId,
                scheduleId
            )
        val url = StringBuilder(targetUrl).toString()
        com.xh.common.log.HLog.d(TAG, "获取学生课程详情 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CourseInfo>() {

                override fun successCallBack(baseResultBean: CourseInfo?) {
                    com.xh.common.log.HLog.d(TAG, "获取学生课程详情 successCallBack: resBean=$baseResultBean")
                    successInvoke.invoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学生课程详情", code, msg)
                    // Unlike the other methods, this failure lambda also receives the error code,
                    // so callers can branch on it.
                    failureInvoke.invoke(code, msg ?: "")
                }

            }
        )
    }

    /**
     * 保存学生自主排课
     */
    fun saveStudentSelfSchedule(
        bean: StudentScheduleRequest?,
        successInvoke: (Any?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule",
                UserInfoBean.mUserId
            )
        // Same path as the ongoing list, but here the request is a POST and carries the schedule
        // bean.
        val url = StringBuilder(targetUrl).toString()
        com.xh.common.log.HLog.d(TAG, "保存学生自主排课 请求url=$url bean=$bean")
        // The bean is sent as the request body; the parameter type allows it to be null.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            bean,
            object : BaseRequestCallBack<Any>() {
                override fun successCallBack(resBean: Any?) {
                    com.xh.common.log.HLog.d(TAG, "保存学生自主排课 successCallBack: resBean=$resBean")
                    // The result is typed Any and forwarded as parsed, with no unwrapping.
                    successInvoke.invoke(resBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("保存学生自主排课", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 分页获取学生历史课程列表
     * @param pageNo 页码
     * @param size 每页数量
     * @param scheduleName 课程名称
     * @param subjectId 科目id
     */
    fun getStudentHistoryCourseList(
        pageNo: Int,
        size: Int,
        scheduleName: String? = null,
        subjectId: Int? = null,
        successInvoke: (List<ScheduleInfoDTO>?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule/history",
                UserInfoBean.mUserId
            )
        var url = StringBuilder(targetUrl).toString()
        val filterConditionLinkedList: MutableList<String> = ArrayList()
        // Parameters are joined in insertion order: page, size, scheduleName, subjectId.
        filterConditionLinkedList.add("page=$pageNo")
        filterConditionLinkedList.add("size=$size")
        // The name is URL-encoded as UTF-8 so spaces and non-ASCII text survive the query; "a b"
        // becomes a+b, and null becomes an empty value.
        filterConditionLinkedList.add("scheduleName=${URLEncoder.encode(scheduleName ?: "", "UTF-8")}")
        // A null subjectId is sent as 0, not left empty as in getStudentOngoingCourseList.
        filterConditionLinkedList.add("subjectId=${subjectId ?: 0}")
        if (!filterConditionLinkedList.isNullOrEmpty()) { // 拼接参数
            // With pageNo 1, size 10 and both filters null, the result is
            // .../schedule/history?page=1&size=10&scheduleName=&subjectId=0.
            url += "?${filterConditionLinkedList.joinToString("&")}" // 参数开头有?
        }
        com.xh.common.log.HLog.d(TAG, "分页获取学生历史课程列表 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<ScheduleResponse>() {
                override fun successCallBack(baseResultBean: ScheduleResponse?) {
                    com.xh.common.log.HLog.d(TAG, "分页获取学生历史课程列表 successCallBack: resBean=$baseResultBean")
                    // Only the content list is handed on; a null response gives the caller null.
                    successInvoke.invoke(baseResultBean?.content)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("分页获取学生历史课程列表", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 获取学生自主排课详情
     * @param scheduleId 课程id
     */
    fun getStudentSelfScheduleDetail(
        scheduleId: Long?,
        successInvoke: (CourseScheduleInfo?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // Same base path as the list calls, with the schedule id appended as the last segment.
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule/%s",
                UserInfoBean.mUserId,
                scheduleId
            )
        val url = StringBuilder(targetUrl).toString()
        com.xh.common.log.HLog.d(TAG, "获取学生自主排课详情 请求url=$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CourseScheduleInfo>() {
                override fun successCallBack(baseResultBean: CourseScheduleInfo?) {
                    com.xh.common.log.HLog.d(TAG, "获取学生自主排课详情 successCallBack: resBean=$baseResultBean")
                    successInvoke.invoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学生自主排课详情", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 学生获取课程学科信息列表
     * @param isHistory 查询参数 (为空时不拼接)
     */
    fun getStudentCourseSubjectList(
        isHistory: Boolean? = null,
        successInvoke: (List<SubjectInfoDTO>?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/subject",
                UserInfoBean.mUserId
            )
        var url = StringBuilder(targetUrl).toString()
        // The query is added only when a value is given; null leaves the bare path, true gives
        // ?isHistory=true.
        if (isHistory != null) {
            url += "?isHistory=$isHistory" // 参数开头有?
        }
        com.xh.common.log.HLog.d(TAG, "学生获取课程学科信息列表 请求url=$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<SubjectInfoResponse>() {
                override fun successCallBack(baseResultBean: SubjectInfoResponse?) {
                    com.xh.common.log.HLog.d(TAG, "学生获取课程学科信息列表 successCallBack: resBean=$baseResultBean")
                    // Unwraps subjectInfoList, so a null response or list reaches the caller as
                    // null.
                    successInvoke.invoke(baseResultBean?.subjectInfoList)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("学生获取课程学科信息列表", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 课程移入/移除历史课程
     * @param reqBean 课程移除/移入历史课程请求bean
     */
    fun moveScheduleFromHistory(
        reqBean: MoveCourseToHistoryReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // This path uses the user segment rather than student, unlike every other endpoint here.
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/user/%s/schedule/history",
                UserInfoBean.mUserId
            )
        val url = StringBuilder(targetUrl).toString()
        com.xh.common.log.HLog.d(TAG, "课程移入/移除 请求url=$url reqBean=$reqBean")
        // PUT with reqBean as the body; the same call moves a course into history or out of it,
        // depending on the bean's contents.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            url,
            reqBean,
            object : BaseRequestCallBack<Any>() {
                override fun successCallBack(baseResultBean: Any?) {
                    com.xh.common.log.HLog.d(TAG, "课程移入/移除 successCallBack: resBean=$baseResultBean")
                    // The response body is only logged; the caller learns just that the call
                    // succeeded.
                    successInvoke.invoke()
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("课程移入/移除", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 获取课程自主排课状态
     * @param courseNo 课程id
     */
    fun getCourseSelfScheduleStatus(
        courseNo: String?,
        successInvoke: (SelfScheduleStatusResBean?) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // courseNo is placed in the path as given, without URL encoding, and null is formatted as
        // the text null.
        val targetUrl =
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/schedule/courses/%s/detail",
                UserInfoBean.mUserId,
                courseNo
            )
        val url = StringBuilder(targetUrl).toString()
        com.xh.common.log.HLog.d(TAG, "获取课程自主排课状态 请求url=$url")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<SelfScheduleStatusResBean>() {
                override fun successCallBack(baseResultBean: SelfScheduleStatusResBean?) {
                    com.xh.common.log.HLog.d(TAG, "获取课程自主排课状态 successCallBack: resBean=$baseResultBean")
                    successInvoke.invoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取课程自主排课状态", code, msg)
                    // As elsewhere, a null failure message reaches the caller as an empty string.
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }
}
