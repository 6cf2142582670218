/*
 * Holds one upload entry (a position, a local path and an optional online URL) as a Parcelable so
 * it can be passed through Android Bundles and Intents. writeToParcel and Creator must write and
 * read the same three fields in the same order.
 */
package com.xh.basecommon.manager.bean

import android.os.Parcel
import android.os.Parcelable

data class UploadFileBean(var index: Int = 0, var localPath: String? = null, var onlineUrl: String? = null) :
    Parcelable {

    constructor(index: Int, localPath: String?) : this(index, localPath, null)

    override fun describeContents(): Int = 0

    /**
     * The write order (int, string, string) must match the read order in createFromParcel, or
     * fields will come back shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(localPath)
        parcel.writeString(onlineUrl)
    }

    class Creator : Parcelable.Creator<UploadFileBean> {
        override fun createFromParcel(parcel: Parcel): UploadFileBean {
            return UploadFileBean(parcel.readInt(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UploadFileBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadFileBean> = Creator()
    }
}
