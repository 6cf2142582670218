/*
 * Shows a five-column grid of courses that can be filtered by stage, subject, series and search
 * text, in one of two modes chosen by the position argument. Position 0 lists bought courses
 * through XueyouReqManager and allows pin toggling and long-press editing; any other position
 * lists the whole library through CourseLibraryReqManger. initView binds the views, adapter and
 * listeners and fetches the filter lists once. Each filter popup, search edit and pull gesture
 * ends in onSwipeRefresh, which resets or advances mCurrPage and sends the request. The success
 * and failure callbacks then replace or append adapter data and toggle the empty layout; failure
 * on a later page rolls mCurrPage back.
 */
package com.xh.lkrdstu.ui.xueyou2

import android.animation.ObjectAnimator
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibraryClassify
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.weiget.SwitchStageMenuPopup
import com.xh.xhcore.common.util.XHKeyBoardUtil

/**
 * Describe:我的课程库
 */
class XueyouCourseLibraryFragment2 : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {
    companion object {
        private val TAG = XueyouCourseLibraryFragment2::class.simpleName

        /**
         * Argument key read in getBundleData; the value 0 selects the bought-course mode, and any
         * other value selects the all-courses mode.
         */
        const val ARGS_FRAGMENT_POSITION: String = "args_fragment_position"

        /**
         * Page size is passed only to the all-courses request; the bought-course request is sent
         * without it.
         */
        const val ONE_PAGE_SIZE: Int = 100
    }

    override fun layoutId(): Int {
        return R.layout.fragment_xueyou_course_library2
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**“我的课程库”tab页位置：0-默认当前显示*/
    private var mFragmentPosition: Int? = null


    private var mBtnStageSwitch: ConstraintLayout? = null//btn_stage_switch 学段切换按钮
    private var mTvStageSwitch: TextView? = null //tv_stage_switch 学段切换提示语
    private var mIvStageSwitch: ImageView? = null //iv_stage_switch 学段切换箭头

    private var mBtnSubjectSwitch: ConstraintLayout? = null//btn_subject_switch 科目切换按钮
    private var mTvSubjectSwitch: TextView? = null //tv_subject_switch 科目切换提示语
    private var mIvSubjectSwitch: ImageView? = null //iv_subject_switch 科目切换箭头

    private var mBtnSeriesSwitch: ConstraintLayout? = null//btn_series_switch 系列切换按钮
    private var mTvSeriesSwitch: TextView? = null //tv_series_switch 系列切换提示语
    private var mIvSeriesSwitch: ImageView? = null //iv_series_switch 系列切换箭头

    private var mClSearch: ConstraintLayout? = null//cl_search 搜索栏
    private var mEditText: EditText? = null //edit_text
    private var mBtnClearSearch: ImageView? = null //btn_clear_search “清除”按钮
    private var mBtnSearch: ImageView? = null //btn_search “搜索”按钮

    /**
     * 下拉刷新
     */
    private var mSwipeRefreshLayout: SimpleRefreshLayout? = null

    private var mRecyclerView: RecyclerView? = null

    /*列表为空布局*/
    private var mIncludeEmptyDataLayout: ConstraintLayout? = null

    /**
     * Bundle.getInt yields 0 when the key is absent, but null when there are no arguments at all;
     * null is not 0, so such a fragment runs in all-courses mode.
     */
    override fun getBundleData() {
        mFragmentPosition = arguments?.getInt(ARGS_FRAGMENT_POSITION)
    }

    override fun initView() {
        mBtnStageSwitch = mRootView.findViewById(R.id.btn_stage_switch)
        mTvStageSwitch = mRootView.findViewById(R.id.tv_stage_switch)
        mIvStageSwitch = mRootView.findViewById(R.id.iv_stage_switch)

        mBtnSubjectSwitch = mRootView.findViewById(R.id.btn_subject_switch)
        mTvSubjectSwitch = mRootView.findViewById(R.id.tv_subject_switch)
        mIvSubjectSwitch = mRootView.findViewById(R.id.iv_subject_switch)

        mBtnSeriesSwitch = mRootView.findViewById(R.id.btn_series_switch)
        mTvSeriesSwitch = mRootView.findViewById(R.id.tv_series_switch)
        mIvSeriesSwitch = mRootView.findViewById(R.id.iv_series_switch)

        mClSearch = mRootView.findViewById(R.id.cl_search)
        mEditText = mRootView.findViewById(R.id.edit_text)
        mBtnClearSearch = mRootView.findViewById(R.id.btn_clear_search)
        mBtnSearch = mRootView.findViewById(R.id.btn_search)

        mSwipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mIncludeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)
        // The adapter starts with an empty list, and rows arrive only through onSuccessCallback.
        mRecyclerView?.layoutManager = GridLayoutManager(context, 5)
        mCourseLibraryAdapter = CourseLibraryAdapter(mFragmentPosition,ArrayList());
        mRecyclerView?.adapter = mCourseLibraryAdapter

        mCourseLibraryAdapter?.addChildClickViewIds(R.id.cl_item_content)
        // Top-control clicks and long presses are registered only in bought-course mode, so
        // pinning and the editing state can occur only there.
        if (mFragmentPosition == 0) {
            mCourseLibraryAdapter?.addChildClickViewIds(R.id.cl_top_control)
            mCourseLibraryAdapter?.addChildLongClickViewIds(R.id.cl_item_content)
        }
        mCourseLibraryAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = mCourseLibraryAdapter?.getItem(position)
            when (view.id) {
                R.id.cl_item_content -> {
                    // A rapid repeat tap is dropped first, then the tap is dropped if there is no
                    // network, so no detail screen opens offline.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener

                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemChildClickListener

                    val intent =
                        Intent(this.context, NewCourseLibraryDetailActivity::class.java).apply {
                            putExtra("course_detail_bean", item)
                        }
                    startActivity(intent)

                }
                R.id.cl_top_control -> {
                    // Toggles the pin weight: a course at 100 is sent 0, and any other value,
                    // including null, is sent 100. On success the editing mark is cleared and page
                    // 0 is reloaded with the spinner shown, so the list reflects the new order.
                    XueyouReqManager.setCourseBoughWeight(XueyouReqManager.SetWeightReqBean(
                        item?.courseNo,if(item?.weight == 100) 0 else 100)
                        , {
                            mCourseLibraryAdapter?.mEditingCourseNo = null
                            onSwipeRefresh(true, true)
                        },
                        {
                            ToastUtils.showShort(it)
                        }
                    )
                }
                else -> {}
            }
        }

