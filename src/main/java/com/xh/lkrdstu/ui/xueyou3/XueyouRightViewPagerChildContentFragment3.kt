/*
 * Shows one page of course items in a five-column grid and handles taps and long presses on each
 * item's content view. initView builds the RecyclerView and a CourseClassifyAdapter3, made with
 * the isPersonal flag and an empty list, so rows arrive only through setList. A tap opens the
 * course detail screen with the tapped bean. A long press moves the adapter's editing marker,
 * mEditingCourseNo, to the pressed course.
 */
package com.xh.lkrdstu.ui.xueyou3

import android.content.Intent
import android.os.Parcelable

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment

class XueyouRightViewPagerChildContentFragment3(private var isPersonal: Boolean? = null) :
    CommonRightViewPagerChildContentFragment() {
    companion object {
        private const val TAG = "XueyouRightViewPagerChildContentFragment3"
        const val COURSE_SYSTEM_INTRODUCE_SHOWED = "course_system_introduce_showed"
    }

    private var mStageCode: Int? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCourseLibraryAdapter: CourseClassifyAdapter3? = null

    override fun layoutId(): Int {
        return R.layout.fragment_xueyou_right_view_pager_child_content3
    }


    override fun getBundleData() {
        // This stays null when no arguments were set; if there are arguments but no such key,
        // getInt yields 0.
        mStageCode = this.arguments?.getInt("select_school_stage")
    }

    override fun initView() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = GridLayoutManager(context, 5)
        mCourseLibraryAdapter = CourseClassifyAdapter3(isPersonal, mutableListOf())
        mRecyclerView?.adapter = mCourseLibraryAdapter
        // Only cl_item_content is registered, so the listeners below fire only for that child
        // view.
        mCourseLibraryAdapter?.addChildClickViewIds(R.id.cl_item_content)
        mCourseLibraryAdapter?.setOnItemChildClickListener { _, view, position ->
            val bean = mCourseLibraryAdapter?.getItem(position)
            when (view.id) {
                R.id.cl_item_content -> {
                    // If either helper returns true, the tap is dropped before any activity is
                    // started.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemChildClickListener
                    val intent = Intent(context, NewCourseLibraryDetailActivity::class.java)
                    // The bean from getItem is sent as a Parcelable extra under the key
                    // course_detail_bean.
                    intent.putExtra("course_detail_bean", bean as Parcelable?)
                    startActivity(intent)
                }
            }
        }
        mCourseLibraryAdapter?.setOnItemChildLongClickListener { _, childView, position ->
            when (childView.id) {
                R.id.cl_item_content -> {
                    val nowItem = mCourseLibraryAdapter?.getItem(position)
                    mCourseLibraryAdapter?.let {
                        // refresh the previously edited item, then mark the pressed one as editing
                        val oldPosition = it.data.indexOfFirst { courseDetailBean ->
                            courseDetailBean.courseNo == it.mEditingCourseNo
                        }
                        // indexOfFirst gives -1 when no row matches the current mEditingCourseNo;
                        // otherwise both the old row and the pressed row are rebound against the
                        // new value.
                        mCourseLibraryAdapter?.notifyItemChanged(oldPosition)
                        it.mEditingCourseNo = nowItem?.courseNo
                        mCourseLibraryAdapter?.notifyItemChanged(position)
                    }
                }

            }
            // Returning true reports the long press as handled.
            return@setOnItemChildLongClickListener true
        }
    }

    override fun setList(currPage: Int, data: List<CourseDetailBean>) {
        // Page 0 replaces the adapter's list with a copy of data, and any other page appends to
        // it. For example, page 0 with 3 items and then page 1 with 2 items leaves 5 rows.
        if (currPage == 0) {
            mCourseLibraryAdapter?.setNewInstance(data.toMutableList())
        } else {
            mCourseLibraryAdapter?.addData(data ?: mutableListOf())
        }
    }
}
