package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean
import com.xh.lkrdstu.doquestion.bean.QuestionDetailResInfoBean

import java.util.ArrayList

/**
 * desc   : 重做错题结果试题
 */
data class ReDoResultQuestionResBean(
    var data: ArrayList<QuestionDetailResInfoBean>? = null
) : BaseResBean()
