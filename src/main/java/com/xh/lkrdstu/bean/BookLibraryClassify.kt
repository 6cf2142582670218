/*
 * Holds a textbook's grade, name and version, and makes it Parcelable by writing and reading those
 * three values in that same order.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class BookLibraryClassify(val grade: Int, val textbookName: String, val textbookVersion: Int):Parcelable {
    /**
     * The name is read with !!, so a null string at that position throws instead of producing a
     * null name.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(grade)
        parcel.writeString(textbookName)
        parcel.writeInt(textbookVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookLibraryClassify> {
        override fun createFromParcel(parcel: Parcel): BookLibraryClassify {
            return BookLibraryClassify(parcel)
        }

        override fun newArray(size: Int): Array<BookLibraryClassify?> {
            return arrayOfNulls(size)
        }
    }
}
