/*
 * Wraps three GET requests to the course and library backend and turns each reply into plain
 * success and failure lambdas, along with the data classes those replies are parsed into. Each
 * method builds a relative URL, logs it, and passes it to
 * HttpBusinessBaseReq.baseHttpBusinessRequest with an anonymous BaseRequestCallBack. The callback
 * logs the reply and then calls exactly one of the caller's lambdas. The object holds no state of
 * its own; user and school ids are read from UserInfoBean at call time, so they must be set before
 * these methods are called.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseLibraryClassifyBean
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.ReportInfoBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest
import java.net.URLEncoder
import java.util.Locale

/**
 * 描述：学知录业务相关请求管理（书本元数据、书城分类书籍、章节目录树）
 */
object XueZhiLuLibraryReqManger {

    private const val TAG = "XueZhiLuLibraryReqManger"

    /**
     * 查询书本元数据
     */
    fun getBookMetaData(
        successInvoke: (packageName: String?, list: List<CourseLibraryStage>?) -> Unit,
        failureInvoke: (code: Int?, msg: String) -> Unit
    ) {
        // The ids are put into the query as they stand, without URL encoding, and are read from
        // UserInfoBean each time the method runs.
        val url = "/course/api/v2/book/meta_data/cascade?userId=${UserInfoBean.mUserId}&schoolId=${UserInfoBean.mSchoolId}"
        HLog.d(TAG, "查询书本元数据 请求url=${url}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
            url, null,
            object : BaseRequestCallBack<CommonResBean<CourseLibraryClassifyBean>>() {
                override fun successCallBack(baseResultBean: CommonResBean<CourseLibraryClassifyBean>?) {
                    HLog.d(TAG, "查询书本元数据 successCallBack: resBean=${baseResultBean}")
                    // Only a body code of 200 counts as success; a transport success with any
                    // other code, or with no body at all, goes to failureInvoke.
                    if (baseResultBean?.code == 200) {
                        baseResultBean.data.apply {
                            // When data is null, successInvoke still runs, with both the package
                            // name and the stage list as null, so callers must handle a null list.
                            successInvoke(this?.packageName, this?.stageList)
                        }
                    } else {
                        logPrint("查询书本元数据", baseResultBean?.code, baseResultBean?.msg)
                        // If the body or its msg is null, toString turns it into the literal text
                        // "null" rather than an empty string.
                        failureInvoke(
                            baseResultBean?.code,
                            baseResultBean?.msg.toString()
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询书本元数据", code, msg)
                    // Transport failures pass their own code, and a null message becomes an empty
                    // string.
                    failureInvoke(code, msg ?: "")
                }

            })
    }

    /**
     * 书城分类书籍
     */
    fun getBookMallCategories(
        packageName: String?,
        stageType: Int?,
        subjectId: Int?,
        bookName: String? = null,
        gradeId: Int? = null,
        existsType: Int? = 1,
        textBookVersions: String? = null,
        successInvoke: (list: List<BookMallCategoriesBean>) -> Unit,
        failureInvoke: (msg: String) -> Unit,
    ) {

        // 只拼接非空的查询参数
        val tmp = mutableMapOf(
            "packageName" to packageName,
            "stageType" to stageType.toString(),
            "subjectId" to subjectId.toString(),
            "bookName" to bookName,
            "gradeId" to gradeId?.toString(),
            "existsType" to existsType?.toString(),
            "textBookVersions" to textBookVersions,
            "schoolId" to UserInfoBean.mSchoolId
        ).filterValues { it != null }
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

        // mutableMapOf keeps insertion order, so the query keys always come out in the order
        // listed above. For example, packageName "p", stageType 2, subjectId 3 and the default
        // existsType 1 give "packageName=p&stageType=2&subjectId=3&existsType=1&schoolId=…".
        // URLEncoder turns spaces in a bookName into "+".
        var url = "/power/api/v4/bookMallCategories/match" +
                if (tmp.isNotEmpty()) {
                    "?$tmp"
                } else {
                    ""
                }
        HLog.d(TAG, "查询书城分类信息--云作业 请求url=${url}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
            url, null,
            object : BaseRequestCallBack<List<BookMallCategoriesBean>>() {
                // This reply is parsed straight into a list rather than a CommonResBean, so no
                // body code is checked, and any parsed list, even an empty one, is handed to
                // successInvoke.
                override fun successCallBack(baseResultBean: List<BookMallCategoriesBean>) {
                    HLog.d(TAG, "查询书城分类信息--云作业 successCallBack: resBean=${baseResultBean}")
                    successInvoke(baseResultBean)
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询书城分类信息--云作业", code, msg)
                    // The failure lambda here gets only the message, so callers cannot tell
                    // transport error codes apart.
                    failureInvoke(msg ?: "")
                }

            })
    }

    /**
     * One category of the book mall, holding its books; categoryBookResponseList may be null when
     * the reply leaves it out.
     */
    data class BookMallCategoriesBean(
        val categoryBookResponseList: List<CategoryBookResponse>?,
        val categoryId: Int,
        val categoryName: String,
        val layoutType: Int,
        val parentCategoryId: Int,
        val sortNumber: Int
    )

    /**
     * One book inside a category, with every field declared non-null.
     */
    data class CategoryBookResponse(
        val author: String,
        val bookCoverUrl: String,
        val bookId: String,
        val bookIntroduction: String,
        val bookName: String,
        val bookNature: Int,
        val boutiqueType: Int,
        val categoryBookId: Int,
        val categoryId: Int,
        val collectCount: Int,
        val existsType: Int,
        val gradeId: Int,
        val libraryType: Int,
        val onlineType: Int,
        val remark: String,
        val sortNumber: Int,
        val subjectId: Int,
        val textBookVersion: Int
    )

    /**
     * 查询书本下的章节目录树
     * 根据 version 版本，返回当前 version 版本的章节信息
     */
    fun getBookChapterSectionTree(
        bookId: String?,
        grade: Int?,
        subject: Int?,
        textBookVersion: String?,
        successInvoke: (all: BookChapterSectionTreeData) -> Unit,
        failureInvoke: (msg: String) -> Unit,
    ) {
        /**
         * A null bookId is formatted by %s as "null", and the query values are interpolated
         * without encoding, so null ints and strings also appear as "null".
         */
        val url = String.format(
            Locale.getDefault(),
            "/course/api/v1/book/bookId/%s",
            bookId
        ).plus("?grade=$grade&subject=$subject&textBookVersion=$textBookVersion")
        HLog.d(TAG, "查询书本下的章节目录树 请求url=${url}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
            url, null,
            object :
                BaseRequestCallBack<CommonResBean<BookChapterSectionTreeData>>() {
                override fun successCallBack(baseResultBean: CommonResBean<BookChapterSectionTreeData>?) {
                    HLog.d(TAG, "查询书本下的章节目录树 successCallBack: resBean=${baseResultBean}")
                    // As with the metadata request, only a body code of 200 passes the tree on,
                    // and it is passed as the reply's data field.
                    if (baseResultBean?.code == 200) {
                        successInvoke(
                            baseResultBean.data
                        )
                    } else {
                        logPrint(
                            "查询书本下的章节目录树",
                            baseResultBean?.code,
                            baseResultBean?.msg
                        )
                        // Body-level failures send msg.toString(), which becomes "null" when there
                        // is no message.
                        failureInvoke(
                            baseResultBean?.msg.toString()
                        )
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    logPrint("查询书本下的章节目录树", code, msg)
                    failureInvoke(msg ?: "")
                }

            })
    }

    /**
     * 章节信息
     */
    data class BookChapterSectionTreeData(
        val children: List<BookChapterSectionTreeData>?,
        val id: String,
        val level: Int,
        val name: String,
        val paperList: List<PaperBean>?,
        val sort: Int,
        val parentId: String,
        override var childNode: MutableList<BaseNode>? = null
    ) : BaseExpandNode() {
        /**
         * Every node starts collapsed. childNode is what the expandable adapter shows as children,
         * and it defaults to null, separate from the parsed children list, so it must be filled
         * before expanding shows anything.
         */
        init {
            isExpanded = false
        }
    }

    /**
     * 试卷信息
     * [completed] 作业是否完成
     */
    data class PaperBean(
        val paperId: String,
        val paperName: String,
        var completed: Boolean?,
        var workId: String?,
        // 该选中试卷下对应的全部 提交记录 List 记录
        var workInfoDTOs: ArrayList<ReportInfoBean>? = null
    )
}
