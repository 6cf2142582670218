/*
 * Shows one subject's ongoing courses, or all subjects when the argument is null, in a paged
 * RecyclerView. It reports refresh and emptiness state to its host through two callback fields.
 * newInstance stores the subject in the arguments, and onResume runs the first refresh only once
 * per instance while visible. onSwipeRefresh and onLoadMore set mPage before
 * getStudentOngoingCourseList fetches; success replaces the list on page 0 and appends on later
 * pages, while failure rolls back the page. Clicks are skipped whenever noNetWorkCheck() returns
 * true.
 */
package com.xh.lkrdstu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.MyScheduleContentAdapter
import com.xh.lkrdstu.bean.SubjectInfoDTO
import com.xh.lkrdstu.manager.RecommendJumpHelper
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.lkrdstu.ui.RecommendationActivity
import com.xh.lkrdstu.ui.RecommendationToast
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.xhcore.common.util.XHActivityUtil

class MyScheduleContentFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        const val SUBJECT_INFO_DTO = "subjectInfoDTO"
        private const val TAG = "MyScheduleContentFragment"
        // The row shows a few of each list; "more" opens RecommendationActivity with the rest.
        private const val RECOMMENDATION_LIMIT = 3

        /**
         * A null subject selects the all-subjects page, the only case for which
         * getStudentOngoingCourseList also loads the recommendation row.
         */
        fun newInstance(subjectInfoDTO: SubjectInfoDTO?): MyScheduleContentFragment {
            val fragment = MyScheduleContentFragment()
            Log.d(TAG, "newInstance: fragment=$fragment subjectInfoDTO=$subjectInfoDTO")
            val bundle = Bundle()
            bundle.putParcelable(SUBJECT_INFO_DTO, subjectInfoDTO)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Zero-based page index: onSwipeRefresh resets it, onLoadMore bumps it before the request, and
     * a failed later page steps it back.
     */
    private var mPage = 0

    /**
     * Set after the first request made in onResume and cleared in onDestroy; it is public, so the
     * host can also reset it to force a reload on the next visible resume.
     */
    var isDataRequestedOnVisible = false

    /**
     * First argument is true for the all-subjects page; second is true only when page 0 came back
     * with an empty list.
     */
    var mOnTotalSubjectIsVisibility: (Boolean, Boolean) -> Unit = { _: Boolean, _: Boolean -> }

    private lateinit var recyclerView: RecyclerView
    private var mMyScheduleContentAdapter: MyScheduleContentAdapter? = null

    /**
     * Called with true when onResume starts a refresh and with false once data arrives, fails or
     * was already loaded; the default does nothing until the host assigns it.
     */
    var mOnSwipeRefreshLayoutStateObserver = { isRefresh: Boolean ->
    }

    override fun getBundleData() {}

    override fun layoutId(): Int {
        return R.layout.fragment_my_schedule_content
    }

    override fun initPresenter(): SimplePresenter? {
        return SimplePresenter()
    }

    override fun initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerViewCourse)

        mMyScheduleContentAdapter = MyScheduleContentAdapter(ArrayList())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mMyScheduleContentAdapter

        mMyScheduleContentAdapter?.setOnItemClickListener { _, _, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            // Returns early when the adapter has been cleared.
            val data = mMyScheduleContentAdapter?.data?.get(position) ?: return@setOnItemClickListener
            // item type 2 is a course entry
            if (data.itemType == 2) {
                XHActivityUtil.startActivity(
                    context, CourseDetailActivity::class.java,
                    Intent().apply {
                        putExtra("scheduleId", data.scheduleId)
                    }
                )
            }
        }
        // The adapter passes the recommendation type, which is forwarded unchanged as the
        // "recommendation_type" extra.
        mMyScheduleContentAdapter?.moreClickListener = {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                XHActivityUtil.startActivity(
                    context, RecommendationActivity::class.java,
                    Intent().apply {
                        putExtra("recommendation_type", it)
                    }
                )
            }
        }
        mMyScheduleContentAdapter?.itemClickListener = {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                RecommendJumpHelper.startPreview(context, it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(
            TAG,
            "onResume: subjectInfoDTO=${arguments?.getParcelable<SubjectInfoDTO>(SUBJECT_INFO_DTO)} " +
                    "isVisible=${isVisible} isDataRequestedOnVisible=$isDataRequestedOnVisible " +
                    "this=$this"
        )
        // Only a visible fragment drives the shared refresh indicator. Example: the first visible
        // resume shows the spinner and loads page 0; a later resume of the same instance just
        // hides the spinner without reloading.
        if (isVisible) {
            if (isDataRequestedOnVisible) {
                mOnSwipeRefreshLayoutStateObserver.invoke(false)
            } else {
                mOnSwipeRefreshLayoutStateObserver.invoke(true)
                onSwipeRefresh()
                isDataRequestedOnVisible = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(
            TAG,
            "onDestroy: subjectInfoDTO=${arguments?.getParcelable<SubjectInfoDTO>(SUBJECT_INFO_DTO)}"
        )
        isDataRequestedOnVisible = false
    }

    fun onLoadMore() {
        mPage++
        getStudentOngoingCourseList()
    }

    fun onSwipeRefresh() {
        mPage = 0
        getStudentOngoingCourseList()
    }

    private fun getStudentOngoingCourseList() {
        val subjectInfoDTO = arguments?.getParcelable<SubjectInfoDTO>(SUBJECT_INFO_DTO)
        MyScheduleReqManager.getStudentOngoingCourseList(
            mPage,
            subjectId = subjectInfoDTO?.subjectId,
            successInvoke = {
                setOnSwipeRefreshLayoutIsVisibility(subjectInfoDTO)
                if (mPage == 0) {
                    // Null content counts as not empty, so no empty view is shown and
                    // setNewInstance receives null.
                    val isListEmpty = it?.content?.isEmpty() == true
                    if (isListEmpty) {
                        mMyScheduleContentAdapter?.setEmptyView(R.layout.item_empty_course)
                    } else {
                        mMyScheduleContentAdapter?.removeEmptyView()
                    }
                    mMyScheduleContentAdapter?.setNewInstance(it?.content?.toMutableList())
                    // The "all" page carries the recommendation row.
                    if (subjectInfoDTO == null) {
                        CourseLibraryReqManger.getRecommendationList(RECOMMENDATION_LIMIT, {
                            mMyScheduleContentAdapter?.setRecommendationList(it)
                        }, RecommendationToast)
                    }
                } else {
                    // Null content on a later page leaves the list as it is, yet mPage keeps its
                    // increment.
                    if (it?.content != null) {
                        mMyScheduleContentAdapter?.addData(it.content)
                    }
                }
                mOnTotalSubjectIsVisibility.invoke(
                    subjectInfoDTO == null,
                    if (mPage == 0) {
                        it?.content?.isEmpty() == true
                    } else {
                        false
                    }
                )
            },
            failureInvoke = {
                if (mPage > 0) {
                    mPage--
                }
                setOnSwipeRefreshLayoutIsVisibility(subjectInfoDTO)
                ToastUtils.showShort(it)
            }
        )
    }

    private fun setOnSwipeRefreshLayoutIsVisibility(
        subjectInfoDTO: SubjectInfoDTO?
    ) {
        Log.d(
            TAG,
            "setOnSwipeRefreshLayoutIsVisibility: subjectInfoDTO=${subjectInfoDTO} isVisible=$isVisible"
        )
        // The spinner is hidden only while this fragment is visible, so a hidden page cannot stop
        // the indicator of the one on screen.
        if (isVisible) {
            mOnSwipeRefreshLayoutStateObserver.invoke(false)
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (action == "code_save_student_self_schedule") {
            // Only a Boolean false payload triggers a reload from page 0; true or null is ignored.
            if (obj == false) {
                onSwipeRefresh()
            }
        }
    }

}
