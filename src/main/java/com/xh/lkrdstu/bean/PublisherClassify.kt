/*
 * A publisher entry with an optional list of CourseLibraryClassify items plus id, name, weight,
 * publisher name and textbook versions, serialized through a Parcel. Unlike PropertyItem, the list
 * goes first and the scalar fields follow; createFromParcel reads them in that order, so any
 * reordering must be mirrored on both sides.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class PublisherClassify(
        val classifyList: List<CourseLibraryClassify>?,
        val itemId: Int,
        val itemName: String,
        val weight: Int,
        val publisherName: String?,
        val textBookVersions: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks a null list, otherwise 1 followed by the size and the items
        if (classifyList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(classifyList.size)
            for (classify in classifyList) {
                classify.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(itemId)
        parcel.writeString(itemName)
        parcel.writeInt(weight)
        parcel.writeString(publisherName)
        parcel.writeString(textBookVersions)
    }

    class Creator : Parcelable.Creator<PublisherClassify> {

        override fun createFromParcel(parcel: Parcel): PublisherClassify {
            // The whole list must be consumed before itemId is read, because the items' data sits
            // between the size and the ints.
            return PublisherClassify(if (parcel.readInt() == 0) null else List(parcel.readInt()) { CourseLibraryClassify.CREATOR.createFromParcel(parcel) },
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString())
        }

        override fun newArray(size: Int) = arrayOfNulls<PublisherClassify?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublisherClassify> = PublisherClassify.Creator()
    }
}
