/*
 * Parcelable manual PDF entry: the title must be passed, and the URL defaults to null.
 */
package com.xh.lkrdstu.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserManualPDFItemBean(
    val url: String? = null,
    val title: String?,
) : Parcelable
