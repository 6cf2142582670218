/*
 * Records one redo answer for a question or child question, whether it passed, and its answer
 * type.
 */
package com.xh.lkrdstu.doquestion.bean

data class ReDoResultDetail(
    var index: Int? = null,
    var passed: Boolean = false,
    var questionId: String? = "",
    var sonIndex: Int? = 0,
    var sonQuestionId: String? = "",
    var studentAnswer: String? = "",
    var answerType : Int = 1//答案类型
)
