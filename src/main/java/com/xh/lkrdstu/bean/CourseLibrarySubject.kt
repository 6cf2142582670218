package com.xh.lkrdstu.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity
import kotlinx.parcelize.Parcelize

/****
 * @description：课程库科目分类
 ****/
@Parcelize
data class CourseLibrarySubject(
    val classifyList: List<CourseLibraryClassify>? = null,
    val publisherList: List<PublisherClassify>? = null,
    val bookList: List<BookLibraryClassify>? = null,
    val subjectCode: Int?,
    val subjectName: String?,
    override var isHeader: Boolean,
    var courseCount: Long? = null,
    var subjectCodeString: String? = null,
) : SectionEntity, Parcelable
