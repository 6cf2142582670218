/*
 * Issues the home screen's study requests for the current user: exam date, banner list, recent
 * study data and today's plan. Each is a GET whose path template has UserInfoBean.mUserId put in
 * place of %s, and each hands its result to the caller's success or failure lambda. Lesson-view
 * reports are queued in a shared in-memory list by addStudyReportBean and later sent together in
 * one POST by studyReport. That POST empties the queue only on success and then broadcasts a
 * message so recent study data is reloaded.
 */
package com.xh.lkrdstu.manager

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.BannerBean
import com.xh.lkrdstu.bean.HomeRecentStudyDataBean
import com.xh.lkrdstu.bean.HomeStuTestDateBean
import com.xh.lkrdstu.bean.HomeTodayPlanBean
import com.xh.lkrdstu.bean.StudyReportBean
import com.xh.lkrdstu.bean.StudyReportListBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.util.Locale

object HomeStudyPlanReqManager {

    /**
     * Each %s template here is filled with UserInfoBean.mUserId when a request is built; for a
     * user id of 1234 this becomes /api/v1/pub/study/student/1234/today/plan.
     */
    val GET_TODAY_PLAN = "/api/v1/pub/study/student/%s/today/plan"          //获取今日计划数据
    /**
     * The query string fixes the request at page 0 with 20 items, so only that first page is ever
     * fetched.
     */
    val STU_GET_RECENT_STUDY_DATA =
        "/api/v1/pub/study/student/%s/recent/study?page=0&size=20"           //获取近期学习数据

    /**
     * Target of the POST in studyReport, which carries every queued lesson-view report at once.
     */
    val STUDY_REPORT_URL = "/api/v1/pub/study/student/%s/lesson/view/submit"

    /**学生 - 获取首页banner数据*/
    val GET_HOME_BANNER_INFO = "/api/v1/pub/study/users/%s/banner/enabled/list"

    /**
     * Used instead of GET_HOME_BANNER_INFO when getHomeBannerInfo is called with isRecommended
     * true, which is its default.
     */
    val GET_HOME_BANNER_RECOMMENDED_INFO =
        "/api/v1/pub/study/users/%s/banner/recommended/list" //首页banner推荐资源

    val GET_TEST_DATE_URL = "/course/api/v1/plan/student/studentId/%s" //考试时间

