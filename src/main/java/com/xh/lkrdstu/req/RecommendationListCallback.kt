/*
 * Handles the recommendation list response. On code 200 the RecommendationList data goes to
 * successInvoke; otherwise the message goes to failureInvoke. Neither path calls hideProgress.
 */
package com.xh.lkrdstu.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.CommonResBean
import com.xh.common.log.HLog
import com.xh.lkrdstu.bean.RecommendationList

/**
 * 推荐列表
 */
class RecommendationListCallback(
    private val successInvoke:(RecommendationList?) ->Unit,
    private val failureInvoke:(String) ->Unit
) : BaseRequestCallBack<CommonResBean<RecommendationList>>() {
    override fun successCallBack(baseResultBean: CommonResBean<RecommendationList>?) {
        HLog.d(CourseLibraryReqManger.TAG, "获取推荐列表 successCallBack: resBean=${baseResultBean}")
        if (baseResultBean!=null && baseResultBean.code == 200){
            successInvoke(baseResultBean.data)
        }else{
            logPrint("获取推荐列表",baseResultBean?.code,baseResultBean?.msg)
            // A null response makes this the text "null" via the safe call, while failedCallBack
            // sends an empty string for a null message.
            failureInvoke(baseResultBean?.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        logPrint("获取推荐列表",code,msg)
        failureInvoke(msg ?: "")
    }
}
