/*
 * Shows one stage's courses as grouped rows and opens a course's detail screen when it is tapped.
 * The parent fragment feeds rows through setList, which replaces the adapter contents, and header
 * rows in that list are not clickable. A course system introduction dialog opens from a button and
 * also opens by itself in initView unless the stored preference flag is true. The stage code read
 * from the arguments in getBundleData decides whether the dialog gets the high-stage flag.
 */
package com.xh.lkrdstu.ui.xueyou

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.CourseClassifyAdapter
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment
import com.xh.lkrdstu.weiget.CourseSystemIntroduceDialog
import com.xh.lkrdstu.weiget.GroupBackgroundDecoration
import com.xh.xhcore.common.util.XHSPUtil

open class XueyouRightViewPagerChildContentFragment : CommonRightViewPagerChildContentFragment() {

    private var recyclerView: RecyclerView? = null
    private var courseClassifyAdapter: CourseClassifyAdapter? = null
    private var btnCourseSystem: ConstraintLayout? = null
    /**
     * Null when there are no arguments. If arguments exist but lack the key, Bundle.getInt returns
     * 0.
     */
    private var mStageCode: Int? = null

    override fun layoutId(): Int = R.layout.fragment_xueyou_right_view_pager_child_content

    override fun getBundleData() {
        mStageCode = arguments?.getInt("select_school_stage")
    }

    override fun initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerViewCourse)
        btnCourseSystem = mRootView.findViewById(R.id.btn_course_system)
        StatusBarUtil.setMarginWithStatusBarView(btnCourseSystem!!)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        courseClassifyAdapter = CourseClassifyAdapter(ArrayList())
        recyclerView?.apply {
            adapter = courseClassifyAdapter
            addItemDecoration(GroupBackgroundDecoration(requireContext()))
        }

        courseClassifyAdapter?.apply {
            addChildClickViewIds(R.id.item_library_course)
            // A click is dropped when the quick-click guard fires or no network is found, and
            // these checks run in that order before the item is looked up.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.item_library_course -> {
                        // 快速点击屏蔽
                        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                            return@setOnItemChildClickListener
                        }
                        // 网络状态判断
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            return@setOnItemChildClickListener
                        }

                        courseClassifyAdapter?.getItem(position)?.let {
                            // Header rows only carry a group name and group index, so only real
                            // course rows open the detail screen.
                            if (!it.isHeader) {
                                val intent = Intent(this@XueyouRightViewPagerChildContentFragment.context, NewCourseLibraryDetailActivity::class.java)
                                // The cast throws if the bean does not implement Parcelable.
                                intent.putExtra("course_detail_bean", it as Parcelable)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        }

        btnCourseSystem?.setOnClickListener {
            showCourseSystemIntroduceDialog()
        }
        // Only a stored true stops the automatic dialog, and a missing key falls back to false, so
        // the dialog shows.
        if(XHSPUtil.get(COURSE_SYSTEM_INTRODUCE_SHOWED, false) != true){
            showCourseSystemIntroduceDialog()
        }
    }

    private fun showCourseSystemIntroduceDialog() {
        CourseSystemIntroduceDialog().removeAndShowDialog(
            "CourseSystemIntroduceDialog",
            Bundle().apply {
                // Only a stage code of exactly 3 sends true, and null or any other code sends
                // false.
                putBoolean("is_high_stage", mStageCode == 3)
            },
        )
    }

    /**
     * currPage is ignored, so each call replaces the whole list with a copy instead of appending a
     * page.
     */
    override fun setList(currPage: Int, data: List<CourseDetailBean>) {
        courseClassifyAdapter?.setNewInstance(data.toMutableList())
    }

    companion object {
        const val COURSE_SYSTEM_INTRODUCE_SHOWED = "course_system_introduce_showed"
        private val TAG = "XueyouRightViewPagerChildContentFragment"
    }
}
