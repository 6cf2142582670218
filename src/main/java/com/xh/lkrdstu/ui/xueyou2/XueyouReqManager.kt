/*
 * Sends four requests to course service endpoints through
 * HttpBusinessBaseReq.baseHttpBusinessRequest and turns each CommonResBean reply into a success or
 * failure callback. Three methods are GET calls and one is a POST. Each anonymous
 * BaseRequestCallBack handles the reply the same way: code 200 hands the data, or its content
 * list, to successInvoke; any other code, or a null reply, is logged through logPrint and goes to
 * failureInvoke; a transport failure arrives in failedCallBack. User and school ids are read from
 * UserInfoBean when the URL is built, so they must be set before these methods run.
 */
package com.xh.lkrdstu.ui.xueyou2

import android.net.Uri
import android.text.TextUtils
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibraryClassify
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 学有请求统一管理类
 */
object XueyouReqManager {
    /**
     * Shared by every HLog call in this object.
     */
    private val TAG = XueyouReqManager::class.simpleName

    /**
     * 获取课程分享的元数据
     * 这里统一封装，不传参
     * @param successInvoke 请求成功的回调
     * @param failureInvoke 请求失败的回调
     */
    fun getCourseLibraryClassifyList(
        successInvoke: ((CourseLibraryClassifyData?) -> Unit),
        failureInvoke: ((String?) -> Unit)
    ) {
        // The query asks for only the classify, subject and stage properties; the three other
        // fields of CourseLibraryClassifyData are typed Any? and nullable.
        val url = "/course/api/v1/share/search/meta_data?propertyCodes=classify,subject,stage"
        HLog.d(TAG, "获取课程分享的元数据 " + "请求url=" + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<CourseLibraryClassifyData>>() {
                override fun successCallBack(resBean: CommonResBean<CourseLibraryClassifyData>?) {
                    HLog.d(TAG, "获取课程分享的元数据 successCallBack: resBean=" + resBean)
                    // A null resBean fails this check, because null == 200 is false, so it takes
                    // the failure branch.
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        logPrint("获取课程分享的元数据", resBean?.code, resBean?.msg)
                        // resBean?.msg.toString() on a null message yields the text "null", not
                        // null. Callers can therefore get "null" here but an empty string from
                        // failedCallBack.
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("获取课程分享的元数据", code, msg)
                    // A null transport message becomes "", so failureInvoke never receives null
                    // from this path.
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     *     分页查询我购买的课程
     * @param page  页码
     * @param stages  stageId 多个用逗号分割
     * @param subjects 学科ID 多个用逗号分割
     * @param classifyIds 教材id 多个用逗号分割
     * @param keywords 课程名称 搜索字段[string]
     * @param size 每页方式[number]  默认 100
     * @param successInvoke 请求成功的回调
     * @param failureInvoke 请求失败的回调
     */
    fun getCourseBoughtList(
        page: Int,
        stages: Int?,
        subjects: Any?,
        classifyIds: Any? = null,
        keywords: String? = null,
        size: Int? = 100,
        successInvoke: ((List<CourseDetailBean?>?) -> Unit),
        failureInvoke: ((String?) -> Unit)
    ) {
        // %s formats the id with toString, so a null mUserId would put the text null into the
        // path.
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/course/bought/userId/%s",
            UserInfoBean.mUserId
        )
        val stringBuilder = StringBuilder(url)
        // page and size are always sent; size is Int?, so an explicit null gives "size=null".
        // Example: page=1 with the default size gives "?page=1&size=100".
        stringBuilder.append("?page=$page&size=$size")
        // 可选
        stages?.let {
            // The three optional filters are appended with toString and without URL encoding. A
            // comma-separated string such as "3,5" becomes "&subjects=3,5".
            stringBuilder.append("&stages=$it")
        }
        // 可选
        subjects?.let {
            stringBuilder.append("&subjects=$it")
        }
        // 可选
        classifyIds?.let {
            stringBuilder.append("&classifyIds=$it")
        }
        // isEmpty treats both null and "" as absent. Only keywords goes through Uri.encode, so
        // spaces and Chinese text are percent-escaped.
        if (!TextUtils.isEmpty(keywords)) {
            stringBuilder.append("&keywords=${Uri.encode(keywords)}")
        }
        // The logged URL is the final one, with the filters and the encoded keywords included.
        HLog.d(TAG, "分页查询我购买的课程 " + "请求url=" + stringBuilder)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            stringBuilder.toString(),
            null,
            object : BaseRequestCallBack<CommonResBean<CourseData>>() {
                override fun successCallBack(resBean: CommonResBean<CourseData>?) {
                    HLog.d(TAG, "分页查询我购买的课程 successCallBack: resBean=" + resBean)
                    if (resBean?.code == 200) {
                        // Only the course list is passed on; paging fields such as totalElements
                        // and last are dropped, so callers cannot tell from this result whether
                        // more pages exist.
                        successInvoke.invoke(resBean.data?.content)
                    } else {
                        logPrint("分页查询我购买的课程", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("分页查询我购买的课程", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }

    /**
     * 设置已购课程的权重
     * @param reqBean  请求bean
     * @param successInvoke 请求成功的回调
     * @param failureInvoke 请求失败的回调
     */
    fun setCourseBoughWeight(
        reqBean: SetWeightReqBean?,
        successInvoke: ((List<CourseDetailBean?>?) -> Unit),
        failureInvoke: ((String?) -> Unit)
    ) {
        val url = "/course/api/v1/course/bought/setup_weight"
        HLog.d(TAG, "设置已购课程的权重 " + "请求url=" + url)
        // reqBean is sent as the POST body. When it is created, SetWeightReqBean fills token from
        // the current time and userId from UserInfoBean, unless the caller overrides them.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object : BaseRequestCallBack<CommonResBean<CourseData>>() {
                // The reply is parsed as the same CourseData page type as the bought list, and
                // only its content reaches successInvoke.
                override fun successCallBack(resBean: CommonResBean<CourseData>?) {
                    HLog.d(TAG, "设置已购课程的权重 successCallBack: resBean=" + resBean)
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data?.content)
                    } else {
                        logPrint("设置已购课程的权重", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("设置已购课程的权重", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }
            })
    }


    /**
     * 查询学校配置详情
     * @param successInvoke 请求成功的回调
     * @param failureInvoke 请求失败的回调
     */
    fun getSchoolCourseDetail(
        successInvoke: ((SchoolCourseDetailResData?) -> Unit),
        failureInvoke: ((Int?, String?) -> Unit)
    ) {
        // The school id is joined by string concatenation without encoding; a null mSchoolId gives
        // "schoolId=null".
        val url = "/course/api/v1/course/school/detail?schoolId=" + UserInfoBean.mSchoolId
        HLog.d(TAG, "查询学校配置详情 " + "请求url=" + url)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<SchoolCourseDetailResData>>() {
                // Unlike the other methods, this one's failure callback also takes a code.
                override fun successCallBack(resBean: CommonResBean<SchoolCourseDetailResData>?) {
                    HLog.d(TAG, "查询学校配置详情 successCallBack: resBean=" + resBean)
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        logPrint("查询学校配置详情", resBean?.code, resBean?.msg)
                        // The business code is passed on, so the caller can tell a server error
                        // code from a transport failure. A null resBean gives a null code here.
                        failureInvoke.invoke(resBean?.code, resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询学校配置详情", code, msg)
                    // The code from failedCallBack reaches the caller unchanged, and a null
                    // message becomes "".
                    failureInvoke.invoke(code, msg ?: "")
                }
            })
    }

    /**
     * 获取课程分享的元数据
     * stageList 学段数据
     * subjectList 学科数据
     * classifyList 教材id，过滤条件
     */
    data class CourseLibraryClassifyData(
        val stageList: MutableList<CourseLibraryStage>?,  // 学段列表
        val subjectList: MutableList<CourseLibrarySubject>?, // 科目(subject)
        val classifyList: MutableList<CourseLibraryClassify>?, // 教材出版社
        val courseTypeList: Any?, // 课程类别
        val publisherList: Any?, // 创建者
        val userList: Any?, // 用户属性

        )

    /**
     * 设置课程的权重 的请求bean
     */
    data class SetWeightReqBean(
        val courseNo: String?,
        val weight: Int,
        val token: String = System.currentTimeMillis().toString(),
        val userId: Int? = UserInfoBean.mUserId?.toIntOrNull()
    )

    /**
     * 分页查询我购买的课程 的 数据
     */
    data class CourseData(
        val content: List<CourseDetailBean?>?, //课程列表
        val empty: Boolean,
        val first: Boolean,
        val last: Boolean,
        val number: Int,
        val numberOfElements: Int,
        val pageable: Any?,
        val size: Int,
        val sort: Any?,
        val totalElements: Int,  // 课程总数
        val totalPages: Int

    )
    /**
     * Reply body of getSchoolCourseDetail. All its fields are non-nullable, but successInvoke
     * receives the object as nullable, because resBean.data can still be null when the code is
     * 200.
     */
    data class SchoolCourseDetailResData(
        val appName: String,//	机构名称
        val boughtCount: Long,//	已经购买的客户数量
        val count: Long,//	已经购买课程包含的语文科目个数个数
        val customerId: Long,//	客户ID
        val enabledBuy: Boolean,//	语文市场是否开启，true：开启
        val enabledLibrary: Boolean,//	语文复备授课是否开启，true：开启
        val enabledPlan: Boolean,//	语文复习计划是否开启，true：开启
        val packageName: String,//	已经购买的套餐名称
        val schoolId: Int,//	机构ID
        val schoolName: String,//	机构名称
        val stage: Int//	学段 1小学，2初中，3高中，12小初，23初高，全学段（例如：小初高，12345）
    )
}
