/*
 * Lecture record that can pass through an Android Parcel, carrying an optional MaterialBean list,
 * text fields, two optional ints and an optional KnowledgeTreeData. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because a mismatch shifts
 * every later read. The nullable list and Int fields each carry a leading int flag, 0 for null and
 * 1 for present, because Parcel has no null marker for primitive ints.
 */
package com.xh.lkrdstu.bean

import android.os.Parcel
import android.os.Parcelable
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData

data class LectureBean(val materialList: List<MaterialBean>?,//视频s
                       var name: String?,
                       val no: String?,
                       val weight: Int?,
                       val lectureType: Int?,//，0-金牌讲堂，1-专题讲堂，2-名师辅导
                       val intro: String?,//简介（图文简介）
                       var knowledgeTree: KnowledgeTreeData? = null//讲堂知识树
                       ):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<LectureBean> {
            override fun createFromParcel(parcel:Parcel):LectureBean {
                // Constructor arguments are evaluated left to right, so each parcel.run block
                // takes the next fields in the order writeToParcel wrote them.
                return LectureBean(parcel.run {
                    val notNullFlag = readInt()
                    val materialList1 = if (notNullFlag == 0) {
                        null
                    } else {
                        // For a list of two items, the stream holds 1, then 2, then each item's
                        // fields as MaterialBean.writeToParcel wrote them.
                        val size = readInt()
                        val materialList = ArrayList<MaterialBean>(size)
                        for (i in 0 until size) {
                            materialList.add(MaterialBean.CREATOR.createFromParcel(this))
                        }
                        materialList
                    }
                    materialList1
                },
                    parcel.run { readString() },
                    parcel.run { readString() },
                    parcel.run {
                        val notNullFlag = readInt()
                        if (notNullFlag == 0) {
                            null
                        } else {
                            readInt()
                        }
                    },
                    parcel.run {
                        val notNullFlag = readInt()
                        if (notNullFlag == 0) {
                            null
                        } else {
                            readInt()
                        }
                    },
                    parcel.run { readString() },
                    parcel.readParcelable(LectureBean::class.java.classLoader))
            }

            override fun newArray(size:Int):Array<LectureBean?> {
                return arrayOfNulls<LectureBean?>(size)
            }
        }
    }

    override fun describeContents():Int {
        return 0
    }

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        materialList?.let {
            parcel.run {
                writeInt(1)
                writeInt(it.size)
                for (item in it) {
                    // Items are written inline with no class name, so the reader must rebuild them
                    // through MaterialBean.CREATOR.
                    item.writeToParcel(this, flags)
                }
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(no)
        // A weight of 5 is written as 1 then 5, and a null weight as a single 0.
        weight?.let {
            parcel.run {
                writeInt(1)
                writeInt(it)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        lectureType?.let {
            parcel.run {
                writeInt(1)
                writeInt(it)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(intro)
        // writeParcelable stores the class name before the data, so a null knowledgeTree comes
        // back as null from readParcelable.
        parcel.writeParcelable(knowledgeTree, flags)
    }
}
