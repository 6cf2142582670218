/*
 * Fetches the user's courses for the current stage, subject and classifications in one large
 * request and turns them into a header-plus-rows list for the content fragment. onSwipeRefresh
 * sends the request and hands the result to loadData. loadData keeps only courses with a supported
 * classification, groups them by their first supported id and sorts the groups by that id as text.
 * It then puts a header row before each group and writes the group's index into each of its
 * courses, so headers and rows share a groupId.
 */
package com.xh.lkrdstu.ui.xueyou

import android.view.View
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildFragment

open class XueyouRightViewPagerChildFragment : CommonRightViewPagerChildFragment() {
    override fun initViewPagerChildContentFragment(): CommonRightViewPagerChildContentFragment = XueyouRightViewPagerChildContentFragment()

    override fun onSwipeRefresh(currPage: Int, onCallback: (totalPage: Int?) -> Unit) {
        // 我的课程列表
        CourseLibraryReqManger.getCourseLibraryMyCourse(
            0, mStageCode,
            SubjectIconHelper.getMixSubjectCode(mCourseLibrarySubject?.subjectCode, mCourseLibrarySubject?.subjectCodeString),
            mCourseTypeItemId,
            mCourseLibrarySubject?.classifyList?.mapNotNull { it.itemId }?.joinToString(",")
            ,
            /* 需要获取完 */
            size = 10000,
            successInvoke = {
                loadData(currPage, it)
                swipeRefreshLayout?.finishRefresh()
            },
            failureInvoke = {
                swipeRefreshLayout?.finishRefresh()
                ToastUtils.showShort(it)
            }
        )
    }

    fun loadData(currPage: Int, courseDetailBeanList: List<CourseDetailBean>?) {
        val supportClassifyList = SubjectIconHelper.supportClassifyList
        // 通过分类筛选（SubjectIconHelper.supportClassifyList）后再分组
        val map = courseDetailBeanList
            // 过滤（只保留包含所需分类的项）
            ?.filter { courseDetailBean -> courseDetailBean.propertyItemList?.any { supportClassifyList.contains(it.propertyItemIds) } == true }
            // 按条件分组
            ?.groupBy {
                // The key is the first supported id in the course's own property order. toSet
                // keeps insertion order, so repeated ids don't change it, and the earlier filter
                // guarantees at least one supported id.
                it.propertyItemList
                    ?.mapNotNull { propertyItem -> propertyItem.propertyItemIds }
                    ?.filter { supportClassifyList.contains(it) }
                    ?.toSet()
                    .orEmpty()
                    .run {
                        when {
                            // 如果存在，则只取第一个（at(0)）
                            else -> firstOrNull()
                        }
                    }.orEmpty()
            }
            // 按分组key排序
            ?.entries
            ?.sortedBy { it.key }
            ?.run {
                // 转换成上课的数据格式，即 map => list
                val list = mutableListOf<CourseDetailBean>()
                // Example: with A having ids [x], B having [y, x] and C having [x], where x sorts
                // before y, the result is header x with groupId 0, then A and C, then header y
                // with groupId 1, then B.
                forEachIndexed { groupId, (key, courseDetailBeanList) ->
                    // 先添加分组头
                    list.add(
                        CourseDetailBean(
                            isHeader = true,
                            name = key,
                            groupId = groupId
                        )
                    )
                    // This changes the fetched beans in place.
                    courseDetailBeanList.forEach {
                        // 填充分组ID
                        it.groupId = groupId
                        list.add(it)
                    }
                }
                list
            }

        // The empty layout shows when the input was null or no course passed the filter.
        includeEmptyDataLayout?.visibility = if (map.isNullOrEmpty()) View.VISIBLE else View.GONE

        mFragment?.setList(currPage, map.orEmpty())
        swipeRefreshLayout?.finishRefresh()
    }
}
