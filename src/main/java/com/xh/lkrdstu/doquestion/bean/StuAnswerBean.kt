package com.xh.lkrdstu.doquestion.bean

/**
 * Carries a student's answer to one question, as text answers and URLs.
 */
data class StuAnswerBean(
    val questionId: String?,
    val proof: Byte?,
    val answer: List<String>?,
    val answerUrlList: List<String>?

)
