/*
 * Holds one study material item and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields in constructor order, and the CREATOR companion reads that
 * same sequence back, so the two must stay aligned field by field. Nullable numbers and the
 * Boolean get a 0/1 presence marker first. Strings use Parcel's own null handling, and the report
 * list is written as a marker, a count, then each item's own parcel data.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable

/**资料实体类
@param content 文字内容
@param duration 音频或视频时长
@param fileSize 字节
@param modifiedDate//更新时间，毫秒
@param name 名称
@param type 0图片，1pdf，2=音频,3=视频,4=word,5=excel,6=ppt,7=题目，8=文字，9=小组协作
@param weight 滑动条权重 1-10
@param completed 是否查看
@param reportList 上报信息
@param viewedPoint 查看进度*/
data class MaterialBean(
    val content: String? = null,
    val createdBy: String? = null,
    val createdDate: Long? = null,
    val duration: Long? = null,
    val fileSize: Long? = null,
    var lectureNo: String? = null,
    val materialNo: String? = null,
    val modifiedBy: String? = null,
    val modifiedDate: Long? = null,
    val name: String? = null,
    val remark: String? = null,
    val type: Int? = null,//0图片，1pdf，2=音频,3=视频,4=word,5=excel,6=ppt,7=题目，8=文字
    val weight: Int? = null,
    var completed: Boolean? = null,
    var reportList: ArrayList<ReportInfoBean>? = null,
    var viewedPoint: String? = null,
    var workId: String? = null,
    var courseNo:String? = null//最后一次添加的课程编号
) : Parcelable {

    /**
     * The write order here is the read order in createFromParcel; inserting, removing or swapping
     * one step shifts every later value onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createdBy)
        // A marker 0 alone means null, otherwise marker 1 is followed by the value: a createdDate
        // of 5000 is written as 1 then 5000L, a null one as a single 0.
        if (createdDate==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(createdDate)
        }
        if (duration==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }
        if (fileSize==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(fileSize)
        }
        parcel.writeString(lectureNo)
        parcel.writeString(materialNo)
        parcel.writeString(modifiedBy)
        if (modifiedDate==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(modifiedDate)
        }
        parcel.writeString(name)
        parcel.writeString(remark)
        if (type==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        if (weight==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(weight)
        }
        // The Boolean becomes marker 1 then 1 for true or 0 for false; the reader turns any
        // nonzero int back into true.
        if (completed==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(if (completed!!) 1 else 0)
        }
        // A present list of two reports is written as 1, 2, then both items back to back; an empty
        // list writes 1 then 0 and reads back as an empty, non-null list.
        if (reportList==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(reportList!!.size)
            for (i in reportList!!){
                i.writeToParcel(parcel,flags)
            }
        }
        parcel.writeString(viewedPoint)
        parcel.writeString(workId)
        parcel.writeString(courseNo)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaterialBean> {
        override fun createFromParcel(parcel: Parcel): MaterialBean {
            return MaterialBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt()==0) null else parcel.readLong(),
                if (parcel.readInt()==0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt()!=0,
                // items are written without per-item null markers, so read them one by one
                if (parcel.readInt()==0) null else {
                    // This size sets both the capacity and how many items are read, so it must
                    // equal the count that was written.
                    val size = parcel.readInt()
                    val list = ArrayList<ReportInfoBean>(size)
                    for (i in 0 until size) {
                        list.add(ReportInfoBean.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MaterialBean?> {
            return arrayOfNulls(size)
        }
    }
}
