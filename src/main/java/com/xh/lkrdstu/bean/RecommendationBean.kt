/*
 * Carries one recommended item and flattens it into an Android Parcel so it can pass between
 * components; writeToParcel and CREATOR.createFromParcel must visit the eight fields in the same
 * order.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class RecommendationBean(
    val content: String? = null,
    val createdDate: Long? = null,
    val materialNo: String? = null,
    var courseNo: String? = null,
    var lectureNo: String? = null,
    val name: String? = null,
    val type: Int? = null,
    val viewTime: Long? = null,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        // A nullable Long cannot go into the parcel directly, so a marker int comes first: 1
        // followed by the value, or just 0 for null, and createFromParcel reads that marker to
        // decide whether a long follows.
        if (createdDate != null) {
            dest.writeInt(1)
            dest.writeLong(createdDate)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(materialNo)
        dest.writeString(courseNo)
        dest.writeString(lectureNo)
        dest.writeString(name)
        if (type != null) {
            dest.writeInt(1)
            dest.writeInt(type)
        } else {
            dest.writeInt(0)
        }
        if (viewTime != null) {
            dest.writeInt(1)
            dest.writeLong(viewTime)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendationBean> {
        /**
         * Arguments are read by position in exactly the write order, so adding or reordering a
         * field in one method but not the other shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): RecommendationBean {
            return RecommendationBean(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<RecommendationBean?> {
            return arrayOfNulls(size)
        }
    }
}
