package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean

/**
 * desc   : 获取错题重做结果
 */
data class ReDoResultResBean(
    var data: ReDoResultBean? = null
) : BaseResBean()
