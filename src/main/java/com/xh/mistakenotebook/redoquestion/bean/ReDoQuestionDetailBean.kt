package com.xh.mistakenotebook.redoquestion.bean

import com.xh.lkrdstu.doquestion.bean.QuestionDetailResInfoBean

import java.util.ArrayList

/**
 * desc   : 重做错题返回的真实的数据
 */
data class ReDoQuestionDetailBean(
    var userId: Long,
    var trainingId: Long,
    var subject: Long,
    var questionList: ArrayList<QuestionDetailResInfoBean>
)
