/*
 * Carries one schedule entry. @Parcelize generates the Parcelable code so an entry can be passed
 * between Android components, and itemType lets a multi-type list adapter pick its view.
 */
package com.xh.lkrdstu.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScheduleInfoDTO(
    override var itemType: Int = ITEM_UNCOMPLETED_COURSE,
    val completionStatus: String? = null,
    val endTime: Long? = null,
    val scheduleId: Long? = null,
    val scheduleName: String? = null,
    val scheduleType: String? = null,
    val startTime: Long? = null,
    val studentScheduleId: Long? = null,
    val subjectId: Long? = null
) : Parcelable,MultiItemEntity{

    companion object {
        /**
         * Default itemType for entries built without one.
         */
        public const val ITEM_UNCOMPLETED_COURSE = 0x002
    }
}
