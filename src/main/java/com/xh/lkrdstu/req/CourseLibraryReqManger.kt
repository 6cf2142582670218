/*
 * Builds request URLs and parameter maps for the course library, self-study and practice
 * endpoints, and hands each one to HttpBusinessBaseReq.baseHttpBusinessRequest together with a
 * per-endpoint callback object that wraps the caller's success and failure lambdas. The user id,
 * and in some calls the school id, are read from UserInfoBean each time a request is built, so
 * they must be set before any call. Some calls open the shared progress dialog through
 * CommonDialogHelper before sending, and nothing in this object closes it. fetchCourseData turns
 * two of the callback-style requests into suspending calls and runs them concurrently.
 */
package com.xh.lkrdstu.req

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseExpirationBean
import com.xh.lkrdstu.bean.CourseLibLearnData
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.RecommendationList
import com.xh.lkrdstu.bean.StuStudyReportData
import com.xh.networkclient.HttpRequest
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

object CourseLibraryReqManger {
    /**
     * Log tag for every HLog.d request trace written by this object.
     */
    internal const val TAG = "CourseLibraryReqManger"
    //自由练习生成的课还是预设在自习课
    const val PLAN_TYPE_FREE_PRACTICES_PLAN="FLEXIBLE_PRACTICE_RESOURCE"
    //加强练习生成的课还是预设在自习课
    const val PLAN_TYPE_ENHANCE_PRACTICES_PLAN = "ENHANCE_PRACTICES_PLAN"
    //导入课表
    const val PLAN_TYPE_SCHEDULE_PLAN = "SCHEDULE_PLAN"

    //自习
    const val SCHEDULE_STRUCTURE_SELF_STUDY = "SELF_STUDY"
    //加强训练
    const val SCHEDULE_STRUCTURE_FREE_PRACTICES_PLAN="FREE_PRACTICES_PLAN"
    //同步课程
    const val SCHEDULE_STRUCTURE_SINGLE_LESSON="SINGLE_LESSON"

    const val COURSE_TYPE_CODE_QHLX = "qhlx"

    const val COURSE_TYPE_CODE_JXKC = "jxkc"

