/*
 * Holds a practice's correct rate, duration and work ID; userId defaults to UserInfoBean.mUserId
 * via toLong, read at each construction.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import com.xh.lkrdstu.base.UserInfoBean

data class ReportCloudWorkReqBean(
	/**
	 * 本次练习正确率
	 */
	val correctRate: Float,
	/**
	 * 本次练习用时
	 */
	val duration: Long,
	/**
	 * 作业ID
	 */
	val workId: String,
	/**
	 * 用户ID
	 */
	val userId: Long? = UserInfoBean.mUserId?.toLong(),

	)
