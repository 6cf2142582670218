/*
 * Carries one lesson entry as a Parcelable, so instances can be passed between Android components
 * and rebuilt through CREATOR. writeToParcel and the private constructor must keep the same field
 * order: flag and value for hasFeedback and isCurrentLecture, then three strings, then opened and
 * scheduledTime.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class LessonResponse(
    /**
     * 是否有反馈
     */
    val hasFeedback: Boolean? = null,
    var isCurrentLecture: Boolean? = null,
    var lectureNo: String?,
    var lessonId: String? = null,

    // 课次名称
    val lessonName: String?,
    var opened: Boolean? = null,

    // 课次计划时间
    val scheduledTime: Long? = null

) : Parcelable {
    /**
     * Each check reads the presence flag first. A second read happens only when the flag is
     * nonzero, so a null field takes up a single int.
     */
    private constructor(parcel: Parcel) : this(
        parcel.run { if (readInt() == 0) null else readInt()!=0 },
        parcel.run { if (readInt() == 0) null else readInt()!=0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else readInt()!=0 },
        parcel.run { if (readInt() == 0) null else readLong() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run { hasFeedback?.let { writeInt(1); writeInt(if(it) 1 else 0)}?:writeInt(0) }
        parcel.run { isCurrentLecture?.let { writeInt(1); writeInt(if(it) 1 else 0)}?:writeInt(0) }
        parcel.writeString(lectureNo)
        parcel.writeString(lessonId)
        parcel.writeString(lessonName)
        parcel.run { opened?.let { writeInt(1); writeInt(if(it) 1 else 0)}?:writeInt(0) }
        // scheduledTime is written with writeLong after its flag, so the constructor must read it
        // back with readLong rather than readInt.
        parcel.run { scheduledTime?.let { writeInt(1); writeLong(it)}?:writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LessonResponse> {
            override fun createFromParcel(parcel: Parcel): LessonResponse {
                return LessonResponse(parcel)
            }
            override fun newArray(size: Int): Array<LessonResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
