/*
 * Fetches a student's study-plan calendar and paged course list over HTTP GET. Each request builds
 * its path from UserInfoBean.mUserId and appends the query parameters. It sends the request
 * through HttpBusinessBaseReq with an empty first argument and no body. The result is then routed
 * to the caller's success or failure lambda. The nested data classes describe the response bodies
 * that the callbacks receive.
 */
package com.xh.lkrdstu.studyplan

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 功能描述: 课程列表日历
 */
object CalendarReqManager {

    /**
     * Tag used for the HLog lines in both requests.
     */
    private const val TAG = "CalendarReqManager"

    /**
     * 获取学习计划日历
     * @param startTime 开始时间-时间戳格式
     * @param endTime 结束时间 -时间戳格式
     */
    fun getStudyPlanCalendar(
        startTime: Long, endTime: Long,
        successInvoke: (List<StudyPlanByCalendar>) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // The user id is read when the call is made, so it must be set before either request is
        // sent.
        val url = StringBuilder(
            String.format(
                Locale.getDefault(),
                "/api/v1/pub/study/student/%s/calendar",
                UserInfoBean.mUserId
            )
        )
        // Values are appended as raw numbers; startTime=1000 and endTime=2000 give
        // "…/calendar?startTime=1000&endTime=2000".
        url.append("?startTime=$startTime&endTime=$endTime")
        val urlString = url.toString()
        HLog.d(TAG, "获取学习计划日历 请求url=$urlString")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlString,
            null,
            object : BaseRequestCallBack<StudyPlanByCalendarResBean>() {
                override fun successCallBack(resBean: StudyPlanByCalendarResBean?) {
                    HLog.d(TAG, "获取学习计划日历 successCallBack: resBean=$resBean")
                    // A null bean, a null list or an empty list all go to failure rather than
                    // success. In that case the message is the bean's toString, such as "null" or
                    // "StudyPlanByCalendarResBean(studyPlanByCalendar=[])".
                    if (!resBean?.studyPlanByCalendar.isNullOrEmpty()) {
                        // Both non-null assertions rely on the check above having ruled out a null
                        // bean and a null list.
                        successInvoke.invoke(resBean!!.studyPlanByCalendar!!)
                    } else {
                        failureInvoke.invoke("$resBean")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学习计划日历", code, msg)
                    // A null message becomes an empty string, so the failure lambda never receives
                    // null.
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    /**
     * 获取当前学生课程列表V2
     */
    fun getStudyPlanClassroom(
        isHistory: Boolean,
        page: Int,
        size: Int,
        successInvoke: (StudyPlanClassroomResBean) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        val url = StringBuilder(
            String.format(
                Locale.getDefault(),
                "/api/v2/pub/study/student/%s/schedule",
                UserInfoBean.mUserId
            )
        )
        // Booleans print as true/false; isHistory=false, page=0, size=20 give
        // "?isHistory=false&page=0&size=20".
        url.append("?isHistory=$isHistory&page=$page&size=$size")
        val urlString = url.toString()
        HLog.d(TAG, "获取学生上课中的课程列表V2 请求url=$urlString")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlString,
            null,
            object : BaseRequestCallBack<StudyPlanClassroomResBean>() {
                // Unlike the calendar request, the body is not checked here, so a page with no
                // content still counts as success.
                override fun successCallBack(resBean: StudyPlanClassroomResBean) {
                    HLog.d(TAG, "获取学生上课中的课程列表V2 successCallBack: resBean=$resBean")
                    successInvoke.invoke(resBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取学生上课中的课程列表V2", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            }
        )
    }

    // -------------------------------- StudyPlanByCalendar Bean Begin -----------------------------
    data class StudyPlanByCalendarResBean(
        val studyPlanByCalendar: List<StudyPlanByCalendar>?
    )

    /**
     * One calendar entry. Its progressStatus is a single non-null Int, while the same name in
     * StudyPlanContent holds a list.
     */
    data class StudyPlanByCalendar(
        val date: Long?,
        val lessonId: Long?,
        val lessonName: String?,
        val progressStatus: Int,
        val scheduleId: Long?,
        val scheduleName: String?,
        val scheduleStructure: String?,
        val planType: String?,
        val scheduleType: String?
    )
    //-------------------------------- StudyPlanByCalendar Bean end---------------------------------


    data class StudyPlanClassroomResBean(
        val pageStatus: Int?,
        val scheduleInfoV2DTOPage: StudyPlanContentBean
    )

    /**
     * Page wrapper with the current page number, its size, the element counts and total pages.
     * Callers can read last or totalPages to decide whether to request the next page.
     */
    data class StudyPlanContentBean(
        val content: List<StudyPlanContent>?,
        val empty: Boolean,
        val first: Boolean,
        val last: Boolean,
        val number: Int,
        val numberOfElements: Int,
        val pageable: Pageable,
        val size: Int,
        val sort: Any?,
        val totalElements: Int,
        val totalPages: Int
    )

    /**
     * One course in the list; progressStatus here holds count/status pairs instead of a single
     * value.
     */
    data class StudyPlanContent(
        val completionStatus: String,
        val endTime: Long?,
        val progressStatus: List<ProgressStatu>?,
        val scheduleId: Long,
        val scheduleName: String,
        val scheduleType: String,
        val startTime: Long?,
        val studentScheduleId: Long,
        val subjectId: Int,
        val planType: String,
        val scheduleStructure: String? = null,
        val lessonId: Long? = null,
        val lessonName: String? = null
    )

    data class Pageable(
        val offset: Int,
        val pageNumber: Int,
        val pageSize: Int,
        val paged: Boolean,
        val sort: Any?,
        val unpaged: Boolean
    )

    /**
     * Pairs a progress status code with how many entries carry it.
     */
    data class ProgressStatu(
        val count: Int,
        val progressStatus: Int
    )


}
