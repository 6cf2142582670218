/*
 * Describes a school stage with its code, name and subject list, and flattens it into an Android
 * Parcel and back. Writing and reading follow one layout: a presence flag and stageCode, then
 * stageName, then a presence flag, the list size and each subject in turn. For example, code 3
 * with two subjects writes 1, 3, the name, 1, 2, then both subjects, while a null list writes only
 * 0.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CourseLibraryStage(
    val stageCode: Int?,
    val stageName: String?,
    val subjectList: List<CourseLibrarySubject>? = null
) : Parcelable {
    // Nullable values are stored as a presence flag; the list also carries its size
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<CourseLibrarySubject>(size)
            for (i in 0 until size) {
                // Each subject is rebuilt by the creator that parcelableCreator finds for
                // CourseLibrarySubject, so that creator must read exactly what writeToParcel below
                // writes.
                list.add(parcelableCreator<CourseLibrarySubject>().createFromParcel(parcel))
            }
            list
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (stageCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(stageCode)
        }
        parcel.writeString(stageName)
        if (subjectList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subjectList.size)
            for (subject in subjectList) {
                subject.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseLibraryStage> {
        override fun createFromParcel(parcel: Parcel): CourseLibraryStage {
            return CourseLibraryStage(parcel)
        }

        override fun newArray(size: Int): Array<CourseLibraryStage?> {
            return arrayOfNulls(size)
        }
    }

}
