/*
 * Holds two cached lists, supplied through the setters, and answers lookups against them by nested
 * linear search: first the stage by stageCode, then the subject by subjectCode, then the classify
 * by itemId. The setters must run before the lookups return results. Until then, or after a setter
 * receives null, every lookup returns null or an empty list. Codes are compared with ==, so a null
 * argument only matches a null code, and the first match in list order wins. Lookups that return
 * lists hand back a new mutable list, so callers can change it without touching the cached data.
 */
package com.xh.lkrdstu.manager

import com.xh.lkrdstu.bean.CourseLibraryClassify
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject

object SubjectClassifyUtil {
    /**
     * Stage tree read by every lookup except getCourseTypeNameById; setSubjectCategoryList
     * replaces it as a whole.
     */
    private var courseLibraryStageList: List<CourseLibraryStage>? = null
    /**
     * Flat list read only by getCourseTypeNameById, kept apart from the classify lists nested
     * inside each subject.
     */
    private var courseTypeList: List<CourseLibraryClassify>? = null

    fun setCourseTypeList(courseTypeList: List<CourseLibraryClassify>?) {
        this.courseTypeList = courseTypeList
    }

    // 根据courseType获取对应的 itemName
    fun getCourseTypeNameById(itemId: Int?): String? {
        // Scans in list order and stops at the first entry whose itemId equals the argument.
        courseTypeList?.let {
            for (item in it) {
                if (item.itemId == itemId) {
                    return item.itemName
                }
            }
        }
        return null
    }

    fun setSubjectCategoryList(stageList: List<CourseLibraryStage>?) {
        courseLibraryStageList = stageList
    }


    /**
     * 通过stageCode获取科目列表
     */
    fun getSubjectsByStageCode(stageCode: Int?): MutableList<CourseLibrarySubject> {
        courseLibraryStageList?.let {
            for (item in it) {
                if (item.stageCode == stageCode) {
                    // Only the first stage with a matching stageCode is used, and only subjects
                    // whose code is in SubjectIconHelper.supportSubjectList are kept. With the
                    // default list 1,2,3,7,8,9, subjects coded 1, 4 and 7 yield 1 and 7. A stage
                    // whose subjectList is null gives an empty list.
                    return item.subjectList?.filter { SubjectIconHelper.supportSubjectList.contains(it.subjectCode) }?.toMutableList()
                        ?: mutableListOf()
                }
            }
        }
        return mutableListOf()
    }

    /**
     * 通过subjectCode获取科目
     */
    fun getSubjectBySubjectCode(stageCode: Int?, subjectCode: Int?): CourseLibrarySubject? {
        courseLibraryStageList?.let {
            for (item in it) {
                // Unlike getSubjectsByStageCode, a matching stage that lacks the subject does not
                // end the search; later stages with the same stageCode are searched too.
                if (item.stageCode == stageCode) {
                    item.subjectList?.let {
                        for (item in it) {
                            if (item.subjectCode == subjectCode) {
                                return item
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 通过科目获取该科目下的分类
     */
    fun getClassifyList(
        stageCode: Int?,
        subject: CourseLibrarySubject?
    ): MutableList<CourseLibraryClassify> {
        courseLibraryStageList?.let {
            for (item in it) {
                if (item.stageCode == stageCode) {
                    item.subjectList?.let {
                        for (item in it) {
                            // A null subject is compared by a null code, so it can only match a
                            // subject whose code is null.
                            if (item.subjectCode == subject?.subjectCode) {
                                // Returns on the first subject match even if its classifyList is
                                // null, giving an empty list instead of searching later stages.
                                return item.classifyList?.toMutableList() ?: mutableListOf()
                            }
                        }
                    }
                }
            }
        }
        return mutableListOf()
    }

    /**
     * 通过subjectCode获取该科目下的分类
     */
    fun getClassifyList(
        stageCode: Int?,
        subjectCode: Int?
    ): MutableList<CourseLibraryClassify> {
        courseLibraryStageList?.let {
            for (item in it) {
                if (item.stageCode == stageCode) {
                    item.subjectList?.let {
                        for (item in it) {
                            if (item.subjectCode == subjectCode) {
                                // Same search as the overload above, keyed on a raw subjectCode
                                // instead of a subject object.
                                return item.classifyList?.toMutableList() ?: mutableListOf()
                            }
                        }
                    }
                }
            }
        }
        return mutableListOf()
    }

    /**
     * 通过classifyId获取对应的分类
     */
    fun getClassifyByClassifyId(
        stageCode:Int?,
        subjectCode:Int?,
        classifyId: Int?
    ) : CourseLibraryClassify? {
        courseLibraryStageList?.let {
            for (item in it) {
                if (item.stageCode == stageCode) {
                    item.subjectList?.let {
                        for (item in it) {
                            if (item.subjectCode == subjectCode) {
                                item.classifyList?.let {
                                    for (item in it) {
                                        // classifyId is matched against itemId, the same field
                                        // getCourseTypeNameById matches on the flat list.
                                        if (item.itemId == classifyId) {
                                            return item
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }


}
