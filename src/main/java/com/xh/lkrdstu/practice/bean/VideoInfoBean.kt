/*
 * Holds one lecture's nullable name and URL; @Parcelize makes it Parcelable, so it can travel in
 * an Intent or Bundle.
 */
package com.xh.lkrdstu.practice.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoInfoBean (var lectureName:String?=null,var lectureUrl:String? =null):Parcelable
