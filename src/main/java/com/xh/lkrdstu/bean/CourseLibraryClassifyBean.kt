/*
 * Groups stage and course-type lists with a course type id, a code and a package name.
 */
package com.xh.lkrdstu.bean

data class CourseLibraryClassifyBean(
    val stageList: List<CourseLibraryStage>? = null,
    val courseTypeList: List<CourseLibraryClassify>? = null,
    val courseTypeItemId: Long?,
    val courseTypePropertyCode: String?,
    val packageName: String?

)
