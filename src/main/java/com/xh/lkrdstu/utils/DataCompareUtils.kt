/*
 * Decides whether newly fetched data differs from cached data, returning true when the UI should
 * refresh. Each public check first settles null and empty inputs, then compares sizes, then
 * compares a fixed set of fields per item. Subject lists are matched by position, while
 * recommendation and schedule items are matched by key (materialNo, scheduleId), so reordering
 * those lists alone does not count as a change. The recommendation check runs one private list
 * helper over five sublists and stops at the first that differs; nothing is shared between calls.
 */
package com.xh.lkrdstu.utils

import android.text.TextUtils
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.bean.RecommendationList
import com.xh.lkrdstu.bean.ScheduleInfoDTO
import com.xh.lkrdstu.bean.SubjectInfoDTO

object DataCompareUtils {

    /**
     * 比较 1 待办
     * 只需要比较 subjectId 和 subjectName
     */
    fun needSubjectListUpdate(oldList: List<SubjectInfoDTO>?, newList: List<SubjectInfoDTO>?): Boolean {
        // 处理null和空列表的情况
        if (oldList.isNullOrEmpty() && !newList.isNullOrEmpty()) return true
        if (newList.isNullOrEmpty() && !oldList.isNullOrEmpty()) return true
        if (oldList.isNullOrEmpty() && newList.isNullOrEmpty()) return false

        // 比较列表大小
        if (oldList?.size != newList?.size) return true

        // 逐项比较核心字段
        for (i in oldList!!.indices) {
            val oldItem = oldList[i]
            val newItem = newList?.get(i) ?: return true

            if (oldItem.subjectId != newItem.subjectId ||
                oldItem.subjectName != newItem.subjectName
            ) {
                return true
            }
        }

        return false
    }

    /**
     * 比较 2 推荐资源
     *
     */
    fun needRecommendationListUpdate(oldList: RecommendationList?, newList: RecommendationList?):Boolean{
        // 处理null和空列表的情况
        if (oldList == null && newList != null) return true
        if (newList == null && oldList != null) return true
        if (oldList == null && newList == null) return false

        // Sublists are checked in a fixed order and the first difference short-circuits the rest.
        if(needListUpdate(oldList!!.likeListFromMyTeacher,newList!!.likeListFromMyTeacher)) {
            return true
        }

        if(needListUpdate(oldList.likeListFromPeer,newList.likeListFromPeer)) {
            return true
        }
        if(needListUpdate(oldList.likeListFromPlatform,newList.likeListFromPlatform)) {
            return true
        }
        if(needListUpdate(oldList.likeListFromSchool,newList.likeListFromSchool)) {
            return true
        }
        if(needListUpdate(oldList.myLikeList,newList.myLikeList)) {
            return true
        }
        return false
    }

    private fun needListUpdate(old:List<RecommendationBean>?,new:List<RecommendationBean>?):Boolean{
        if(old.isNullOrEmpty() && !new.isNullOrEmpty()) return true
        if(new.isNullOrEmpty() && !old.isNullOrEmpty()) return true
        if(old.isNullOrEmpty() && new.isNullOrEmpty()) return false

        // Only items of old are looked up in new, so with a duplicate key the result can miss a
        // change: old [A, A] and new [A, B] with equal fields returns false.
        if(old?.size != new?.size) return true

        old?.forEach {
            // firstOrNull scans new for each old item, so the cost grows with the square of the
            // list size; the first match wins if keys repeat.
            val first = new?.firstOrNull { n -> n.materialNo == it.materialNo }
            if (first == null) {
                return true
            }else{
                //比较核心字段
                if(it.content != first.content ||
                    it.createdDate != first.createdDate ||
                    it.courseNo != first.courseNo ||
                    it.lectureNo != first.lectureNo ||
                    it.name != first.name ||
                    it.type != first.type ||
                    it.viewTime != first.viewTime){
                    return true
                }
            }
        }
        return false
    }

    /**
     * 比较 3 课程表
     */
    fun needUpdate(oldList: List<ScheduleInfoDTO>?, newList: List<ScheduleInfoDTO>?): Boolean {
        // 处理null和空列表的情况
        if (oldList.isNullOrEmpty() && !newList.isNullOrEmpty()) return true
        if (newList.isNullOrEmpty() && !oldList.isNullOrEmpty()) return true
        if (oldList.isNullOrEmpty() && newList.isNullOrEmpty()) return false

        // 比较列表大小
        if (oldList!!.size != newList!!.size) return true

        // 逐项比较核心字段
        for (old in oldList) {
            // Matched by scheduleId rather than position; a scheduleId missing from the new list
            // counts as a change.
            val first = newList.firstOrNull { it.scheduleId == old.scheduleId } ?: return true
            if(old.itemType != first.itemType
                || old.completionStatus != first.completionStatus
                || old.endTime != first.endTime
                || old.scheduleName != first.scheduleName
                || old.scheduleType != first.scheduleType
                || old.startTime != first.startTime
                || old.studentScheduleId != first.studentScheduleId
                || old.subjectId != first.subjectId){
                return true
            }
        }
        return false
    }

    /**
     * 比较 4 课库子科目
     */

    fun compareStageCodes(
        oldStage: CourseLibraryStage?,
        newStage: CourseLibraryStage?
    ): Boolean {
        // 先比较 stageCode（使用安全调用操作符处理可空类型）
        if (oldStage?.stageCode != newStage?.stageCode) {
            return true
        }

        // 提取老数据的subjectCode列表（过滤null值）
        val oldCodes = oldStage?.subjectList
            ?.mapNotNull { it.subjectCode }
            ?.joinToString(",")

        // 提取新数据的subjectCode列表（过滤null值）
        val newCodes = newStage?.subjectList
            ?.mapNotNull { it.subjectCode }
            ?.joinToString(",")

        // 比较转换后的字符串
        return !TextUtils.equals(oldCodes, newCodes)
    }

}
