/*
 * Shows a left-hand subject list for the currently chosen stage, with a header button that opens a
 * popup to switch stages. A pull-to-refresh or the first load calls the overridable
 * getSubjectList. On success, the result may be regrouped so that some subjects of stage code 2
 * are merged into one entry. A default stage is then picked, and the choice is handed to
 * mOnInitContentFragmentObserver. The fragment does not apply that stage itself; the observer is
 * expected to call setNewStage and setNewSubject, which update the adapter, the header text and
 * the cached stage code that the next default-stage lookup reads.
 */
package com.xh.lkrdstu.ui.comm

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.manager.SubjectClassifyUtil
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.weiget.SwitchStageMenuPopup
import com.xh.xhcore.common.util.XHSPUtil

open class CommonLeftContentFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        private val TAG = "CommonLeftContentFragment"
        /**
         * Preference key shared by setNewStage, which writes the chosen stage code (-1 when there
         * is no stage), and getDefaultStage, which reads it back as a fallback.
         */
        private const val CACHE_STAGE_CODE_KEY = "cache_stage_code_key2"
    }

    private lateinit var btnStageSwitch: ConstraintLayout
    private lateinit var tvStageSwitch: AppCompatTextView
    private lateinit var ivStageSwitch: AppCompatImageView
    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private var mRecyclerViewHeight = 0
    protected var mSubjectItemAdapter: SubjectItemAdapter? = null
    var mCourseTypeItemId: String? = null
    /**
     * Holds the processed stage list, not the raw server result, so merged subjects appear here;
     * the stage popup builds its names from it and matches them back by stageName.
     */
    var mCourseLibraryStageList: List<CourseLibraryStage>? = null
    /**
     * Receives true when the request returned a non-empty stage list, false when it returned a
     * null or empty list, and null when the request failed.
     */
    var mOnRequestDataCallBack: ((Boolean?) -> Unit)? = null
    var mSubjectItemClickObserver: ((position: Int) -> Unit)? = null
    /**
     * Reports the stage to show and an optional subject code to preselect; a null stage is
     * possible when the list is empty or a popup name has no match.
     */
    var mOnInitContentFragmentObserver: ((courseTypeItemId: String?, currStage: CourseLibraryStage?, initSubjectCode: Int?) -> Unit)? = null

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun layoutId(): Int {
        return R.layout.fragment_common_left_content
    }

    /**
     * Views must be bound before onSwipeRefresh(true) runs at the end, because the refresh touches
     * the lateinit swipeRefreshLayout and stage-switch views.
     */
    override fun initView() {
        btnStageSwitch = mRootView.findViewById(R.id.btn_stage_switch)
        tvStageSwitch = mRootView.findViewById(R.id.tv_stage_switch)
        ivStageSwitch = mRootView.findViewById(R.id.iv_stage_switch)
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        StatusBarUtil.setMarginWithStatusBarView(btnStageSwitch)
        // 适配器初始化
        mSubjectItemAdapter = SubjectItemAdapter(ArrayList<CourseLibrarySubject>())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mSubjectItemAdapter
        recyclerView.post {
            mRecyclerViewHeight = recyclerView.height
        }
        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefresh()
            }

            override fun onLoadMore() {
            }

        })
        // Clicks are dropped when there is no network; otherwise only the position is reported,
        // and selection changes only if the observer later calls setNewSubject.
        mSubjectItemAdapter?.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            mSubjectItemClickObserver?.invoke(position)
        }
        onSwipeRefresh(true)
        btnStageSwitch.setOnClickListener {
            showSwitchStageMenuPopup(btnStageSwitch)
        }
    }

    /**
     * Popup height is the stage count times dp_64; for example, 3 named stages give 3 × dp_64.
     * Stages with a null stageName are left out of the menu.
     */
    private fun showSwitchStageMenuPopup(v: View) {
        val strings: MutableList<String> = ArrayList()
        if (null != mCourseLibraryStageList) {
            for (courseLibraryStage in mCourseLibraryStageList!!) {
                courseLibraryStage.stageName?.let { strings.add(it) }
            }
        }

        val attachPopup = SwitchStageMenuPopup(
            requireContext(),
            v
        )
        // Seeds the highlighted entry with the adapter's current stage name, so picking the
        // already-shown stage does nothing.
        attachPopup.mSelectString = mSubjectItemAdapter?.mCurrStage?.stageName ?: ""
        val popupCommon = attachPopup.initLayout2(
            Utils.getDimension(R.dimen.dp_168),
            strings.size * Utils.getDimension(R.dimen.dp_64)
            ,
            R.color.color_1A000000
        )
            .setData(strings)
        // A new choice is matched back to a stage by name and reported with a null subject code,
        // so the observer falls back to its own default subject.
        attachPopup.mOnItemSelected = { moreItem: String, position: Int ->
            if (!TextUtils.equals(attachPopup.mSelectString, moreItem)) {
                attachPopup.mSelectString = moreItem
                val findCourseLibraryStage = mCourseLibraryStageList?.find {
                    it.stageName == moreItem
                }
                mOnInitContentFragmentObserver?.invoke(
                    mCourseTypeItemId,
                    findCourseLibraryStage,
                    null,
                )
            }
        }
        popupCommon
            .setBackground(R.color.color_ffffff)
            .show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    /**
     *  刷新学段数据
     */
    fun onSwipeRefresh(isShowLoading: Boolean = false) {
        // 网络异常 return
        val noNetWorkCheck = NetWorkCheckHelper.getInstance().noNetWorkCheck()
        if (noNetWorkCheck) {
            swipeRefreshLayout.finishRefresh()
            return
        }
        if (isShowLoading) {
            swipeRefreshLayout.setRefreshing(true)
        }
        getSubjectList(
            { courseTypeItemId: String?, courseLibraryStageList: List<CourseLibraryStage>? ->
                mOnRequestDataCallBack?.invoke(courseLibraryStageList?.isNotEmpty() == true)
                var processedCourseLibraryStageList: List<CourseLibraryStage>? = courseLibraryStageList
                // At most one regrouping runs per refresh: with both hooks left at their default
                // of true, only processCourseLibraryStages applies.
                // processOtherCourseLibraryStages runs only when a subclass turns the first hook
                // off.
                if (isNeedProcessSubjectList()) {
                    processedCourseLibraryStageList = processCourseLibraryStages(courseLibraryStageList)
                } else if (isNeedProcessOtherSubjectList()) {
                    processedCourseLibraryStageList = processOtherCourseLibraryStages(courseLibraryStageList)
                }
                mCourseTypeItemId = courseTypeItemId
                // SubjectClassifyUtil receives the processed list before the fields are updated,
                // so it sees the same merged subjects as the adapter.
                SubjectClassifyUtil.setSubjectCategoryList(processedCourseLibraryStageList)
                mCourseLibraryStageList = processedCourseLibraryStageList
                // The switch arrow is shown and the button made clickable only when there are two
                // or more stages; with zero or one stage the popup cannot be opened.
                ivStageSwitch.visibility = if ((mCourseLibraryStageList?.size ?: 0) > 1) View.VISIBLE else View.GONE
                btnStageSwitch.isClickable = (mCourseLibraryStageList?.size ?: 0) > 1
                val defaultStage = getDefaultStage(processedCourseLibraryStageList)
                mOnInitContentFragmentObserver?.invoke(
                    mCourseTypeItemId,
                    defaultStage,
                    getInitSubjectCode(),
                )
                swipeRefreshLayout.finishRefresh()
            },
            { showErrorTips: Boolean, retMsg: String ->
                swipeRefreshLayout.finishRefresh()
                if (showErrorTips) {
                    ToastUtils.showShort(retMsg)
                }
                mOnRequestDataCallBack?.invoke(null)
            })
    }

    /**
     * Picks the stage in this order: a subclass-supplied init code that matches, then the
     * adapter's current stage (kept across refreshes), then the cached code, then the first entry.
     * An empty or null list yields null.
     */
    private fun getDefaultStage(processedCourseLibraryStageList: List<CourseLibraryStage>?): CourseLibraryStage? {
        // 优先使用外部传入的初始化学段，其次是当前已选中的学段、本地缓存，最后取列表中的第一个
        val hasTransitStageCode = getInitStageCode()
        if (hasTransitStageCode != null) {
            val find = processedCourseLibraryStageList?.find {
                it.stageCode == hasTransitStageCode
            }
            if (find != null) {
                return find
            }
        }
        //如果当前已经存在选中 则根据当前已选中数据更新
        val find2 = processedCourseLibraryStageList?.find {
            it.stageCode == mSubjectItemAdapter?.mCurrStage?.stageCode
        }
        if (find2 != null) {
            return find2
        }
        // The -1 default matches no stage unless a stage really has code -1, so a missing cache
        // falls through to the first entry.
        val cacheStageCode = XHSPUtil.get<Int>(CACHE_STAGE_CODE_KEY, -1)
        Log.d(TAG, "getDefaultStage: cacheStageCode=$cacheStageCode")
        val find1 = processedCourseLibraryStageList?.find {
            it.stageCode == cacheStageCode
        }
        if (find1 == null) {
            return processedCourseLibraryStageList?.firstOrNull()
        }
        return find1
    }

    /**
     * Only stages with stageCode 2 change. Their subjects with a code above 3, where a null code
     * counts as 0, are folded into one subject with code 666. For example, codes [1, 2, 4, 5]
     * become a merged subject with subjectCodeString "4,5", and after sorting the list is [2, 666,
     * 1].
     */
    private fun processCourseLibraryStages(originalList: List<CourseLibraryStage>?): List<CourseLibraryStage>? {
        if (originalList == null) return null

        return originalList.map { stage ->
            // 尝试处理学段的逻辑
            if (stage.stageCode == 2) {
                val subjectList = stage.subjectList ?: mutableListOf()

                // 根据规则分离科目
                val (otherSubjects, normalSubjects) = subjectList.partition { subject ->
                    (subject.subjectCode ?: 0) > 3
                }

                // 处理非常规科目列表
                if (otherSubjects.isNotEmpty()) {
                    // 合并classifyList
                    val mergedClassifyList =
                        otherSubjects.flatMapTo(mutableListOf()) { it.classifyList ?: emptyList() }

                    // 创建合并后的新科目
                    val mergedSubject = CourseLibrarySubject(
                        classifyList = mergedClassifyList,
                        subjectName = "科学",
                        subjectCode =
                            666,                   // 指定新的科目代码
                        isHeader = false,
                        subjectCodeString =
                            otherSubjects.mapNotNull { it.subjectCode }.joinToString(",") // 记录合并的科目代码
                    )

                    // 将合并后的科目加入普通科目列表，并按照规则排序
                    val updatedSubjectList = sortSubjects((normalSubjects + mergedSubject).toMutableList())

                    // 返回更新后的学段
                    stage.copy(subjectList = updatedSubjectList)
                } else {
                    // 没有符合规则的科目，直接返回原始数据
                    stage
                }
            } else {
                // 非指定学段或数据异常时直接返回原始数据
                stage
            }
        }
    }

    /**
     * Same regrouping as processCourseLibraryStages, but the subjects are chosen by their
     * helper-mapped name equalling "其他" and are merged under code 888. sortSubjects does not
     * single out 888, so the merged entry stays last among the remaining subjects.
     */
    private fun processOtherCourseLibraryStages(originalList: List<CourseLibraryStage>?): List<CourseLibraryStage>? {
        if (originalList == null) return null

        return originalList.map { stage ->
            // 尝试处理学段的逻辑
            if (stage.stageCode == 2) {
                val subjectList = stage.subjectList ?: mutableListOf()

                // 根据规则分离科目
                val (otherSubjects, normalSubjects) = subjectList.partition { subject ->
                    TextUtils.equals(
                        "其他",
                        SubjectIconHelper.getSubjectNameBySubjectCode(subject.subjectCode),
                    )
                }

                // 处理非常规科目列表
                if (otherSubjects.isNotEmpty()) {
                    // 合并classifyList
                    val mergedClassifyList =
                        otherSubjects.flatMapTo(mutableListOf()) { it.classifyList ?: emptyList() }

                    // 创建合并后的新科目
                    val mergedSubject = CourseLibrarySubject(
                        classifyList = mergedClassifyList,
                        subjectName = "其他",
                        subjectCode =
                            888,                   // 指定新的科目代码
                        isHeader = false,
                        subjectCodeString =
                            otherSubjects.mapNotNull { it.subjectCode }.joinToString(",") // 记录合并的科目代码
                    )

                    // 将合并后的科目加入普通科目列表，并按照规则排序
                    val updatedSubjectList = sortSubjects((normalSubjects + mergedSubject).toMutableList())

                    // 返回更新后的学段
                    stage.copy(subjectList = updatedSubjectList)
                } else {
                    // 没有符合规则的科目，直接返回原始数据
                    stage
                }
            } else {
                // 非指定学段或数据异常时直接返回原始数据
                stage
            }
        }
    }

    /**
     * Moves code 2 to the front and code 666 right after it, keeping the others in input order.
     * Any further subjects with code 2 or 666 beyond the first are dropped by the filter.
     */
    private fun sortSubjects(subjects: List<CourseLibrarySubject>): MutableList<CourseLibrarySubject> {
        // 找出符合条件的科目
        val specialSubject = subjects.find { it.subjectCode == 2 }
        val mergedSubject = subjects.find { it.subjectCode == 666 }

        // 过滤掉特殊科目的剩余列表
        val otherSubjects = subjects.filter { it.subjectCode != 2 && it.subjectCode != 666 }

        // 构建排序结果
        val result = mutableListOf<CourseLibrarySubject>()
        specialSubject?.let { result.add(it) }
        mergedSubject?.let { result.add(it) }         // 科学
        result.addAll(otherSubjects)           // 其他科目保持原序
        return result
    }

    /**
     * 初始化的阶段
     */
    fun setNewStage(currStage: CourseLibraryStage?, initSubjectCode: Int? = null) {
        mSubjectItemAdapter?.mCurrStage = currStage
        mSubjectItemAdapter?.run {
            mCurrSubject = if (initSubjectCode == null || initSubjectCode == 0) {
                currStage?.subjectList?.firstOrNull()
            } else {
                currStage?.subjectList?.find {
                    it.subjectCode == initSubjectCode
                }
            }
        }
        val currStageCode = currStage?.stageCode?: -1
        // Persisting the code here is what lets getDefaultStage restore this stage on a later
        // refresh when no init code or current stage matches.
        XHSPUtil.put(CACHE_STAGE_CODE_KEY, currStageCode)
        tvStageSwitch.text = currStage?.stageName
        // setNewInstance runs after mCurrSubject is set, so the rebind already highlights the
        // chosen subject.
        mSubjectItemAdapter?.setNewInstance(currStage?.subjectList?.toMutableList())
    }

    /**
     * 选中科目
     */
    fun setNewSubject(currSubject: CourseLibrarySubject?) {
        // notifyDataSetChanged rebinds every row, because the highlight and icon depend on
        // comparing each row with mCurrSubject.
        mSubjectItemAdapter?.mCurrSubject = currSubject
        mSubjectItemAdapter?.notifyDataSetChanged()
    }

    override fun getBundleData() {
        //nothing
    }

    protected open fun isNeedProcessSubjectList(): Boolean {
        return true
    }

    protected open fun isNeedProcessOtherSubjectList(): Boolean {
        return true
    }

    /**
     * The default does nothing and calls neither callback, so finishRefresh is never reached from
     * it. Subclasses must call exactly one of the two lambdas for the refresh to complete.
     */
    protected open fun getSubjectList(
        successInvoke: (courseTypeItemId: String?, courseLibraryStageList: List<CourseLibraryStage>?) -> Unit,
        failureInvoke: (showErrorTips: Boolean, retMsg: String) -> Unit
    ) {
        // nothing
    }

    /**
     * A non-null value takes priority in getDefaultStage only when a stage with that code exists
     * in the processed list.
     */
    protected open fun getInitStageCode(): Int? {
        return null
    }

    protected open fun getInitSubjectCode(): Int? {
        return null
    }

    /**
     * Inner class, so it can use the fragment's members. The selection state lives here and is
     * written only by setNewStage and setNewSubject.
     */
    inner class SubjectItemAdapter(data: MutableList<CourseLibrarySubject>) :
        BaseQuickAdapter<CourseLibrarySubject, BaseViewHolder>(
            R.layout.layout_item_subject,
            data
        ) {
        var mCurrStage: CourseLibraryStage? = null
        var mCurrSubject: CourseLibrarySubject? = null

        protected override fun convert(holder: BaseViewHolder, item: CourseLibrarySubject) {
            holder.setBackgroundResource(
                R.id.item_subject_layout,
                R.drawable.shape_item_subject_background_color_select
            )
            // Selection is matched by subjectCode rather than by identity, so two rows with the
            // same code, or a null code on both sides, would both show as selected.
            val isCurrSubject = mCurrSubject?.subjectCode == item.subjectCode
            holder.getView<View>(R.id.item_subject_layout).isSelected = isCurrSubject
            holder.setImageResource(
                R.id.subject_icon,
                SubjectIconHelper.getSubjectIconBySubjectType(item.subjectCode, isCurrSubject)
            )
            holder.getView<AppCompatTextView>(R.id.subject_name).run {
                isSelected = isCurrSubject
                // The label comes from the helper's code-to-name lookup, not from
                // item.subjectName, so the names set on merged subjects are not what is displayed.
                text= SubjectIconHelper.getSubjectNameBySubjectCode(item.subjectCode)
            }
        }
    }
}
