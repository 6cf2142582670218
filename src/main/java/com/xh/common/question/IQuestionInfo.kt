/*
 * Read-only contract for one question: catalog, score, number, stem, answers, user type and
 * display flags.
 */
package com.xh.common.question

import com.question.format.IQTQuestionAnswer

interface IQuestionInfo {

    val catalogId: String

    val score: Long

    val number : String

    val stem: IQuestionStem

    val answers: List<IQTQuestionAnswer>

    val userType : String

    val isShowAnswer : Boolean?

    val isMatchCase : Boolean

}
