/*
 * Reloads the courses of the current subject on a swipe refresh and hands them to a
 * XueyouRightViewPagerChildContentFragment3 built with the same isPersonal flag. The subject's
 * classify ids are joined into one string. When isPersonal is true, the bought-course request runs
 * and loadData2 groups its result. Otherwise, for false or null, the course library request runs
 * with the ids wrapped in a property JSON list, and the inherited loadData takes the result. Each
 * path ends the refresh, and a failure shows its message as a toast.
 */
package com.xh.lkrdstu.ui.xueyou3

import android.view.View

import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.xueyou.XueyouRightViewPagerChildFragment
import com.xh.lkrdstu.ui.xueyou2.XueyouReqManager

class XueyouRightViewPagerChildFragment3(private var isPersonal: Boolean? = null) :
    XueyouRightViewPagerChildFragment() {

    override fun initViewPagerChildContentFragment(): XueyouRightViewPagerChildContentFragment3 {
        return XueyouRightViewPagerChildContentFragment3(isPersonal)
    }

    override fun onSwipeRefresh(currPage: Int,  onCallback: (Int?) -> Unit) {
        // Null item ids are skipped, so itemIds 3, null, 7 give "3,7". A missing subject or
        // classify list leaves classify null.
        val classify = mCourseLibrarySubject?.classifyList?.mapNotNull { it.itemId }
            ?.joinToString(separator = ",")
        when(isPersonal){
            true -> {
                // Both branches pass 0 as the first argument whatever currPage is; currPage is
                // only forwarded along with the result.
                XueyouReqManager.getCourseBoughtList(
                    0,
                    mStageCode,
                    SubjectIconHelper.getMixSubjectCode(mCourseLibrarySubject?.subjectCode,mCourseLibrarySubject?.subjectCodeString),
                    classifyIds = classify,
                    successInvoke = {
                        loadData2(currPage, it?.filterNotNull())
                        swipeRefreshLayout?.finishRefresh()
                    }) {
                    swipeRefreshLayout?.finishRefresh()
                    ToastUtils.showShort(it)
                }
            }
            else -> {
                // Inside its own initializer this name still refers to the outer string. The list
                // holds one key/value map when ids exist and is empty otherwise.
                val classify = mutableListOf<Map<String, String>>().apply {
                    classify?.let { add(hashMapOf("key" to "classify", "value" to it)) }
                }
                CourseLibraryReqManger.getCourseLibraryMyCourse2(
                    0,
                    mStageCode,
                    SubjectIconHelper.getMixSubjectCode(mCourseLibrarySubject?.subjectCode,mCourseLibrarySubject?.subjectCodeString),
                    propertyJson = GsonUtil.toJsonStr(classify),
                    size = 10000,
                    successInvoke = {
                        loadData(currPage, it)
                        swipeRefreshLayout?.finishRefresh()
                    },
                    failureInvoke = {
                        swipeRefreshLayout?.finishRefresh()
                        ToastUtils.showShort(it)
                    },
                    authEnabled = false
                )
            }
        }
    }

    fun loadData2(currPage: Int, courseDetailBeanList: List<CourseDetailBean>?) {
        val supportClassifyList= SubjectIconHelper.supportClassifyList
        // Only courses whose classifyId, as a string, is in supportClassifyList are kept, and they
        // are grouped by that string.
        val classifyListData =
            courseDetailBeanList?.filter{supportClassifyList.contains(it.classifyId.toString())}?.groupBy { it.classifyId.toString() }
        // Keys are sorted as strings, so "10" comes before "2". Courses with classify 7, 3, 7 give
        // header "3" (group 0), its course, then header "7" (group 1) and its two courses.
        val classifyData = mutableListOf<CourseDetailBean>()
        // one header row per classify, ordered by classify id, followed by its courses
        classifyListData?.entries?.sortedBy { it.key }?.onEachIndexed { index, mutableEntry ->
            classifyData.add(
                CourseDetailBean(
                    isHeader = true,
                    name = mutableEntry.key,
                    groupId = index
                )
            )
            classifyData.addAll(
                mutableEntry.value.onEach {
                    // groupId is written into the response beans themselves, which ties each
                    // course to its header's index.
                    it.groupId = index
                }
            )
        }

        // A null or fully filtered list leaves classifyData empty, so the empty layout is shown
        // and an empty list is still passed to setList.
        includeEmptyDataLayout?.visibility =
            if (classifyData.isEmpty()) View.VISIBLE else View.GONE
        mFragment?.setList(currPage, classifyData)
        swipeRefreshLayout?.finishRefresh()
    }


}
