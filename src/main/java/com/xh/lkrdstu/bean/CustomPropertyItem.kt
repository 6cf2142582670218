/*
 * Key and value are nullable strings packed into an Android Parcel. writeToParcel and CREATOR must
 * keep the same order, key then value.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class CustomPropertyItem(val key:String?,
                              val value:String?):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<CustomPropertyItem> {
            override fun createFromParcel(parcel:Parcel):CustomPropertyItem {
                // Reads back in write order. A null written by writeString is read back as null.
                return CustomPropertyItem(parcel.readString(), parcel.readString())
            }

            override fun newArray(size:Int):Array<CustomPropertyItem?> {
                return arrayOfNulls<CustomPropertyItem?>(size)
            }
        }
    }

    override fun describeContents():Int {
        return 0
    }

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }
}
