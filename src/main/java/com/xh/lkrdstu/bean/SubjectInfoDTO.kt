/*
 * Parcelable subject id and name, both nullable, for passing in Bundles or Intents.
 */
package com.xh.lkrdstu.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubjectInfoDTO (
    val subjectId: Long?,
    val subjectName: String?,
) : Parcelable
