/*
 * Pairs an evaluation ID with a work ID; neither may be null.
 */
package com.xh.lkrdstu.ui.jingzhun.req

data class StartEvaluationResBean(
	/**
	 * 测评id
	 */
	val evaluationId: Long,
	/**
	 * 作业ID
	 */
	val workId: String,
)
