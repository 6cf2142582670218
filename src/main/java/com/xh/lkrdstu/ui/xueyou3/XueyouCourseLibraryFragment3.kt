/*
 * Specializes the shared course-library fragment by pager position: position 0 makes the left and
 * right child fragments personal, and any other position makes them non-personal. The data
 * callback switches between the empty layout and the content group. It also shows or hides the
 * host activity's course system button, so the fragment must be hosted by
 * XueyouCourseLibraryActivity3.
 */
package com.xh.lkrdstu.ui.xueyou3

import android.view.View
import androidx.constraintlayout.widget.Group
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.xueyou.XueyouCourseLibraryFragment

class XueyouCourseLibraryFragment3 : XueyouCourseLibraryFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_common_course_library3
    }

    private var mFragmentPosition: Int? = null

    override fun getBundleData() {
        // Null arguments leave this null, which counts as non-personal.
        mFragmentPosition = arguments?.getInt("args_fragment_position")
    }

    override fun initLeftContentFragment(): XueyouLeftContentFragment3 {
        return XueyouLeftContentFragment3(mFragmentPosition == 0)
    }

    override fun initRightViewPagerChildFragment(): XueyouRightViewPagerChildFragment3 {
        return XueyouRightViewPagerChildFragment3(mFragmentPosition == 0)
    }

    override fun onRequestDataCallBack(dataIsNotEmpty: Boolean?) {
        if (dataIsNotEmpty == true) {
            includeEmptyDataLayout?.visibility = View.GONE
            (findViewById(R.id.group_layout) as Group?)?.visibility = View.VISIBLE
        } else {
            includeEmptyDataLayout?.visibility = View.VISIBLE
            (findViewById(R.id.group_layout) as Group?)?.visibility = View.INVISIBLE
            // Tapping the empty layout asks the left fragment to refresh.
            includeEmptyDataLayout?.setOnClickListener {
                fragmentLeft.onSwipeRefresh(true)
            }
        }
        (requireActivity() as XueyouCourseLibraryActivity3).btnCourseSystem?.visibility =
            if (dataIsNotEmpty == true) View.VISIBLE else View.GONE
    }

}
