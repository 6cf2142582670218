/*
 * Holds one lesson's details and lets Android components pass it around by writing its fields into
 * a Parcel and rebuilding it through CREATOR. Each nullable Boolean or Long is written as a
 * presence flag followed by its value. The private Parcel constructor must read fields back in
 * exactly the order writeToParcel writes them.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class LessonDetailDTO(
    /**
     * 讲次号码
     */
    val lessonNo: String? = null,

    /**
     * 老师是否反馈上课展示内容
     */
    val isViewTeacherFeedback: Boolean? = null,

    /**
     * 课次Id
     */
    val lessonId: Long? = null,

    // 课次名称
    val lessonName: String? = null,

    // 上课时间
    val startTime: Long? = null,

    // 是否开始
    val started: Boolean? = null,

) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. For lessonId, a flag of 0 gives null,
     * while a flag of 1 followed by 42 gives 42L.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        with(parcel) { if (readInt() == 0) null else readInt() != 0 },
        with(parcel) { if (readInt() == 0) null else readLong() },
        parcel.readString(),
        with(parcel) { if (readInt() == 0) null else readLong() },
        with(parcel) { if (readInt() == 0) null else readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lessonNo)
        // A null value writes only the flag 0. True becomes the pair 1, 1 and false becomes 1, 0.
        parcel.run { isViewTeacherFeedback?.let { writeInt(1); writeInt(if(it) 1 else 0) } ?: writeInt(0) }
        parcel.run { lessonId?.let { writeInt(1); writeLong(it) } ?: writeInt(0) }
        parcel.writeString(lessonName)
        parcel.run { startTime?.let { writeInt(1); writeLong(it) } ?: writeInt(0) }
        parcel.run { started?.let { writeInt(1); writeInt(if(it) 1 else 0) } ?: writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LessonDetailDTO> {
            override fun createFromParcel(parcel: Parcel): LessonDetailDTO {
                return LessonDetailDTO(parcel)
            }
            override fun newArray(size: Int): Array<LessonDetailDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
