/*
 * Parcelable count holder whose masterNum, total and wrongNum are each nullable and default to 0.
 */
package com.xh.lkrdstu.practice.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlowItemQuestionCountBean(
    val masterNum: Int? = 0,
    val total: Int? = 0,
    val wrongNum: Int? = 0
) : Parcelable
