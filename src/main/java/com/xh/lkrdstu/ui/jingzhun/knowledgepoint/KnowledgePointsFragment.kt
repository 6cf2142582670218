/*
 * Shows a course library page by giving the shared base a left list fragment and a right pager
 * child fragment, and swaps its normal content for a reminder panel when told of code 7001 or
 * 7002. initView looks up the four views that setRemindLayoutVisibility toggles. Because those
 * fields start null and are used through safe calls, a visibility call made before initView
 * changes nothing.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.comm.CommonCourseLibraryFragment

/**
 * 课程库——知识点讲解
 */
class KnowledgePointsFragment : CommonCourseLibraryFragment() {

    private var groupLayout: Group? = null

    private var includeRemindDataLayout: ConstraintLayout? = null

    private var tvRemindMsg1: AppCompatTextView? = null

    private var tvRemindMsg2: AppCompatTextView? = null

    override fun layoutId(): Int {
        return R.layout.fragment_knowledge_points
    }

    override fun initLeftContentFragment(): KnowledgePointsLeftContentFragment {
        return KnowledgePointsLeftContentFragment()
    }

    override fun initRightViewPagerChildFragment(): KnowledgeRightViewPagerChildFragment {
        return KnowledgeRightViewPagerChildFragment()
    }

    override fun initView() {
        super.initView()
        // The lookups read from mRootView, so it must already hold the inflated layout when
        // initView runs.
        groupLayout = mRootView.findViewById(R.id.group_layout)
        includeRemindDataLayout = mRootView.findViewById(R.id.include_remind_data_layout)
        tvRemindMsg1 = mRootView.findViewById(R.id.tv_remind_msg1)
        tvRemindMsg2 = mRootView.findViewById(R.id.tv_remind_msg2)
    }

    /**
     * For 7001 or 7002, the content group is hidden and the reminder panel is shown with only the
     * matching message; any other code, null included, does the reverse and hides both messages.
     * Example: 7002 gives group GONE, panel VISIBLE, msg1 GONE, msg2 VISIBLE.
     */
    fun setRemindLayoutVisibility(code: Int?) {
        val visibility = code == 7001 || code == 7002
        groupLayout?.visibility = if (visibility) View.GONE else View.VISIBLE
        includeRemindDataLayout?.visibility = if (visibility) View.VISIBLE else View.GONE
        tvRemindMsg1?.visibility = if (code != null && code == 7001) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvRemindMsg2?.visibility = if (code != null && code == 7002) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
