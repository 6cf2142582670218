/*
 * Holds a work report's name, creation time, id and schedule type, and parcels them in that order,
 * with each nullable number preceded by a 1 or 0 presence flag.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class ReportInfoBean(
    var workName: String? = null,
    var createTime: Long? = null,
    var workId: String? = null,
    var scheduleType:Int?=null,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(workName)
        if (createTime!=null){
            dest.writeInt(1)
            // The !! is needed because createTime is a var, so the null check above does not
            // smart-cast it.
            dest.writeLong(createTime!!)
        }else{
            dest.writeInt(0)
        }
        dest.writeString(workId)
        if (scheduleType!=null){
            dest.writeInt(1)
            dest.writeInt(scheduleType!!)
        }else{
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportInfoBean> {
        override fun createFromParcel(parcel: Parcel): ReportInfoBean {
            // Reads mirror the write order, and a 0 flag yields null without consuming a value.
            return ReportInfoBean(
                parcel.readString(),
                if (parcel.readInt()!=0)parcel.readLong() else null,
                parcel.readString(),
                if (parcel.readInt()!=0)parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ReportInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
