package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean

/**
 * desc   : 重做错题返回的原始的数据
 */
data class ReDoQuestionResBean(
    var data: ReDoQuestionDetailBean? = null
) : BaseResBean()
