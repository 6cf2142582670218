/*
 * Builds requests to the course-library and evaluation endpoints and turns each response into a
 * success or failure callback for the caller. Every method assembles a URL (GET methods put their
 * parameters in the query string), logs it, creates an anonymous BaseRequestCallBack and hands
 * both to HttpBusinessBaseReq.baseHttpBusinessRequest. Most responses come wrapped in
 * CommonResBean and count as success only when the body is non-null and its code is 200. Otherwise
 * the message goes to failureInvoke. The user and school ids are read from UserInfoBean when each
 * call is made. startEvaluation and getEvaluationResult show a shared progress dialog that each of
 * their callback paths must hide again.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import android.os.Parcel
import android.os.Parcelable
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseLibraryClassifyBean
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.util.Locale

/**
 * 标题：精准课程库请求管理类
 */
object JingzhunCourseLibraryReqManger {
    /**
     * Tag passed to every HLog.d call in this object, so all request and response logs can be
     * filtered together.
     */
    private const val TAG = "JingzhunCourseLibraryReqManger"

    /**
     * 课程库分类数据
     */
    fun getBookMetaData(
        successInvoke: ((List<CourseLibraryStage>?) -> Unit),
        failureInvoke: ((code: Int?, msg: String) -> Unit)
    ) {
        // The ids are put into the query string as they are, with no URL encoding. A null id
        // becomes the text "null", for example "?userId=null&schoolId=null".
        val url = "/precise/api/v2/book/meta_data/cascade" + "?userId=${UserInfoBean.mUserId}&schoolId=${UserInfoBean.mSchoolId}"
        HLog.d(TAG, "查询书本元数据 请求url=$url")
        // The whole CourseLibraryClassifyBean is parsed, but only its stageList reaches the
        // caller.
        val callBack = object : BaseRequestCallBack<CommonResBean<CourseLibraryClassifyBean?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<CourseLibraryClassifyBean?>?) {
                HLog.d(TAG, "查询书本元数据 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    // A code-200 response with null data, or data with a null stageList, still
                    // counts as success and passes null. Callers must handle a null list.
                    successInvoke.invoke(baseResultBean.data?.stageList)
                } else {
                    logPrint("查询书本元数据", baseResultBean?.code, baseResultBean?.msg)
                    // This is the only method whose failure callback also receives the code.
                    // Because of the string template, a null body or a null msg arrives as the
                    // text "null". For example, a null body gives failureInvoke(null, "null").
                    failureInvoke.invoke(baseResultBean?.code, "${baseResultBean?.msg}")
                }
            }

