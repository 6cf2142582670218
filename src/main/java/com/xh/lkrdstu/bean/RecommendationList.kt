/*
 * Groups five nullable lists of RecommendationBean by source and parcels them by embedding each
 * bean's own parcel record rather than using a typed list helper. Each list is written as a
 * presence flag, then its size, then its beans in order, and createFromParcel rebuilds the lists
 * in the same sequence. Because of this, these two methods and RecommendationBean's own read and
 * write must stay in step.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

data class RecommendationList(
    val likeListFromMyTeacher: List<RecommendationBean>?,
    val likeListFromPeer: List<RecommendationBean>?,
    val likeListFromPlatform: List<RecommendationBean>?,
    val likeListFromSchool: List<RecommendationBean>?,
    val myLikeList: List<RecommendationBean>?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For a two-item list the stream gets 1, 2, then two bean records; a null list writes only
        // 0, while an empty list writes 1 then 0, so null and empty stay distinct after reading.
        if (likeListFromMyTeacher != null) {
            dest.writeInt(1)
            dest.writeInt(likeListFromMyTeacher.size)
            likeListFromMyTeacher.forEach {
                it.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (likeListFromPeer != null) {
            dest.writeInt(1)
            dest.writeInt(likeListFromPeer.size)
            likeListFromPeer.forEach {
                it.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (likeListFromPlatform != null) {
            dest.writeInt(1)
            dest.writeInt(likeListFromPlatform.size)
            likeListFromPlatform.forEach {
                it.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (likeListFromSchool != null) {
            dest.writeInt(1)
            dest.writeInt(likeListFromSchool.size)
            likeListFromSchool.forEach {
                it.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (myLikeList != null) {
            dest.writeInt(1)
            dest.writeInt(myLikeList.size)
            myLikeList.forEach {
                it.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendationList> {
        override fun createFromParcel(parcel: Parcel): RecommendationList {
            return RecommendationList(
                if (parcel.readInt() != 0) {
                    // List(n) calls the initializer n times in index order, and each call consumes
                    // one bean record from the parcel, so the beans come back in the order they
                    // were written.
                    List(parcel.readInt()) { RecommendationBean.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    List(parcel.readInt()) { RecommendationBean.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    List(parcel.readInt()) { RecommendationBean.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    List(parcel.readInt()) { RecommendationBean.createFromParcel(parcel) }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // Fields are rebuilt by position, so this last block fills myLikeList, the
                    // fifth list written.
                    List(parcel.readInt()) { RecommendationBean.createFromParcel(parcel) }
                } else {
                    null
                },
            )
        }

        override fun newArray(size: Int): Array<RecommendationList?> {
            return arrayOfNulls(size)
        }
    }

}
