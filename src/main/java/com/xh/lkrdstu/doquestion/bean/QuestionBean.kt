/*
 * Extends QTQuestionContent with mutable fields for a question's position, source, type,
 * difficulty, tags, scene and micro-lecture flag; every field starts with a default.
 */
package com.xh.lkrdstu.doquestion.bean

import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent

open class QuestionBean : QTQuestionContent() {
    var parentIndex: Int = 0
    var index: Int = 0
    var sourceBookId: String? = null
    var questionUserTypeString: String? = null
    var questionIndex: Int = 0
    private var studentAnswer: String? = null
    var newQuestionId: String? = null
    var qtQuestionList: List<QTQuestion>? = null
    /**
     * Defaults to an empty string rather than null, as searchImageUrl does, so readers need no
     * null check.
     */
    var subjectName: String = ""
    var difficulty = 0
    var questionUserType: Int = 0
    var tagRelationBeans: List<StudentTagBean>? = null
    var introduction: String? = null
    var scene: Int? = null
    var isCloseAnswer: Boolean = true
    var layoutType = 1

    // 微课
    var hasMicroLecture: Boolean = false

    var searchImageUrl: String = ""
}
