/*
 * Adds original-question-id lookups and getters for option count, index and keyboard to
 * IQTQuestionAnswer.
 */
package com.xh.lkrdstu.doquestion.bean

import com.question.format.IQTQuestionAnswer

interface IQuestionAnswer: IQTQuestionAnswer {

    fun hasOrgQuestionId(): Boolean
    fun getOrgQuestionId(): String?

    fun getOptionsNum(): Int
    fun getIndex(): Int
    fun getKeyboard(): Int
}