    //获取考试时间
    fun getHomeTestDateInfo(
        successInvoke: (bean: HomeStuTestDateBean?) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        // StringBuilder(...).toString() returns the template unchanged; format then substitutes
        // the user id using the device's default locale.
        val url = StringBuilder(GET_TEST_DATE_URL).toString().format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest<CommonResBean<HomeStuTestDateBean?>>(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<HomeStuTestDateBean?>>() {
                override fun successCallBack(baseResultBean: CommonResBean<HomeStuTestDateBean?>?) {
                    val resBean = baseResultBean?.data?.toString()
                    HLog.d("HomeStudyPlanReqManager", "获取考试时间 successCallBack: resBean=$resBean")

                    // Of the four GET requests, only this one checks the response code. A
                    // successful call carrying any code other than 200 still goes to
                    // failureInvoke, and a null msg reaches it as the text "null" because toString
                    // is called on a nullable value.
                    if (baseResultBean?.code == 200) {
                        successInvoke(baseResultBean.data)
                    } else {
                        logPrint(
                            "获取考试时间失败",
                            baseResultBean?.code,
                            baseResultBean?.msg
                        )
                        failureInvoke(baseResultBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取考试时间失败", code, msg)
                    // Request failures pass the message on, or an empty string when it is null.
                    failureInvoke(msg ?: "")
                }
            })
    }

    fun getHomeBannerInfo(
        isRecommended: Boolean = true,
        successInvoke: (bean: BannerBean) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        // Passing false selects the enabled-banner list instead of the recommended one.
        val url = StringBuilder(if (isRecommended) GET_HOME_BANNER_RECOMMENDED_INFO else GET_HOME_BANNER_INFO)
            .toString().format(Locale.getDefault(), UserInfoBean.mUserId)
        HttpBusinessBaseReq.baseHttpBusinessRequest<BannerBean>(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<BannerBean>() {
                // Unlike the exam-date request, the parsed bean goes straight to successInvoke
                // with no response-code check; the same holds for recent study data and today's
                // plan.
                override fun successCallBack(baseResultBean: BannerBean) {
                    val resBean = baseResultBean.toString()
                    HLog.d("HomeStudyPlanReqManager", "获取Banner资源 successCallBack: resBean=$resBean")

                    successInvoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取Banner资源失败", code, msg)
                    failureInvoke(msg ?: "")
                }
            })
    }

    fun getRecentStudyData(
        successInvoke: (bean: HomeRecentStudyDataBean) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        val url = StringBuilder(STU_GET_RECENT_STUDY_DATA).toString().format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest<HomeRecentStudyDataBean>(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<HomeRecentStudyDataBean>() {
                override fun successCallBack(baseResultBean: HomeRecentStudyDataBean) {
                    val resBean = baseResultBean.toString()
                    HLog.d("HomeStudyPlanReqManager", "近期学习数据 successCallBack: resBean=$resBean")

                    successInvoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("近期学习数据", code, msg)
                    failureInvoke(msg ?: "")
                }
            })
    }

    fun getTodayPlanData(
        successInvoke: (bean: HomeTodayPlanBean) -> Unit,
        failureInvoke: (error: String) -> Unit
    ) {
        val url = StringBuilder(GET_TODAY_PLAN).toString().format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest<HomeTodayPlanBean>(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<HomeTodayPlanBean>() {
                override fun successCallBack(baseResultBean: HomeTodayPlanBean) {
                    val resBean = baseResultBean.toString()
                    HLog.d("HomeStudyPlanReqManager", "获取今日计划数据 successCallBack: resBean=$resBean")

                    successInvoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取今日计划数据", code, msg)
                    failureInvoke(msg ?: "")
                }
            })
    }

    /**
     * Pending reports shared by addStudyReportBean and studyReport; the list lives as long as this
     * object, so unsent entries stay queued between calls.
     */
    private val lessonViewSubmitList = arrayListOf<StudyReportBean>()

    fun addStudyReportBean(reportBean: StudyReportBean) {
        // contains compares by equals, so a report equal to one already queued is dropped and sent
        // only once.
        if (!lessonViewSubmitList.contains(reportBean)) {
            lessonViewSubmitList.add(reportBean)
        }

        HLog.d("HomeStudyPlanReqManager", "添加学习上报数据 addStudyReportBean: resBean=$reportBean")
    }

    fun studyReport(failureInvoke: ((error: String) -> Unit)? = null) {
        val url = StringBuilder(STUDY_REPORT_URL).toString().format(
            Locale.getDefault(),
            UserInfoBean.mUserId
        )
        // With nothing queued, no request is made and no callback runs, not even failureInvoke.
        if (lessonViewSubmitList.isEmpty()) {
            return
        }

        // The whole queue is wrapped as the POST body.
        val bean = StudyReportListBean(lessonViewSubmitList)
        HttpBusinessBaseReq.baseHttpBusinessRequest<String>(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            bean,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(baseResultBean: String) {
                    val resBean = baseResultBean.toString()
                    HLog.d("HomeStudyPlanReqManager", "最近学习上报 successCallBack: resBean=$resBean")

                    // Clearing happens only here, after success, so reports stay queued when the
                    // POST fails and a later studyReport call sends them again.
                    lessonViewSubmitList.clear()

                    // 通知刷新「近期学习数据」
                    ContextMessage.sendMsg("refresh_recent_study_data", "")
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("最近学习上报", code, msg)
                    // The failure callback is optional; without one, the failure is only logged.
                    failureInvoke?.invoke(msg ?: "")
                }
            })
    }

}
