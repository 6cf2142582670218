/*
 * Response bean extending BaseResBean that wraps an optional Data and a timestamp.
 */
package com.xh.lkrdstu.base

import com.xh.common.base.BaseResBean

data class UserInfo (
    val data: Data?,
    val timestamp: Long
) : BaseResBean()
