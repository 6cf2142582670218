/*
 * Holds a course's expiry state; only expired is required, the other fields are nullable.
 */
package com.xh.lkrdstu.bean

import androidx.annotation.Keep

@Keep
data class CourseExpirationBean(
    val accountType: Int? = null,
    val enabledBuy: Boolean? = null,
    val expired: Boolean,
    val remainingDays: Long?
)