    fun getCourseLibraryClassifyList(
        courseTypeCode: String, successInvoke: (classify: String, List<CourseLibraryStage>?) -> Unit,
        failureInvoke: (msg: String) -> Unit, isPersonal: Boolean = false
    ) {
        // All three values go into the query string as plain text, so isPersonal is sent as the
        // literal "true" or "false".
        val requestUrl =
            "/course/api/v1/share/search/meta_data/cascade?userId=${UserInfoBean.mUserId}&courseTypeCode=${courseTypeCode}&isPersonal=${isPersonal}"
        HLog.d(TAG, "获取课程库科目分类列表 请求url=$requestUrl")
        // A GET with a null parameter map, because everything the server needs is already in the
        // URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CourseLibraryClassifyListCallback(
                successInvoke,
                failureInvoke
            )
        )
    }


    fun getCourseLibraryCourseDetail(
        courseNo: String?, successInvoke: (courseDetailBean: CourseDetailBean?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // String.format renders a null courseNo as the text "null", so a missing number still
        // produces a request; "C1" gives "/course/api/v1/share/courseNo/C1".
        val requestUrl = "/course/api/v1/share/courseNo/%s".format(
            Locale.getDefault(),
            courseNo
        )
        HLog.d(TAG, "查询发布的课程详情 请求url=$requestUrl")
        // Opens the progress dialog before sending; this method does not close it.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CourseLibraryCourseDetailCallback(
                successInvoke,
                failureInvoke
            )
        )
    }

    fun getCourseLibraryMyCourse2(
        page: Int, stages: Int?, subjects: Any?, propertyJson: String? = null,
        keywords: String? = null, size:Int?=20, successInvoke: (data: List<CourseDetailBean>?) -> Unit,
        failureInvoke: (msg: String) -> Unit, authEnabled: Boolean = true
    ) {
        // Value types differ by key: page and authEnabled go in as Int and Boolean, while size,
        // stages and schoolId are turned into strings first.
        val hashMap = HashMap<String, Any>()
        if (propertyJson != null) {
            hashMap["propertyJson"] = propertyJson
        }
        hashMap["schoolId"] = "${UserInfoBean.mSchoolId}"
        hashMap["page"] = page
        // Because the value comes from a string template, a null size is sent as the text "null"
        // rather than being left out, unlike stages and subjects.
        hashMap["size"] = "$size"
        if (stages != null) {
            hashMap["stages"] = "$stages"
        }
        if (subjects != null) {
            hashMap["subjects"] = subjects
        }
        // keywords is always sent, as an empty string when absent, so the server always receives
        // the key.
        hashMap["keywords"] = keywords ?: ""
        // authEnabled defaults to true, and getCourseLibraryMyCourse relies on that default
        // because it never passes this argument.
        hashMap["authEnabled"] = authEnabled

        // The user id goes into the path, and filters such as school, page and keywords travel in
        // the parameter map.
        val requestUrl = "/course/api/v1/share/userId/%s".format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        )
        HLog.d(
            TAG,
            "分页查询我的课程库 请求url=$requestUrl stages=$stages subjects=$subjects propertyJson=$propertyJson hashMap=$hashMap"
        )

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, hashMap,
            CourseLibraryMyCourse2Callback(
                successInvoke,
                failureInvoke
            )
        )
    }

    /**
     * @param classify 预设的课程分类名称
     */
    fun getCourseLibraryMyCourse(
        page: Int, stages: Int?, subjects: String?, courseTypeItemId: String? = null,
        classify: String?, keywords: String? = null, size: Int?=20, successInvoke: (data: List<CourseDetailBean>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // Adapter over getCourseLibraryMyCourse2 that turns the preset classify name and optional
        // course type id into the propertyJson filter, then forwards the other arguments
        // unchanged.
        val hashMap = HashMap<String, Any>()
        var propertyJsonStr: String? = null

        // When classify is null, courseTypeItemId is ignored as well, and propertyJsonStr stays
        // null so that getCourseLibraryMyCourse2 sends no propertyJson key.
        if (classify != null) {
            val jsonList = ArrayList<HashMap<String, String>>()
            val classifyHashMap = HashMap<String, String>()
            classifyHashMap["key"] = "classify"
            classifyHashMap["value"] = classify
            jsonList.add(classifyHashMap)

            // courseType is added only when courseTypeItemId is given; a null id leaves it out.
            if (courseTypeItemId != null) {
                val courseTypeHashMap = HashMap<String, String>()
                courseTypeHashMap["key"] = "courseType"
                courseTypeHashMap["value"] = courseTypeItemId
                jsonList.add(courseTypeHashMap)
            }

            // The result is a list of key/value objects, with classify first and
            // courseType second when present.
            propertyJsonStr = GsonUtil.toJsonStr(jsonList)
        }

        // The String subjects fills the Any? parameter, and authEnabled is left at its default of
        // true.
        getCourseLibraryMyCourse2(
            page, stages, subjects, propertyJsonStr,
            keywords, size, successInvoke, failureInvoke
        )
    }

    /**
     * 推荐
     */
    fun getRecommendationList(
        limit: Int, successInvoke: (recommendationList: RecommendationList?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // The user id is formatted into the path and the rest is appended, so a limit of 10 gives
        // ".../like/search/userId/<id>?limit=10&role=student", with the role always fixed to
        // student.
        val requestUrl =
            "/course/api/v1/material/like/search/userId/%s".format(
                Locale.getDefault(),
                UserInfoBean.mUserId
            ) + "?limit=${limit}&role=student"
        HLog.d(TAG, "获取推荐列表 请求url=$requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            RecommendationListCallback(successInvoke, failureInvoke)
        )
    }

    /**
     * Both requests start at once inside coroutineScope, and the result pairs the course detail
     * with the lecture learning data. If either failure lambda fires, that child throws
     * IllegalStateException carrying the server message, the sibling is cancelled and the
     * exception propagates to the caller.
     */
    suspend fun fetchCourseData(
        courseNo: String?, lectureNo: String?
    ): Pair<CourseDetailBean?, ArrayList<CourseLibLearnData>?> = coroutineScope {
        // 课程详情与讲次学习数据并发请求
        val detailDeferred = async {
            // Bridges the callback API to a suspension point; this path also opens the progress
            // dialog, because getCourseLibraryCourseDetail opens it.
            suspendCancellableCoroutine<CourseDetailBean?> { continuation ->
                getCourseLibraryCourseDetail(courseNo,
                    { continuation.resume(it) },
                    { continuation.resumeWithException(IllegalStateException(it)) })
            }
        }
        // Uses getCourseLibraryLearn, which opens no dialog, so only the detail half of this pair
        // affects the progress UI.
        val historyListDeferred = async {
            suspendCancellableCoroutine<ArrayList<CourseLibLearnData>?> { continuation ->
                getCourseLibraryLearn(courseNo, lectureNo,
                    { continuation.resume(it) },
                    { continuation.resumeWithException(IllegalStateException(it)) })
            }
        }

        // Awaits the detail first and then the learn data; the order does not serialise the work,
        // because both asyncs are already running.
        Pair(detailDeferred.await(), historyListDeferred.await())
    }

    /**
     * 查看学生学情报告
     */
    fun getCourseReport(
        courseNo: String?, lectureNo: String?,
        successInvoke: (dataList: ArrayList<StuStudyReportData>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // courseNo and lectureNo are added through string templates, so a null value is sent as
        // the text "null".
        val requestUrl = "/api/v1/pub/study/student/%s/self/report".format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        ) + "?courseNo=${courseNo}&lectureNo=${lectureNo}"
        HLog.d(TAG, "获取学生学情报告 请求url=$requestUrl")
        // Opens the progress dialog before the request, as the detail, work-id and create calls
        // also do.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CourseReportCallback(successInvoke, failureInvoke)
        )
    }

    /**
     * 获取是否排课
     */
    fun getCoursePlanned(
        courseNo: String?,
        successInvoke: (isPlanned: Boolean?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // The result is a nullable Boolean, so callers must handle null as well as true and false;
        // this call opens no progress dialog.
        val requestUrl = "/api/v1/pub/study/student/%s/self/planned".format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        ) + "?courseNo=${courseNo}"
        HLog.d(TAG, "获取是否排课 请求url=$requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CoursePlannedCallback(
                successInvoke,
                failureInvoke
            )
        )
    }

    /**
     * 获取学生自习的作业id列表
     */
    fun getStuStudySelfWorkIds(
        courseNo: String?, lectureNo: String?,
        successInvoke: (workIds: ArrayList<String>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // Same URL pattern as the report and progress calls, differing only in the final path
        // segment; it opens the progress dialog.
        val requestUrl =
            "/api/v1/pub/study/student/%s/self/workIds".format(
                Locale.getDefault(),
                UserInfoBean.mUserId
            ) + "?courseNo=${courseNo}&lectureNo=${lectureNo}"
        HLog.d(TAG, "获取学生自习的作业id列表 请求url=$requestUrl")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            StuStudySelfWorkIdsCallback(successInvoke, failureInvoke)
        )
    }

    /**
     * 课程库获取讲次学习数据
     */
    fun getCourseLibraryLearn(
        courseNo: String?, lectureNo: String?,
        successInvoke: (learnData: ArrayList<CourseLibLearnData>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // Also used by fetchCourseData. Null lecture or course numbers reach the server as "null".
        val requestUrl =
            "/api/v1/pub/study/student/%s/self/progress/data".format(
                Locale.getDefault(),
                UserInfoBean.mUserId
            ) + "?courseNo=${courseNo}&lectureNo=${lectureNo}"
        HLog.d(TAG, "课程库获取讲次学习数据 请求url=$requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CourseLibraryLearnCallback(successInvoke, failureInvoke)
        )
    }

    fun getCourseExpiration(
        courseNo: String?,
        successInvoke: (courseExpirationBean: CourseExpirationBean?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // The three %s slots are filled in order with user id, courseNo and school id, so user 5,
        // course "C1" and school 9 give "/course/api/v1/course/expiration/5/C1?schoolId=9".
        val requestUrl =
            "/course/api/v1/course/expiration/%s/%s?schoolId=%s".format(
                Locale.getDefault(),
                UserInfoBean.mUserId, courseNo, UserInfoBean.mSchoolId
            )
        HLog.d(TAG, "查询课程有效期 请求url=$requestUrl")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, requestUrl, null,
            CourseExpirationCallback(successInvoke, failureInvoke)
        )
    }

    /**
     * 创建加强练习2
     */
    fun createStuStudyEnhancePractices(
        textBookVersion:Long?, subject: Int?, bookId: String?, stage: Int?, lectureNo: String? = null,
        paperId: String? = null, planName: String?=null,planType: String?=null, resourceId: String?=null,
        scheduleStructure: String?=null, startTime: Long?=null, weekList: List<Int>? = null,
        successInvoke: (course: ArrayList<CourseLibLearnData>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // A POST whose body holds only the arguments that are non-null; the user id is the only
        // part of the path that changes.
        var requestUrl =
            "/api/v1/pub/study/student/%s/enhance_practices".format(
                Locale.getDefault(), UserInfoBean.mUserId)
        // Every key is optional here, so calling with all defaults sends an empty map.
        val hashMap = HashMap<String, Any>()
        if (bookId != null) {
            hashMap["bookId"] = bookId
        }
        if (textBookVersion != null) {
            hashMap["textBookVersion"] = textBookVersion
        }
        if (subject != null) {
            hashMap["subject"] = subject
        }
        if (stage != null) {
            hashMap["stage"] = stage
        }
        if (paperId != null) {
            hashMap["paperId"] = paperId
        }
        if (lectureNo != null) {
            hashMap["lectureNo"] = lectureNo
        }
        if (planName != null) {
            hashMap["planName"] = planName
        }
        if (planType != null) {
            hashMap["planType"] = planType
        }
        if (resourceId != null) {
            hashMap["resourceId"] = resourceId
        }
        if (scheduleStructure != null) {
            hashMap["scheduleStructure"] = scheduleStructure
        }
        if (startTime != null) {
            hashMap["startTime"] = startTime
        }
        if (weekList != null) {
            hashMap["weekList"] = weekList
        }
        // The map is logged in full before sending, which shows exactly which optional keys were
        // included.
        HLog.d(TAG, "创建自习讲次 请求url=$requestUrl hashMap=$hashMap")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, requestUrl, hashMap,
            CreateStuStudyEnhancePracticesCallback(successInvoke, failureInvoke)
        )
    }

    /**
     * 创建自习课程
     * @param materialNo      **创建时必填
     * @param lectureNo       自习课程的讲次
     * @param courseNo      **创建时必填（课程编号）
     */
    fun getCourseLibraryCreateStudySelf(
        courseNo: String?, lectureNo: String? = null,
        materialNo: String? = null,
        planName: String?=null,planType: String?=null, resourceId: String?=null,
        scheduleStructure: String?=null,
        successInvoke: (course: ArrayList<CourseLibLearnData>?) -> Unit,
        failureInvoke: (msg: String) -> Unit,
        startTime: Long?=null, weekList: List<Int>? = null
    ) {
        // A POST to the self-study endpoint whose body is built from the arguments below.
        val requestUrl =
            "/api/v1/pub/study/student/%s/self".format(
                Locale.getDefault(),
                UserInfoBean.mUserId
            )
        val hashMap = HashMap<String, Any>()
        // courseNo is the only key always present, sent as an empty string when null, while every
        // other field is left out when null.
        hashMap["courseNo"] = courseNo ?: ""
        if (lectureNo != null) {
            hashMap["lectureNo"] = lectureNo
        }
        if (materialNo != null) {
            hashMap["materialNo"] = materialNo
        }
        if (planName != null) {
            hashMap["planName"] = planName
        }
        if (planType != null) {
            hashMap["planType"] = planType
        }
        if (resourceId != null) {
            hashMap["resourceId"] = resourceId
        }
        if (scheduleStructure != null) {
            hashMap["scheduleStructure"] = scheduleStructure
        }
        // startTime goes in as a Long and weekList as the list itself, so the request layer
        // receives them as they are and not as strings.
        if (startTime != null) {
            hashMap["startTime"] = startTime
        }
        if (weekList != null) {
            hashMap["weekList"] = weekList
        }
        HLog.d(TAG, "创建自习讲次 请求url=$requestUrl hashMap=$hashMap")
        // Opens the progress dialog before the create request is sent.
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, requestUrl, hashMap,
            CourseLibraryCreateStudySelfCallback(successInvoke, failureInvoke)
        )
    }


    /**
     * 获取学生作业中心对应模块的作业卷或讲义重作（用于再次练习和延期补做）
     */
    fun getCourseLibraryWorkRedo(
        courseNo: String? = null,
        lectureNo: String? = null,
        materialNo: String? = null, resourceId: String? = null,
        successInvoke: (data: ArrayList<CourseLibLearnData>?) -> Unit,
        failureInvoke: (msg: String) -> Unit
    ) {
        // A POST for redoing work; only the URL is logged, not the body map.
        val requestUrl =
            "/api/v1/pub/study/student/%s/self/redo".format(
                Locale.getDefault(),
                UserInfoBean.mUserId
            )
        HLog.d(TAG, "作业重做 请求url=$requestUrl")

        // All four identifiers are optional and added only when non-null, so the server receives
        // whichever subset the caller supplies.
        val hashMap = HashMap<String, Any>()
        if (courseNo != null) {
            hashMap["courseNo"] = courseNo
        }
        if (lectureNo != null) {
            hashMap["lectureNo"] = lectureNo
        }
        if (materialNo != null) {
            hashMap["materialNo"] = materialNo
        }
        if (resourceId != null) {
            hashMap["resourceId"] = resourceId
        }
        // Unlike the create calls, this request opens no progress dialog.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, requestUrl, hashMap,
            CourseLibraryWorkRedoCallback(successInvoke, failureInvoke)
        )
    }
}
