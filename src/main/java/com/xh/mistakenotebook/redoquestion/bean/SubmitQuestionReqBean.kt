package com.xh.mistakenotebook.redoquestion.bean

import com.xh.lkrdstu.doquestion.bean.StudentQuestionBean

import java.util.ArrayList

/**
 * desc   : 提交当前的大题传递的真实的值
 */
data class SubmitQuestionReqBean(
    var duration: Long? = null,
    var questionId: String? = null,
    var sonQuestionIds: String? = null,
    var submitItems: ArrayList<StudentQuestionBean>? = null,
    var trainingId: Long? = null,
    var userId: Long? = null
)
