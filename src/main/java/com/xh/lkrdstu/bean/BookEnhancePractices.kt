/*
 * Holds the parameters of one book practice item and implements Parcelable so Android can write it
 * into a Parcel and rebuild it. The Parcel constructor and writeToParcel must handle the fields in
 * the same order. The nullable numbers textBookVersion, subject and stage are each preceded by an
 * int flag: 0 means null, and 1 means a value follows. Strings are written directly.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class BookEnhancePractices(
    var textBookVersion: Long?,
    var subject: Int?,
    var bookId: String?,
    var stage: Int?,
    var lectureNo: String?=null,
    var paperId: String?=null,
    var planName: String?=null,
    var planType: String?=null,
    var resourceId: String?=null,
    var scheduleStructure: String?=null
) : Parcelable{
    /**
     * For each flagged number, this reads the flag first and reads the value only when the flag is
     * not 0. For example, a null subject is stored as the single int 0, so no value follows it.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString() ,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is written even for null so the reader stays aligned. Adding, removing or
        // reordering a field here without matching the Parcel constructor makes every later read
        // pick up the wrong values.
        if(textBookVersion==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeLong(textBookVersion!!)
        }
        if(subject==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(subject!!)
        }
        parcel.writeString(bookId)
        if(stage==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(stage!!)
        }
        parcel.writeString(lectureNo)
        parcel.writeString(paperId)
        parcel.writeString(planName)
        parcel.writeString(planType)
        parcel.writeString(resourceId)
        parcel.writeString(scheduleStructure)
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate arrays of the
     * type.
     */
    companion object CREATOR : Parcelable.Creator<BookEnhancePractices> {
        override fun createFromParcel(parcel: Parcel): BookEnhancePractices {
            return BookEnhancePractices(parcel)
        }

        override fun newArray(size: Int): Array<BookEnhancePractices?> {
            return arrayOfNulls(size)
        }
    }
}
