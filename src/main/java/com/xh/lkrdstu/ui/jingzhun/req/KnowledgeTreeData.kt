/*
 * Knowledge tree node that serves both as a collapsible node for the adapter library's node trees
 * and as a Parcelable. Nested KnowledgeTreeData is kept in children, while childNode is the
 * separate list the adapter expands from. Every node starts collapsed. writeToParcel and
 * createFromParcel must handle the same fields in the same order, and score and childNode are
 * never put in the parcel.
 */
package com.xh.lkrdstu.ui.jingzhun.req

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class KnowledgeTreeData(
    var children: MutableList<KnowledgeTreeData>? = null,
    var deleted: Boolean? = null,
    var difficulty: Int? = null,
    var done: Int? = null,
    var id: String? = null,
    var leaf: Boolean? = null,
    var level: Int? = null,
    var mastery: Double? = null,
    var name: String? = null,
    var score: Double? = null,
    var sort: Int? = null,
    var version: Long? = null,
    var knowledgeCount: Int? = null,
    var parentId: String? = null,
    override var childNode: MutableList<BaseNode>? = null,
    var isSecondToLast:Boolean = false
) : BaseExpandNode(),Parcelable {
    /**
     * Nodes rebuilt from a parcel are also collapsed, because they go through the constructor.
     */
    init {
        isExpanded = false
    }

    /*implement Parcelable START*/
    // score is not part of the parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList calls writeToParcel on each child, so the whole subtree is written, and
        // createTypedArrayList in CREATOR reads it back.
        parcel.writeTypedList(children)
        // writeValue keeps null for the optional boxed fields, and on reading the safe cast as?
        // turns a missing value back into null.
        parcel.writeValue(deleted)
        parcel.writeValue(difficulty)
        parcel.writeValue(done)
        parcel.writeString(id)
        parcel.writeValue(leaf)
        parcel.writeValue(level)
        parcel.writeValue(mastery)
        parcel.writeString(name)
        parcel.writeValue(sort)
        parcel.writeValue(version)
        parcel.writeValue(knowledgeCount)
        parcel.writeString(parentId)
        parcel.writeValue(isSecondToLast)
    }

    /**
     * Returns 0 because the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR, because Android looks up that static field to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<KnowledgeTreeData> {
        override fun createFromParcel(parcel: Parcel): KnowledgeTreeData {
            // The reads follow the exact write order; swapping any two of them would shift every
            // later field. childNode and score stay null.
            return KnowledgeTreeData(
                children = parcel.createTypedArrayList(CREATOR),
                deleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
                difficulty = parcel.readValue(Int::class.java.classLoader) as? Int,
                done = parcel.readValue(Int::class.java.classLoader) as? Int,
                id = parcel.readString(),
                leaf = parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
                level = parcel.readValue(Int::class.java.classLoader) as? Int,
                mastery = parcel.readValue(Double::class.java.classLoader) as? Double,
                name = parcel.readString(),
                sort = parcel.readValue(Int::class.java.classLoader) as? Int,
                version = parcel.readValue(Long::class.java.classLoader) as? Long,
                knowledgeCount = parcel.readValue(Int::class.java.classLoader) as? Int,
                parentId = parcel.readString(),
                isSecondToLast = parcel.readValue(Boolean::class.java.classLoader) as Boolean
            )
        }

        /**
         * Gives a null-filled array of the requested size, used when arrays of this type are
         * unparceled.
         */
        override fun newArray(size: Int): Array<KnowledgeTreeData?> {
            return arrayOfNulls(size)
        }
    }
    /*implement Parcelable END*/
}
