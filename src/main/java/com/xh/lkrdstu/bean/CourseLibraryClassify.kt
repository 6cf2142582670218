/*
 * Carries a course category with its course count, id and name, and flattens it into an Android
 * Parcel and back. writeToParcel and the Parcel constructor must use the same field order: a
 * presence flag and value for courseCount, then the same for itemId, then itemName.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseLibraryClassify(
    val courseCount: Long?,
    val itemId: Int?,
    val itemName: String?

) : Parcelable {
    // Nullable numbers are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    ) {
    }

    /**
     * The write order here must match the read order in the Parcel constructor. For example,
     * courseCount 12, itemId null and itemName "Math" write 1, 12, 0, "Math".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (courseCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(courseCount)
        }
        if (itemId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(itemId)
        }
        parcel.writeString(itemName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses CREATOR to rebuild single instances, which goes through the Parcel constructor,
     * and to allocate arrays of this type.
     */
    companion object CREATOR : Parcelable.Creator<CourseLibraryClassify> {
        override fun createFromParcel(parcel: Parcel): CourseLibraryClassify {
            return CourseLibraryClassify(parcel)
        }

        override fun newArray(size: Int): Array<CourseLibraryClassify?> {
            return arrayOfNulls(size)
        }
    }

}
