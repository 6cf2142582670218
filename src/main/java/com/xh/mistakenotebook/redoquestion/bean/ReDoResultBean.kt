package com.xh.mistakenotebook.redoquestion.bean

import com.xh.lkrdstu.doquestion.bean.ReDoResultDetail

import java.util.ArrayList

/**
 * desc   : 获取错题重做结果
 */
data class ReDoResultBean(
    var accuracy: Float? = null,
    var duration: Long? = null,
    var knowledgeStr: String? = null,
    var reportTime: Long = 0,
    var redoResults: ArrayList<ReDoResultDetail>? = null
)