        // Long press moves the single editing mark to the pressed course. The row that held the
        // mark before is redrawn as well as the new one, so only one row shows the edit state.
        // Returning true consumes the press, so no click follows.
        mCourseLibraryAdapter?.setOnItemChildLongClickListener { _, view, position ->
            // 长按事件
            when (view.id) {
                R.id.cl_item_content -> {
                    val adapter = mCourseLibraryAdapter
                    val item = adapter?.getItem(position)
                    adapter?.let {
                        val oldPos = it.data.indexOfFirst { oldItem ->
                            oldItem.courseNo == it.mEditingCourseNo
                        }
                        mCourseLibraryAdapter?.notifyItemChanged(oldPos)
                        it.mEditingCourseNo = item?.courseNo
                        mCourseLibraryAdapter?.notifyItemChanged(position)
                    }
                }
                else -> {}
            }
            true
        }

        // A pull checks the network itself and clears the spinner, because onSwipeRefresh calls
        // finishRefresh rather than resetting isRefreshing. Load-more goes straight to the next
        // page.
        mSwipeRefreshLayout?.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    mSwipeRefreshLayout?.isRefreshing = false
                    return
                }
                onSwipeRefresh(false, true)
            }

            override fun onLoadMore() {
                onSwipeRefresh(false, false)
            }
        })

        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every keystroke swaps the clear and search icons and reloads page 0 without the
            // spinner, so each character typed sends a new request with the current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mEditText?.text?.toString()?.isNotEmpty() == true) {
                    mBtnClearSearch?.visibility = View.VISIBLE
                    mBtnSearch?.visibility = View.INVISIBLE
                } else {
                    mBtnClearSearch?.visibility = View.INVISIBLE
                    mBtnSearch?.visibility = View.VISIBLE
                }
                onSwipeRefresh(false, true)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //获取课程库列表所需的分类列表数据
        XueyouReqManager.getCourseLibraryClassifyList(
            {
                // Each list gets a "全部" entry at index 0 with a null code, so choosing it clears
                // that filter and the label falls back to its placeholder. If this request fails,
                // the data stays null and every popup opens with an empty list.
                mCourseLibraryClassifyData = it
                mCourseLibraryClassifyData?.stageList?.add(0, CourseLibraryStage(null, "全部", null))
                mCourseLibraryClassifyData?.subjectList?.add(0, CourseLibrarySubject(subjectCode = null, subjectName = "全部", isHeader = false))
                mCourseLibraryClassifyData?.classifyList?.add(0, CourseLibraryClassify(null, null, "全部"))
            },
            {
                ToastUtils.showShort(it)
            }
        )

        //切换学段
        mBtnStageSwitch?.setOnClickListener {
            showSwitchStageMenuPopup(it)
        }

        //切换学科
        mBtnSubjectSwitch?.setOnClickListener {
            showSwitchSubjectMenuPopup(it)
        }

        //切换系列
        mBtnSeriesSwitch?.setOnClickListener {
            showSwitchSeriesMenuPopup(it)
        }

        // Tapping outside the search field hides the keyboard.
        mRootView?.setOnClickListener {
            XHKeyBoardUtil.closeKeybord(mEditText, requireContext())
        }

        mBtnClearSearch?.setOnClickListener {
            mEditText?.setText("")
            onSwipeRefresh(false, true)
        }

        // The field starts empty, so the search icon is shown and the clear icon is hidden,
        // matching what onTextChanged would set.
        mBtnClearSearch?.visibility = View.INVISIBLE
        mBtnSearch?.visibility = View.VISIBLE
    }

    /**
     * Names are taken in list order and null names are dropped. The popup height is capped at six
     * rows: 9 entries give 6 × dp_64, and 3 entries give 3 × dp_64. A pick is matched back to a
     * series by name with firstOrNull, so duplicate names resolve to the first. Picking the series
     * that is already selected does nothing.
     */
    private fun showSwitchSeriesMenuPopup(v: View) {
        val dataList: MutableList<String> =
            mCourseLibraryClassifyData?.classifyList?.mapNotNull { it.itemName }?.toMutableList() ?: mutableListOf()
        SwitchStageMenuPopup(requireContext(), v).apply {
            mSelectString = mCurrSeries?.itemName ?: "全部"
            initLayout2(
                width = Utils.getDimension(R.dimen.dp_168),
                height = Utils.getDimension(R.dimen.dp_64) * dataList.size.coerceAtMost(6),
                borderColor = R.color.color_1A000000
            ).setData(dataList)
                .apply {
                    mOnItemSelected = { moreItem, _ ->
                        if (!TextUtils.equals(mSelectString, moreItem)) {
                            mSelectString = moreItem
                            mCurrSeries = mCourseLibraryClassifyData?.classifyList?.firstOrNull { feel -> feel.itemName == moreItem }
                            updateNewSeries()
                            onSwipeRefresh(true, true)
                        }
                    }
                }
                .setBackground(R.color.color_ffffff)
                .show((activity as BaseActivity<*, *>?)?.mPoint)

            // The arrow turns up while the popup is open and back down on dismiss; this relies on
            // initView having bound the arrow view.
            rotateArrow(mIvSeriesSwitch!!, true)
            mOnDialogDismiss = {
                rotateArrow(mIvSeriesSwitch!!, false)
            }
        }
    }

    private fun updateNewSeries() {
        // The "全部" entry has a null itemId, so picking it restores the "系列" placeholder.
        mTvSeriesSwitch?.text = if (mCurrSeries?.itemId == null) "系列" else mCurrSeries?.itemName
    }

    /**
     * Works the same way as the series popup, but over subjects, with the selection stored in
     * mCurrSubject.
     */
    private fun showSwitchSubjectMenuPopup(v: View) {
        val dataList: MutableList<String> =
            mCourseLibraryClassifyData?.subjectList?.mapNotNull { it.subjectName }?.toMutableList() ?: mutableListOf()
        SwitchStageMenuPopup(requireContext(), v).apply {
            mSelectString = mCurrSubject?.subjectName ?: "全部"
            initLayout2(
                width = Utils.getDimension(R.dimen.dp_168),
                height = Utils.getDimension(R.dimen.dp_64) * dataList.size.coerceAtMost(6),
                borderColor = R.color.color_1A000000
            ).setData(dataList)
                .apply {
                    mOnItemSelected = { moreItem, _ ->
                        if (!TextUtils.equals(mSelectString, moreItem)) {
                            mSelectString = moreItem
                            mCurrSubject = mCourseLibraryClassifyData?.subjectList?.firstOrNull { feel -> feel.subjectName == moreItem }
                            updateNewSubject()
                            onSwipeRefresh(true, true)
                        }
                    }
                }
                .setBackground(R.color.color_ffffff)
                .show((activity as BaseActivity<*, *>?)?.mPoint)

            rotateArrow(mIvSubjectSwitch!!, true)
            mOnDialogDismiss = {
                rotateArrow(mIvSubjectSwitch!!, false)
            }
        }
    }

    private fun updateNewSubject() {
        // A null subjectCode, as in the prepended "全部" entry, restores the "学科" placeholder.
        mTvSubjectSwitch?.text = if (mCurrSubject?.subjectCode == null) "学科" else mCurrSubject?.subjectName
    }

    /**
     * Works the same way as the series popup, but over stages, with the selection stored in
     * mCurrStage.
     */
    private fun showSwitchStageMenuPopup(v: View) {
        val dataList: MutableList<String> =
            mCourseLibraryClassifyData?.stageList?.mapNotNull { it.stageName }?.toMutableList() ?: mutableListOf()
        SwitchStageMenuPopup(requireContext(), v).apply {
            mSelectString = mCurrStage?.stageName ?: "全部"
            initLayout2(
                width = Utils.getDimension(R.dimen.dp_168),
                height = Utils.getDimension(R.dimen.dp_64) * dataList.size.coerceAtMost(6),
                borderColor = R.color.color_1A000000
            ).setData(dataList)
                .apply {
                    mOnItemSelected = { moreItem, _ ->
                        if (!TextUtils.equals(mSelectString, moreItem)) {
                            mSelectString = moreItem
                            mCurrStage = mCourseLibraryClassifyData?.stageList?.firstOrNull { feel -> feel.stageName == moreItem }
                            updateNewStage()
                            onSwipeRefresh(true, true)
                        }
                    }
                }
                .setBackground(R.color.color_ffffff)
                .show((activity as BaseActivity<*, *>?)?.mPoint)
            rotateArrow(mIvStageSwitch!!, true)
            mOnDialogDismiss = {
                rotateArrow(mIvStageSwitch!!, false)
            }
        }
    }

    private fun updateNewStage() {
        // A null stageCode, as in the prepended "全部" entry, restores the "学段" placeholder.
        mTvStageSwitch?.text = if (mCurrStage?.stageCode == null) "学段" else mCurrStage?.stageName
    }


    internal var mCourseLibraryAdapter: CourseLibraryAdapter? = null
    /**
     * Filled once by initView's request and includes the prepended "全部" entries; the popups read
     * their names and the selections point into these lists.
     */
    internal var mCourseLibraryClassifyData: XueyouReqManager.CourseLibraryClassifyData? = null

    /**
     * Zero-based page index shared by the request and both callbacks; 0 means the result replaces
     * the list instead of being appended.
     */
    private var mCurrPage = 0
    /**
     * A null stage, subject or series, or the "全部" entry with its null code, sends a null filter
     * value.
     */
    var mCurrStage: CourseLibraryStage? = null
    internal var mCurrSubject: CourseLibrarySubject? = null
    internal var mCurrSeries: CourseLibraryClassify? = null

    /**
     * Ensures the automatic first load happens only once, whichever of the two hooks below sees
     * the fragment resumed and visible first.
     */
    private var isDataLoaded = false

    /**
     * Covers the case where the fragment becomes visible after it is already resumed; onResume
     * covers the case where it is visible before it resumes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            // 如果 Fragment 初次进入且可见，加载数据并设置标志位
            onSwipeRefresh(false, true)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            // 如果 Fragment 初次进入且可见，加载数据并设置标志位
            onSwipeRefresh(false, true)
            isDataLoaded = true
        }
    }

    /**
     * 下拉刷新逻辑
     */
    internal fun onSwipeRefresh(isShowRefresh: Boolean, isSwipeRefresh: Boolean) {
        // Offline, the spinner is stopped and mCurrPage is left untouched, so the next attempt
        // asks for the same page.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mSwipeRefreshLayout?.finishRefresh()
            return
        }
        if (isShowRefresh)
            mSwipeRefreshLayout?.isRefreshing = true
        // A refresh restarts at page 0; load-more increments the page, so from page 2 the next
        // request asks for page 3.
        if (isSwipeRefresh)
            mCurrPage = 0
        else
            mCurrPage++
        if (mFragmentPosition == 0) {// 我的课程库
            // Bought-course mode passes the codes and the search text directly. A null failure
            // message becomes an empty string before it reaches the toast.
            XueyouReqManager.getCourseBoughtList(
                mCurrPage,
                mCurrStage?.stageCode,
                mCurrSubject?.subjectCode,
                mCurrSeries?.itemId,
                mEditText?.text?.toString(),

                successInvoke = {
                    onSuccessCallback(it?.filterNotNull())
                }, failureInvoke = {
                    onFailureCallback(it ?: "")
                }
            )
        } else {// 全部课程
            // In all-courses mode the series filter is sent as a JSON list of key/value maps.
            // Series 7 gives one map with key "classify" and value "7"; with no series the list is
            // empty.
            val classIdSelectList = mutableListOf<Map<String, String>>()
            mCurrSeries?.itemId?.let { itemId ->//系列筛选
                val seriesList = HashMap<String, String>()
                seriesList["key"] = "classify"
                seriesList["value"] = itemId.toString()
                classIdSelectList.add(seriesList)
            }

            CourseLibraryReqManger.getCourseLibraryMyCourse2(
                mCurrPage,
                mCurrStage?.stageCode,
                mCurrSubject?.subjectCode?.toString(),
                GsonUtil.toJsonStr(classIdSelectList),
                mEditText?.text?.toString(),
                ONE_PAGE_SIZE,
                {
                    onSuccessCallback(it)
                }, {
                    onFailureCallback(it)
                },
                false
            )
        }
    }

    /**
     * The page index is read when the response arrives, so a page-0 result resets the whole list.
     * A null result on page 0 empties it.
     */
    private fun onSuccessCallback(it: List<CourseDetailBean>?) {
        Log.d(TAG, "onSuccessCallback: mCurrPage=$mCurrPage size=${it?.size}")
        mSwipeRefreshLayout?.finishRefresh()

//无数据-展示空缺页
//有数据-展示课程列表
        if (mCurrPage == 0) {
            mCourseLibraryAdapter?.setNewInstance(it?.toMutableList())
        } else {
            // A null result on a later page appends nothing, and the list stays as it was.
            mCourseLibraryAdapter?.addData(it ?: ArrayList())
        }
        setEmptyListLayout()


    }

    private fun onFailureCallback(it: String) {
        // A failed first page clears the list. A failed later page steps the index back, so if
        // loading page 2 fails the index returns to 1 and the next load-more asks for page 2
        // again.
        if (mCurrPage == 0) {
            mCourseLibraryAdapter?.setNewInstance(null)
        } else {
            mCurrPage--
        }
        setEmptyListLayout()

        mSwipeRefreshLayout?.finishRefresh()
        ToastUtils.showShort(it)
    }

    /**
     * The empty layout shows when there is no adapter or its data is null or empty, and hides
     * otherwise.
     */
    private fun setEmptyListLayout() {
        mIncludeEmptyDataLayout?.visibility =
            if (mCourseLibraryAdapter == null || mCourseLibraryAdapter?.data.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Rotates the arrow to -180° (pointing up) or back to 0° over 300 ms at a constant rate. With
     * a single target value, the animation starts from the view's current rotation.
     */
    private fun rotateArrow(arrowView: View, isTop: Boolean) {
        val arrowTo = if (isTop) -180f else 0f
        val anim: ObjectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", arrowTo)
        anim.duration = 300
        anim.interpolator = LinearInterpolator()
        anim.start()
    }
}
