/*
 * Request fields for starting an evaluation; paperDifficulty and paperId default to null, and
 * userId defaults to UserInfoBean.mUserId via toLong, read when each instance is built.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import com.xh.lkrdstu.base.UserInfoBean

data class StartEvaluationReqBean(
    /**
     * 年级
     */
    val grade: Int?,
    /**
     * 试卷难度
     */
    val paperDifficulty: Int? = null,
    /**
     * 科目
     */
    val subject: Int?,
    /**
     * 节点id
     */
    val nodeId: String?,
    /**
     * 教材版本
     */
    val textbookVersion: Int?,
    /**
     * 试卷ID
     */
    val paperId: String? = null,
    /**
     * 用户id
     */
    val userId: Long? = UserInfoBean.mUserId?.toLong(),

    )
