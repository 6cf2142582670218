/*
 * Holds a property code, its item ids string and an optional list of CourseLibraryClassify
 * entries, and flattens them into a Parcel and back. writeToParcel writes the two strings and then
 * the list, and Creator.createFromParcel reads them in that same order, so the two must change
 * together.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class PropertyItem(
        val propertyCode: String?,
        val propertyItemIds: String?,
        val propertyItemList: List<CourseLibraryClassify>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(propertyCode)
        parcel.writeString(propertyItemIds)
        // 0 marks a null list, otherwise 1 followed by the size and the items
        if (propertyItemList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(propertyItemList.size)
            for (classify in propertyItemList) {
                // Items carry no marker of their own, so the reader must rebuild exactly size
                // entries in sequence.
                classify.writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<PropertyItem> {

        override fun createFromParcel(parcel: Parcel): PropertyItem {
            // Arguments are evaluated left to right, matching the write order; the marker is read
            // before the size, so the ints 1, 2 give a two-item list and 0 gives null.
            return PropertyItem(parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { CourseLibraryClassify.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int) = arrayOfNulls<PropertyItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyItem> = PropertyItem.Creator()
    }
}
