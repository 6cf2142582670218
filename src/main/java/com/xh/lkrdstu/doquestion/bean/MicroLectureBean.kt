/*
 * Carries one micro-lecture record as nullable strings, orders lectures for sorting and moves them
 * through an Android Parcel. compareTo parses three of the string fields as integers, so a sorted
 * list is ordered by public type first, then source, then fine status. writeToParcel and the
 * Parcel constructor must handle the sixteen fields in the same order, and CREATOR joins the two
 * when a Parcel is read back.
 */
package com.xh.lkrdstu.doquestion.bean

import android.os.Parcel
import android.os.Parcelable

// QuestionId	问题id
// CreateUserId	创建人id
// PublicType	是否公开
// LectureLength	讲解的时间长度
// LectureName	讲解名称
// CreateTime	创建时间
// FineStatus	精选状态
// AuditStatus	审核状态
// TotalPlayTimes	总播放次数
// SchoolId	学校id
// LectureUrl	讲解的地址
// UserName	用户名
// LectureId	讲解id
// Source	讲解的来源
// DefaultType	默认类型
// SchoolName	学校名称
data class MicroLectureBean(
        var questionId: String? = null,
        var createUserId: String? = null,
        var publicType: String? = null,
        var lectureLength: String? = null,
        var lectureName: String? = null,
        var createTime: String? = null,
        var fineStatus: String? = null,
        var auditStatus: String? = null,
        var totalPlayTimes: String? = null,
        var schoolId: String? = null,
        var lectureUrl: String? = null,
        var userName: String? = null,
        var lectureId: String? = null,
        var source: String? = null,
        var defaultType: String? = null,
        var schoolName: String? = null
): Comparable<MicroLectureBean>, Parcelable {
    /**
     * Reads the fields back in exactly the order writeToParcel writes them, so adding or moving a
     * field means changing both lists together.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * 排序规则：publicType 降序，其次 source 降序，最后 fineStatus 升序；
     * 缺省值按 -1 处理
     */
    override fun compareTo(other: MicroLectureBean): Int {
        // Each of the three fields must be null or hold an integer string; null counts as -1, and
        // any other non-numeric text makes parseInt throw NumberFormatException out of the sort.
        val thisPublicType = Integer.parseInt(publicType ?: "-1")
        val otherPublicType= Integer.parseInt(other.publicType ?: "-1")
        val thisSource = Integer.parseInt(source ?: "-1")
        val otherSource = Integer.parseInt(other.source ?: "-1")
        val thisFineStatus = Integer.parseInt(fineStatus ?: "-1")
        val otherFineStatus= Integer.parseInt(other.fineStatus ?: "-1")

        // Example: publicType 1 against 0 gives 0 - 1 = -1, so this sorts first; with equal
        // publicType and source, fineStatus 0 against 2 gives -2, so this also sorts first.
        return if (thisPublicType == otherPublicType) {
            if (thisSource == otherSource) {
                thisFineStatus - otherFineStatus
            }else {
                otherSource - thisSource
            }
        } else otherPublicType - thisPublicType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionId)
        parcel.writeString(createUserId)
        parcel.writeString(publicType)
        parcel.writeString(lectureLength)
        parcel.writeString(lectureName)
        parcel.writeString(createTime)
        parcel.writeString(fineStatus)
        parcel.writeString(auditStatus)
        parcel.writeString(totalPlayTimes)
        parcel.writeString(schoolId)
        parcel.writeString(lectureUrl)
        parcel.writeString(userName)
        parcel.writeString(lectureId)
        parcel.writeString(source)
        parcel.writeString(defaultType)
        parcel.writeString(schoolName)
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MicroLectureBean> {
        override fun createFromParcel(parcel: Parcel): MicroLectureBean {
            return MicroLectureBean(parcel)
        }

        /**
         * Used when a typed array of these is unparcelled; every slot starts null.
         */
        override fun newArray(size: Int): Array<MicroLectureBean?> {
            return arrayOfNulls(size)
        }
    }
}
