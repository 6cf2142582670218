/*
 * Shows the course-library screen with the xuezhilu left list and right pager, and can replace
 * that content with a purchase reminder panel. Factory overrides supply the two child fragments;
 * initView runs the base setup first, then looks up the content group, the reminder panel and two
 * message views in mRootView. The left content fragment calls setRemindLayoutVisibility when its
 * subject request fails, so initView must already have run, or the null-safe assignments change
 * nothing.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.comm.CommonCourseLibraryFragment

open class IntensivePracticeFragment2 : CommonCourseLibraryFragment() {

    private var groupLayout: Group? = null
    private var includeRemindDataLayout: ConstraintLayout? = null
    private var tvRemindMsg1: AppCompatTextView? = null
    private var tvRemindMsg2: AppCompatTextView? = null

    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_course_library
    }

    override fun initLeftContentFragment(): IntensivePracticeLeftContentFragment2 {
        return IntensivePracticeLeftContentFragment2()
    }

    override fun initRightViewPagerChildFragment(): IntensivePracticeViewPagerChildFragment2 {
        return IntensivePracticeViewPagerChildFragment2()
    }

    override fun initView() {
        super.initView()
        groupLayout = mRootView.findViewById(R.id.group_layout)
        includeRemindDataLayout = mRootView.findViewById(R.id.include_remind_data_layout)
        tvRemindMsg1 = mRootView.findViewById(R.id.tv_remind_msg1)
        tvRemindMsg2 = mRootView.findViewById(R.id.tv_remind_msg2)
    }


    // 7001 / 7002 时显示提醒布局并隐藏内容，其他情况显示内容
    fun setRemindLayoutVisibility(code: Int?) {
        // A null code or any code other than these two counts as no purchase needed, so the
        // content stays visible.
        val isNeedBuy = ((code == 7001) || code == 7002)
        groupLayout?.visibility = if (isNeedBuy) View.GONE else View.VISIBLE
        includeRemindDataLayout?.visibility = if (isNeedBuy) View.VISIBLE else View.GONE
        // Each message view tracks exactly one code, so at most one shows; for example 7002 hides
        // the group, shows the panel, hides tvRemindMsg1 and shows tvRemindMsg2.
        tvRemindMsg1?.visibility = if (code == 7001) View.VISIBLE else View.GONE
        tvRemindMsg2?.visibility = if (code == 7002) View.VISIBLE else View.GONE
    }
}
