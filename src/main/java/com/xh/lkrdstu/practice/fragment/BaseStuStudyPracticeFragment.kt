/*
 * Base class for the study-practice tabs. The companion factory picks a concrete tab fragment from
 * a type constant. The shared properties read the tab bean, the selected knowledge item and the
 * chapter list from the hosting StuStudyPracticeActivity on every access. Nothing is cached, so a
 * fragment that is not attached to that activity gets null values or an empty list. Subclasses
 * supply their type constant and their own reload logic in refreshData.
 */
package com.xh.lkrdstu.practice.fragment

import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.practice.StuStudyPracticeActivity
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean

abstract class BaseStuStudyPracticeFragment :
    BaseFragment<ISimpleView, SimplePresenter>(),
    ISimpleView {
    companion object {
        private val TAG = "BaseStuStudyPracticeFragment"
        fun newInstance(args: String?, type: Int): BaseStuStudyPracticeFragment {
            // Any type other than the three listed constants falls back to the error-practice tab.
            return when (type) {
                StuStudyPracticeActivity.TYPE_STU_STUDY_ERROR_PRACTICE -> StuStudyErrorPracticeFragment().apply { }
                StuStudyPracticeActivity.TYPE_WEAK_POINT_PRACTICE -> WeakPointPracticeFragment().apply {}
                StuStudyPracticeActivity.TYPE_STU_STUDY_VIDEO -> StuStudyVideoFragment().apply {}
                else -> StuStudyErrorPracticeFragment().apply { }
            }
        }
    }


    val practiceTabBean: StuPracticeItemTabBean?
        get() = (activity as? StuStudyPracticeActivity)?.stuPracticeItemTabBean

    val currentSelectedKnowledgeFlowItemBean: KnowledgeFlowItemBean?
        get() = (activity as? StuStudyPracticeActivity)?.currentSelectedKnowledgeFlowItemBean

    /**
     * When the fragment is detached or hosted by another activity, this yields an empty list
     * rather than null, so callers only need to check for emptiness.
     */
    val chapterDataList: List<KnowledgeFlowItemBean>
        get() = (activity as? StuStudyPracticeActivity)?.chapterDataList ?: arrayListOf()


    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
    }

    override fun initView() {
    }

    protected abstract fun getType(): Int

    abstract fun refreshData()

}