            // Handles the failure path of the shared request layer, where a code and an optional
            // message are given instead of a parsed body. A null msg is turned into an empty
            // string here.
            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询书本元数据", code, msg)
                failureInvoke.invoke(code, msg ?: "")
            }
        }

        // Every GET in this object passes the same empty first argument and a null body. The query
        // string carries all the parameters.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }

    /**
     * 查询教材的知识点树
     * 参数 filterNodes 是否过滤节点，默认值 false
     */
    fun getBookTreeKnowledge(
        grade: Int?, subject: Int?, textbookVersion: Int?,
        successInvoke: ((data: KnowledgeTreeData?) -> Unit),
        failureInvoke: ((msg: String) -> Unit), filterNodes: Boolean = false
    ) {
        val userId = UserInfoBean.mUserId
        // Null arguments become the text "null" in the query. For example, grade=7, subject=2,
        // textbookVersion=1 with the default filter gives
        // "?grade=7&subject=2&textbookVersion=1&filterNodes=false&userId=…".
        val url = "/precise/api/v1/book/knowledge_tree" + "?grade=$grade" +
                "&subject=$subject&textbookVersion=$textbookVersion&filterNodes=${filterNodes}&userId=$userId"
        HLog.d(TAG, "查询教材的知识点树 请求url=$url")
        val callBack = object : BaseRequestCallBack<CommonResBean<KnowledgeTreeData?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<KnowledgeTreeData?>?) {
                HLog.d(TAG, "查询教材的知识点树 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("查询教材的知识点树", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询教材的知识点树", code, msg)
                // The failure callback takes only a message, so the code is seen only in the
                // logPrint output.
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }


    /**
     * 查询讲次知识点信息
     */
    fun getLessonTreeKnowledge(
        lessonId: Long?,//讲次Id
        scheduleId: Long?,//所属课表Id
        successInvoke: ((data: KnowledgeTreeData) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        // Unlike the other endpoints, this path starts with "/api/v1/pub" rather than "/precise",
        // and the user id goes into the path through %s. For a string argument the Locale does not
        // change the output.
        val url = String.format(Locale.getDefault(), "/api/v1/pub/study/user/%s/schedule/Knowledge/tree/detail", UserInfoBean.mUserId) +
                "?lessonId=$lessonId&scheduleId=$scheduleId"
        HLog.d(TAG, "讲次知识树知识点详情 请求url=$url")
        // This response is parsed straight into KnowledgeTreeData with no CommonResBean envelope.
        // There is no code to check, so any non-null body counts as success.
        val callBack = object : BaseRequestCallBack<KnowledgeTreeData?>() {
            override fun successCallBack(baseResultBean: KnowledgeTreeData?) {
                HLog.d(TAG, "讲次知识树知识点详情 successCallBack: resBean=$baseResultBean")
                if (baseResultBean != null) {
                    successInvoke.invoke(baseResultBean)
                } else {
                    // A null body is reported with a fixed message. That way successInvoke can
                    // declare a non-null KnowledgeTreeData.
                    failureInvoke.invoke("讲次知识树知识点详情失败")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("讲次知识树知识点详情", code, msg)
                // Transport failures pass the server message through, or an empty string if it is
                // null.
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }

    /**
     * 查询年级的知识点树
     */
    fun getStageTreeKnowledge(
        stage: Int?, subject: Int?,
        successInvoke: ((data: KnowledgeTreeData?) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val userId = UserInfoBean.mUserId
        // Filters only by stage and subject, with no textbook version. Null values are sent as the
        // text "null", as in the other queries.
        val url = "/precise/api/v1/book/stage/knowledge_tree" + "?stage=$stage" +
                "&subject=$subject&userId=$userId"
        HLog.d(TAG, "查询年级的知识点树 请求url=$url")
        val callBack = object : BaseRequestCallBack<CommonResBean<KnowledgeTreeData?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<KnowledgeTreeData?>?) {
                HLog.d(TAG, "查询年级的知识点树 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("查询年级的知识点树", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询年级的知识点树", code, msg)
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }

    /**
     * 教材的试卷列表
     */
    fun getEvaluationPaperList(
        grade: Int?, subject: Int?, tagCode: String?, textbookVersion: Int?,
        successInvoke: ((List<EvaluationPaperBean?>?) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val userId = UserInfoBean.mUserId
        // Same endpoint and query as getEvaluationPaperList3. The two methods differ only in the
        // type the response data is parsed into: here a list of EvaluationPaperBean.
        val url = "/precise/api/v1/evaluation/paper" +
                "?grade=$grade&subject=$subject&tagCode=$tagCode&textbookVersion=$textbookVersion&userId=$userId"
        HLog.d(TAG, "查询教材的试卷列表 请求url=$url")
        // The element type is nullable, so the list passed to successInvoke may contain null
        // entries, as well as being null itself.
        val callBack = object : BaseRequestCallBack<CommonResBean<List<EvaluationPaperBean?>>>() {
            override fun successCallBack(baseResultBean: CommonResBean<List<EvaluationPaperBean?>>?) {
                HLog.d(TAG, "查询教材的试卷列表 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("查询教材的试卷列表", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询教材的试卷列表", code, msg)
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }

    /**
     * 教材的试卷列表 (试卷List 和 最后一次试卷Id)
     */
    fun getEvaluationPaperList3(
        grade: Int?, subject: Int?, tagCode: String?, textbookVersion: Int?,
        successInvoke: ((EvaluationPaperBean2?) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val userId = UserInfoBean.mUserId
        // Parses the same endpoint's data as a single EvaluationPaperBean2 object holding
        // lastPaperId and paperList, instead of a bare list.
        val url = "/precise/api/v1/evaluation/paper" +
                "?grade=$grade&subject=$subject&tagCode=$tagCode&textbookVersion=$textbookVersion&userId=$userId"
        HLog.d(TAG, "查询教材的试卷列表 请求url=$url")
        val callBack = object : BaseRequestCallBack<CommonResBean<EvaluationPaperBean2?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<EvaluationPaperBean2?>?) {
                HLog.d(TAG, "查询教材的试卷列表 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    // The object is passed on as is, so lastPaperId and paperList may each be
                    // null.
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("查询教材的试卷列表", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询教材的试卷列表", code, msg)
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }

    /**
     * 开始测评
     */
    fun startEvaluation(
        reqBean: StartEvaluationReqBean,
        successInvoke: ((StartEvaluationResBean?) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val url = "/precise/api/v1/evaluation/create"
        HLog.d(TAG, "开始测评 请求url=$url reqBean=$reqBean")
        // The progress dialog is shown before the request is sent, and both callback methods hide
        // it as their first step. Any new exit path in this callback must also call hideProgress,
        // or the dialog stays on screen.
        CommonDialogHelper.getInstance().showProgress()
        val callBack = object : BaseRequestCallBack<CommonResBean<StartEvaluationResBean?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<StartEvaluationResBean?>?) {
                // Hidden before the code check so the dialog closes whether the result is a
                // success or a failure.
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "开始测评 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("开始测评", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                // Transport failures hide the dialog too, before logging and reporting the
                // message.
                CommonDialogHelper.getInstance().hideProgress()
                logPrint("开始测评", code, msg)
                failureInvoke.invoke(msg ?: "")
            }
        }

        // POST requests send reqBean as the body, and the URL carries no query parameters.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST, url,
            reqBean,
            callBack
        )
    }

    /**
     * 完成测试
     */
    fun finishEvaluation(
        reqBean: FinishEvaluationReqBean,
        successInvoke: (() -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val url = "/precise/api/v1/evaluation/finish"
        HLog.d(TAG, "完成测试 请求url=$url reqBean=$reqBean")
        // The response data is typed Any? and never read. A success reaches the caller only as the
        // no-argument successInvoke.
        val callBack = object : BaseRequestCallBack<CommonResBean<Any?>?>() {
            // Like the other requests, only a parsed response with code 200 is reported as
            // success. Any other code or a null body reaches failureInvoke.
            override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                HLog.d(TAG, "完成测试 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    // Invoked only when code is 200. Whatever data the server returned is dropped.
                    successInvoke.invoke()
                } else {
                    logPrint("完成测试", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("完成测试", code, msg)
                // As in the other methods, a null transport message becomes an empty string.
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST, url,
            reqBean,
            callBack
        )
    }


    /**
     * 查询章节的测评结果
     */
    fun getEvaluationResult(
        grade: Int?, subject: Int?, tagCode: String?, textbookVersion: Int?,
        successInvoke: ((EvaluationResultData?) -> Unit),
        failureInvoke: ((msg: String) -> Unit)
    ) {
        val userId = UserInfoBean.mUserId
        val url = "/precise/api/v1/evaluation/result" +
                "?grade=$grade&subject=$subject&tagCode=$tagCode&textbookVersion=$textbookVersion&userId=$userId"
        HLog.d(TAG, "查询章节的测评结果 请求url=$url")
        // Shown here and hidden in both successCallBack and failedCallBack below, following the
        // same pattern as startEvaluation.
        CommonDialogHelper.getInstance().showProgress()
        val callBack = object : BaseRequestCallBack<CommonResBean<EvaluationResultData?>>() {
            override fun successCallBack(baseResultBean: CommonResBean<EvaluationResultData?>?) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "查询章节的测评结果 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    // The result object is passed on as is. Its fields, including finished, are
                    // all nullable, so a partly filled result still counts as success.
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("查询章节的测评结果", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                logPrint("查询章节的测评结果", code, msg)
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET, url,
            null,
            callBack
        )
    }


    /**
     * 云作业上报请求
     */
    fun reportCloudWork(
        reqBean: ReportCloudWorkReqBean,
        successInvoke: ((result: Any?) -> Unit),
        failureInvoke: ((errorMsg: String) -> Unit)
    ) {
        // A POST with reqBean as the body. Unlike finishEvaluation, the untyped data from a
        // code-200 response is forwarded to the caller.
        val url = "/precise/api/v1/pri/evaluation/work/submit"
        HLog.d(TAG, "云作业上报 请求url=$url reqBean=$reqBean")
        val callBack = object : BaseRequestCallBack<CommonResBean<Any?>?>() {
            override fun successCallBack(baseResultBean: CommonResBean<Any?>?) {
                HLog.d(TAG, "云作业上报 successCallBack: resBean=$baseResultBean")
                //实际code是200
                if (baseResultBean != null && baseResultBean.code == 200) {
                    // The data is passed through as Any?, so the caller must cast or inspect it.
                    successInvoke.invoke(baseResultBean.data)
                } else {
                    logPrint("云作业上报", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke("${baseResultBean?.msg}")
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("云作业上报", code, msg)
                // The failure callback gets only the message. A null message becomes an empty
                // string.
                failureInvoke.invoke(msg ?: "")
            }
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST, url,
            reqBean,
            callBack
        )
    }


    /**
     * 教材的试卷列表 item
     */
    data class EvaluationPaperBean(
        val finished: Boolean?,
        val paperId: String,
        val paperName: String
    ) : Parcelable {
        // finished 前有一个 0/1 标记表示是否为 null
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!
        )

        /**
         * The write order must match the read order in the Parcel constructor: a presence flag for
         * finished, then its value if present, then paperId, then paperName. For example,
         * finished=true writes ints 1 and 1, while finished=null writes a single 0 and no value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (finished == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (finished) 1 else 0)
            }
            // paperId and paperName are non-null properties. That guarantees the readString()!!
            // calls in the Parcel constructor get the strings written here.
            parcel.writeString(paperId)
            parcel.writeString(paperName)
        }

        /**
         * Returns 0 because no file descriptors are written to the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable framework finds a static field of that name on
         * EvaluationPaperBean when it rebuilds an instance.
         */
        companion object CREATOR : Parcelable.Creator<EvaluationPaperBean> {
            /**
             * Delegates to the Parcel constructor, which reads the fields back in the order
             * writeToParcel wrote them.
             */
            override fun createFromParcel(parcel: Parcel): EvaluationPaperBean {
                return EvaluationPaperBean(parcel)
            }

            /**
             * Creates an array of the requested size with every slot null, for the framework to
             * fill in.
             */
            override fun newArray(size: Int): Array<EvaluationPaperBean?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * 教材的试卷列表 数据实体(字段含有试卷list和最后一次试卷id)
     */
    data class EvaluationPaperBean2(val lastPaperId: String?, val paperList: List<EvaluationPaper>?)

    /**
     * One entry of EvaluationPaperBean2.paperList. Every field is nullable, so each one may be
     * missing from the response without making parsing fail.
     */
    data class EvaluationPaper(
        val lastScore: Double?,
        val paperId: String?,
        val paperName: String?,
        val workId: String?
    )

    /**
     * 查询章节的测评结果
     */
    data class EvaluationResultData(
            // 试卷ID
            val paperId: String?,
            //测评得分
            val score: Double?,
            //作业id
            val workId: String?,
            val finished: Boolean?
    )

}
