package com.xh.lkrdstu.doquestion.bean

/**
 * One wrong question being redone: the question fields and its QTQuestion list (main question
 * first, then its sub-questions) come from QuestionBean; questionSource says where it was
 * collected ("拍照收集" questions keep their answers hidden).
 */
open class WrongQuestionItemBean : QuestionBean() {
    var questionSource: String? = null
}
