/*
 * Provides two GET calls that fetch a list of knowledge nodes under a subtree root for the current
 * user. One call is keyed by grade, subject and textbook version, and the other by stage and
 * subject. Each builds its query URL by string interpolation, logs it and sends it through
 * HttpBusinessBaseReq. The callback forwards data only on business code 200 and routes everything
 * else to failureInvoke as a message. Null parameters are interpolated as the literal text "null"
 * in the URL.
 */
package com.xh.lkrdstu.practice.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.log.HLog
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.req.logPrint
import com.xh.networkclient.HttpRequest

/**
 * 学段 年级、学科 教材版本 返回指定节点tree的数据
 */
object StuChaptersKnowledgeManager {

    /**
     * Log tag used for the HLog calls in both requests.
     */
    internal const val TAG = "StuChaptersKnowledgeManager"

    /**
     * 获取书本详情
     */
    fun getBookDetail(grade: Int?, subject: Int?, textbookVersion: Int?, subTreeRootId: String?,
                      successInvoke: (successData: MutableList<KnowledgeFlowItemBean>) -> Unit,
                      failureInvoke: (failureMsg: String) -> Unit
    ) {
        // Reads the user id at call time, so it reflects whoever is logged in when the request is
        // made.
        val userId = UserInfoBean.mUserId
        // Puts values into the query string without encoding; subTreeRootId is inserted as given.
        val url = "/precise/api/v1/book/knowledge_list?grade=$grade&subject=$subject&textbookVersion=$textbookVersion&userId=$userId&subTreeRootId=$subTreeRootId"
        HLog.d(TAG, "查询书本详情 请求url=${url}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<CommonResBean<MutableList<KnowledgeFlowItemBean>>>() {
            override fun successCallBack(baseResultBean: CommonResBean<MutableList<KnowledgeFlowItemBean>>?) {
                HLog.d(TAG, "查询书本详情 successCallBack: resBean=${baseResultBean}")
                // Treats the response as a success only when it is non-null and has code 200; a
                // delivered response with any other code is handled as a failure.
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke(baseResultBean.data)
                } else {
                    logPrint("查询书本详情", baseResultBean?.code, baseResultBean?.msg)
                    // When the response or its msg is null, toString yields the string "null",
                    // which is what failureInvoke receives.
                    failureInvoke(baseResultBean?.msg.toString())
                }
            }

            // Handles transport-level failures; a null msg is passed on as an empty string.
            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询书本详情", code, msg)
                failureInvoke(msg.orEmpty())
            }
        })
    }

    /**
     * 获取知识点树详情
     */
    fun getKnowledgeTreeDetail(stage: Int?, subject: Int?, subTreeRootId: String?,
                               successInvoke: (successData: MutableList<KnowledgeFlowItemBean>) -> Unit,
                               failureInvoke: (failureMsg: String) -> Unit
    ) {
        val userId = UserInfoBean.mUserId
        // Uses the same request pattern as getBookDetail, but uses stage instead of grade and
        // textbook version and calls a different endpoint.
        val url = "/precise/api/v1/book/stage/knowledge_list?stage=$stage&subject=$subject&userId=$userId&subTreeRootId=$subTreeRootId"
        HLog.d(TAG, "查询知识点树 请求url=${url}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object : BaseRequestCallBack<CommonResBean<MutableList<KnowledgeFlowItemBean>>>() {
            override fun successCallBack(baseResultBean: CommonResBean<MutableList<KnowledgeFlowItemBean>>?) {
                HLog.d(TAG, "查询知识点树 successCallBack: resBean=${baseResultBean}")
                if (baseResultBean != null && baseResultBean.code == 200) {
                    successInvoke(baseResultBean.data)
                } else {
                    logPrint("查询知识点树", baseResultBean?.code, baseResultBean?.msg)
                    // Same rule as for the book list: a null response or null msg reaches
                    // failureInvoke as the string "null".
                    failureInvoke(baseResultBean?.msg.toString())
                }
            }

            override fun failedCallBack(code: Int, msg: String?) {
                logPrint("查询知识点树", code, msg)
                // A null transport message is passed on as an empty string here too.
                failureInvoke(msg.orEmpty())
            }
        })
    }
}
