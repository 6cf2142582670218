/*
 * Request body for finishing an evaluation, with userId defaulting to UserInfoBean.mUserId
 * converted by toLong when the object is built.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import com.xh.lkrdstu.base.UserInfoBean

data class FinishEvaluationReqBean(
    val difficultyLevel: Int?,
    val evaluationId: Long?,
    val remark: String? = null,
    val userId: Long? = UserInfoBean.mUserId?.toLong()
)
