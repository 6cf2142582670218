/*
 * Holds one course's details so a sectioned list adapter can show it as either a group header or a
 * course row, and carries it between Android components through a hand-written Parcel format.
 * writeToParcel and Creator.createFromParcel must touch every field in the same order and with the
 * same encoding, since a Parcel has no field names. Each nullable number or list is written as an
 * int flag (1 present, 0 null) followed by its value. Strings rely on the Parcel's own null
 * handling.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity

/**
 * isHeader has no default, so every caller must decide whether the item is a header. groupId is
 * non-null and falls back to -1.
 */
data class CourseDetailBean(
    /**
     * 课程编号
     */
    var courseNo: String? = null,
    /**
     * 课程版本号
     */
    var courseVersion: Long? = null,
    /**
     * 创建者
     */
    var createdBy: String? = null,
    /**
     * 创建时间
     */
    var createdDate: Long? = null,
    /**
     * 课程简介
     */
    var intro: String? = null,
    /**
     * 课时数量
     */
    var lectureCount: Long? = null,
    /**
     * 课时列表
     */
    var lectureList: MutableList<LectureBean>? = null,
    /**
     * 修改者
     */
    var modifiedBy: String? = null,
    /**
     * 修改时间
     */
    var modifiedDate: Long? = null,
    /**
     * 课程名称
     */
    var name: String? = null,
    /**
     * 属性
     */
    var propertyItemList: List<PropertyItem>? = null,
    var shareCount: Int? = null,
    var shareSchoolIds: List<Int>? = null,
    /**
     * 学段
     */
    var stage: Int? = null,
    /**
     * 学科
     */
    var subject: Int? = null,
    /**
     * 学科名称
     */
    var subjectName: String? = null,
    override var isHeader: Boolean,
    /**
     * 分组id
     */
    var groupId: Int = -1,
    /**
     * 自定义属性
     */
    var customProperties: List<CustomPropertyItem>? = null,
    /**
     * 年级
     */
    var grade: Int? = null,
    /**
     * 课程分类id
     */
    var classifyId: Int? = null,
    /**
     * 课程过期时间
     */
    var endDate: String? = null,
    /**
     * 是否过期
     */
    var expired: Boolean? = null,
    /**
     * 课程二维码
     */
    var qrCodeUrl: String? = null,
    /**
     * 授课包开始时间
     */
    var startDate: String? = null,
    /**
     * 距课程到期剩余天数
     */
    var remainingDays: Long? = null,
    /**
     * 用户id
     */
    var userId: Long? = null,
    var weight: Int? = null,
    /**
     *  当前账号类型
     */
    var accountType: Int? = null
) : SectionEntity, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailBean> = Creator()
    }

    class Creator : Parcelable.Creator<CourseDetailBean> {
        /**
         * Reads fields in exactly the order writeToParcel writes them. For example, a null
         * courseVersion is written as the flag 0. Here that 0 fails takeIf, so readLong is skipped
         * and the next read starts at createdBy.
         */
        override fun createFromParcel(parcel: Parcel): CourseDetailBean = parcel.run {
            CourseDetailBean(
                courseNo = readString(),
                courseVersion = readInt().takeIf { it != 0 }?.let { readLong() },
                createdBy = readString(),
                createdDate = readInt().takeIf { it != 0 }?.let { readLong() },
                intro = readString(),
                lectureCount = readInt().takeIf { it != 0 }?.let { readLong() },
                lectureList = if (readInt() == 0) null else ArrayList<LectureBean>().apply {
                    // Inside apply, this is the list being filled, so this@run passes the Parcel
                    // to each element's CREATOR. The count read here is the size written just
                    // after the flag.
                    repeat(readInt()) {
                        this += LectureBean.CREATOR.createFromParcel(this@run)
                    }
                },
                modifiedBy = readString(),
                modifiedDate = readInt().takeIf { it != 0 }?.let { readLong() },
                name = readString(),
                propertyItemList = if (readInt() == 0) null else ArrayList<PropertyItem>().apply {
                    repeat(readInt()) {
                        this += PropertyItem.CREATOR.createFromParcel(this@run)
                    }
                },
                shareCount = readInt().takeIf { it != 0 }?.let { readInt() },
                shareSchoolIds = if (readInt() == 0) null else ArrayList<Int>().apply {
                    repeat(readInt()) {
                        this += readInt()
                    }
                },
                stage = readInt().takeIf { it != 0 }?.let { readInt() },
                subject = readInt().takeIf { it != 0 }?.let { readInt() },
                subjectName = readString(),
                isHeader = readInt().takeIf { it != 0 } != null,
                groupId = readInt(),
                customProperties = if (readInt() == 0) null else ArrayList<CustomPropertyItem>().apply {
                    repeat(readInt()) {
                        this += CustomPropertyItem.CREATOR.createFromParcel(this@run)
                    }
                },
                grade = readInt().takeIf { it != 0 }?.let { readInt() },
                classifyId = readInt().takeIf { it != 0 }?.let { readInt() },
                endDate = readString(),
                expired = readInt().takeIf { it != 0 }?.let { readInt() != 0 },
                qrCodeUrl = readString(),
                startDate = readString(),
                remainingDays = readInt().takeIf { it != 0 }?.let { readLong() },
                userId = readInt().takeIf { it != 0 }?.let { readLong() },
                weight = readInt().takeIf { it != 0 }?.let { readInt() },
                accountType = readInt().takeIf { it != 0 }?.let { readInt() }
            )
        }

        /**
         * Used by Parcel code that needs an array of this type. Its slots start as null.
         */
        override fun newArray(size: Int): Array<CourseDetailBean?> = arrayOfNulls(size)
    }

    /**
     * Returning 0 means the object holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Adding or moving a field means changing both this method and createFromParcel at the same
     * position. Otherwise every later field is read from the wrong offset.
     */
    override fun writeToParcel(dest: Parcel, flags: Int): Unit = dest.run {
        writeString(courseNo)
        // run ends with writeLong, which returns Unit and not null. So the elvis branch writes the
        // 0 flag only when the field itself is null.
        courseVersion?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        writeString(createdBy)
        createdDate?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        writeString(intro)
        lectureCount?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        // Writes the flag, then the size, then each LectureBean through its own writeToParcel with
        // the same flags. The reader expects exactly this sequence.
        lectureList?.run {
            writeInt(1)
            writeInt(size)
            forEach { it.writeToParcel(dest, flags) }
        } ?: writeInt(0)
        writeString(modifiedBy)
        modifiedDate?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        writeString(name)
        propertyItemList?.run {
            writeInt(1)
            writeInt(size)
            forEach { it.writeToParcel(dest, flags) }
        } ?: writeInt(0)
        shareCount?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        shareSchoolIds?.run {
            writeInt(1)
            writeInt(size)
            // writeInt here still goes to dest, because a List has no writeInt of its own.
            forEach { writeInt(it) }
        } ?: writeInt(0)
        stage?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        subject?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        writeString(subjectName)
        writeInt(if (isHeader) 1 else 0)
        // Written with no presence flag, unlike the nullable ints around it.
        writeInt(groupId)
        customProperties?.run {
            writeInt(1)
            writeInt(size)
            forEach { it.writeToParcel(dest, flags) }
        } ?: writeInt(0)
        grade?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        classifyId?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        writeString(endDate)
        expired?.run {
            writeInt(1)
            // The flag and the value are separate ints, so a present false (1, 0) stays distinct
            // from a null (0).
            writeInt(if (this) 1 else 0)
        } ?: writeInt(0)
        writeString(qrCodeUrl)
        writeString(startDate)
        remainingDays?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        userId?.run {
            writeInt(1)
            writeLong(this)
        } ?: writeInt(0)
        weight?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
        // This is the last field written, and it matches the last read in createFromParcel.
        accountType?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
    }

}
