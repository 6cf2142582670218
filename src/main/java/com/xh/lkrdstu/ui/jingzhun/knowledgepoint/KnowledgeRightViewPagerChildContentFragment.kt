/*
 * Shows a student's knowledge-point mastery page with three parts: an expandable node list, a
 * mind-map tree of the selected level-1 node, and a mastery status panel. The data takes one path.
 * onSwipeRefresh asks JingzhunCourseLibraryReqManger for either a textbook tree or a stage tree,
 * depending on mIsChapterSection. querySuccess passes the root to setNodeData, which filters,
 * sorts and regroups it into childNode lists through initNodeModel. setTreeData3 then turns the
 * adapter's current level-1 node into a TreeModel on a background coroutine. The first load
 * happens once per view, when the fragment is both visible and resumed. A registered broadcast
 * receiver handles homework-finished broadcasts by reloading only the mastery state, and recentres
 * the tree when the screen turns on.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.gyso.treeview.GysoTreeView
import com.gyso.treeview.layout.BoxRightTreeLayoutManager
import com.gyso.treeview.layout.TreeLayoutManager
import com.gyso.treeview.line.AngledLine
import com.gyso.treeview.line.BaseLine
import com.gyso.treeview.model.NodeModel
import com.gyso.treeview.model.TreeModel
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.BookLibraryClassify
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.practice.StuChaptersKnowledgeActivity
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment
import com.xh.lkrdstu.ui.fragment.DifficultyEvaluationDialogFragment
import com.xh.lkrdstu.ui.jingzhun.adapter.JingzhunContentAdapter
import com.xh.lkrdstu.ui.jingzhun.adapter.KnowledgeTreeViewAdapter
import com.xh.lkrdstu.ui.jingzhun.adapter.MasteryListAdapter
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.req.SectionTreeNode
import com.xh.lkrdstu.ui.jingzhun.utils.EvaluationHelper
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper
import com.xh.lkrdstu.utils.TextViewHeightCalculator
import com.xh.lkrdstu.weiget.BookMenuPopup
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView.MasteryState.MASTERED
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView.MasteryState.SERIOUS_WEAK
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView.MasteryState.UN_EVALUATED
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView.MasteryState.WEAK
import com.xh.lkrdstu.weiget.SwitchChapterSectionConceptMenuPopup
import com.xh.xhcore.common.util.XHActivityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Works in two modes. Chapter mode (mIsChapterSection true) loads the selected textbook's tree and
 * shows the textbook picker. Knowledge-point mode loads the whole stage tree and hides the picker.
 */
class KnowledgeRightViewPagerChildContentFragment :
    CommonRightViewPagerChildContentFragment() {
    /**
     * Filled from arguments in getBundleData. Bundle.getInt returns 0 for a missing key, so once
     * arguments exist these hold 0 rather than null.
     */
    private var mStageCode: Int? = null
    private var mSubjectCode: Int? = null

    private var mRecycleView: RecyclerView? = null
    private var mRecycleViewMasteryList: RecyclerView? = null
    private var mNodeAdapter: JingzhunContentAdapter? = null
    private var mMasteryStatusView: MasteryStatusCombinedView? = null
    private var mMasteryListAdapter: MasteryListAdapter? = null
    private var mClChapterSectionName: ConstraintLayout? = null
    private var mTvChapterSectionName: AppCompatTextView? = null
    internal var mClTextbookName: ConstraintLayout? = null
    internal var mTvTextbookName: AppCompatTextView? = null
    internal var swipeRefreshLayout: SimpleRefreshLayout? = null

    /**
     * Textbook choices passed in under BOOK_LIST. The first entry is the default selection.
     */
    internal var mBookList: List<BookLibraryClassify>? = null
    /**
     * Selected textbook. Its grade and textbookVersion feed the book-tree request, the evaluation
     * start and the detail screen. It is null in knowledge-point mode or when the list is empty,
     * and those calls then get null or 0.
     */
    internal var mCurrBookLibraryClassify: BookLibraryClassify? = null

    //树图
    internal var mIvTreeLoading: AppCompatImageView? = null
    internal var mKnowledgeTreeViewAdapter: KnowledgeTreeViewAdapter? = null
    internal var mBaseTreeView: GysoTreeView? = null

    /**
     * True means index 0 of mChapterSectionConceptList is selected. It chooses the request, the
     * textbook row's visibility, and the 0/1 type flag handed to the detail screen.
     */
    internal var mIsChapterSection: Boolean = true
    private var receiver: YZYWorkStatusReceiver? = null

    /**
     * Makes sure the automatic first load runs once per view. Both setUserVisibleHint and onResume
     * check it, because either callback may arrive last.
     */
    protected var isDataLoaded = false // 标记
    /**
     * Set when the detail activity is launched and cleared on the next onResume. The receiver
     * reads it to decide whether to message that activity or show the dialog here.
     */
    private var mIsInStuChaptersKnowledgeActivity = false
    /**
     * Fills the legend list with the four mastery states in a fixed order: un-evaluated, serious
     * weak, weak, mastered.
     */
    private fun initMasteryListAdapter() {
        mMasteryListAdapter = MasteryListAdapter(
            mutableListOf(
                UN_EVALUATED, SERIOUS_WEAK, WEAK, MASTERED
            )
        )
        mRecycleViewMasteryList?.layoutManager = LinearLayoutManager(requireContext())
        mRecycleViewMasteryList?.adapter = mMasteryListAdapter
    }

    /**
     * Loads only when already resumed. If the hint turns true before resume, onResume performs the
     * load instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onSwipeRefresh( true)
            isDataLoaded = true
        }
    }

    /**
     * Clearing the flag here means that coming back from StuChaptersKnowledgeActivity routes later
     * evaluation results to this fragment's dialog.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            onSwipeRefresh( true)
            isDataLoaded = true
        }
        mIsInStuChaptersKnowledgeActivity = false
    }

    /**
     * Resetting isDataLoaded makes a recreated view load again. Cancelling the build job stops a
     * pending tree result from reaching a destroyed view. Setting receiver to null means a second
     * call does not unregister twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false // 重置标记，以便下次显示时重新加载数据
        mTreeBuildJob?.cancel()
        if (receiver != null) {
            activity?.unregisterReceiver(receiver)
        }
        receiver = null
    }

    /**
     * Without arguments, the codes stay null and the book list stays empty, so no textbook is
     * selected.
     */
    override fun getBundleData() {
        arguments?.let {
            mStageCode = it.getInt("select_school_stage")
            mSubjectCode = it.getInt("select_subject")
            mBookList = it.getParcelableArrayList(BOOK_LIST)
        }
        mCurrBookLibraryClassify =
            if (mBookList.isNullOrEmpty()) null else mBookList?.get(0)
    }

    override fun layoutId() = R.layout.fragment_knowledge_points_mastery
    /**
     * The label starts at index 0, which matches mIsChapterSection's initial true value. The !! on
     * the loading image throws if the layout lacks that view.
     */
    override fun initView() {
        mClChapterSectionName = mRootView.findViewById(R.id.cl_chapter_section_name)
        mTvChapterSectionName = mRootView.findViewById(R.id.tv_chapter_section_name)
        mClTextbookName = mRootView.findViewById(R.id.cl_textbook_name)
        mTvTextbookName = mRootView.findViewById(R.id.tv_textbook_name)
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        mRecycleView = mRootView.findViewById(R.id.recycleView)
        mMasteryStatusView = mRootView.findViewById(R.id.masteryStatusView)
        mRecycleViewMasteryList = mRootView.findViewById(R.id.recycleView_mastery_list)
        mBaseTreeView = mRootView.findViewById(R.id.base_tree_view)
        mIvTreeLoading = mRootView.findViewById(R.id.iv_tree_loading)
        Glide.with(context).load(R.drawable.load).into(mIvTreeLoading!!)
        mTvChapterSectionName?.text = mChapterSectionConceptList[0]
        mClChapterSectionName?.setOnClickListener {
            showChapterSectionConceptSwitchMenuPopup(it)
        }
        mClTextbookName?.visibility = if (!mIsChapterSection) View.GONE else View.VISIBLE
        mTvTextbookName?.text = mCurrBookLibraryClassify?.textbookName
        mClTextbookName?.setOnClickListener {
            showBookMenuPopup(it)
        }
        initContentAdapter()
        initTreeAdapter()
        initMasteryListAdapter()

        // The evaluation request uses the selected textbook and the current level-1 node id. A
        // missing grade, subject or version is sent as 0.
        mMasteryStatusView?.onActionButtonClickListener = {
            EvaluationHelper.onStartEvaluation(
                mCurrBookLibraryClassify?.grade ?: 0,
                mSubjectCode ?: 0,
                mCurrBookLibraryClassify?.textbookVersion ?: 0,
                mNodeAdapter?.currKnowledgeTreeData?.id
            )
        }

        // The receiver is registered on the activity and released in onDestroyView. It listens for
        // the homework status action and for screen-on.
        receiver = YZYWorkStatusReceiver()
        val filter = IntentFilter()
        filter.addAction("com.xh.lkrdstu.do_work_status_receiver")
        filter.addAction(Intent.ACTION_SCREEN_ON)
        // The homework app sends this broadcast, so from Android 13 on the receiver says it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity?.registerReceiver(receiver, filter)
        }
    }

    /**
     * The tree view gets a fresh BoxRightTreeLayoutManager. Tapping a tree node opens the detail
     * screen for that node's id.
     */
    private fun initTreeAdapter() {
        mKnowledgeTreeViewAdapter = KnowledgeTreeViewAdapter()
        val layoutManager = treeLayoutManager
        mBaseTreeView?.adapter = mKnowledgeTreeViewAdapter
        mBaseTreeView?.treeLayoutManager = layoutManager
        mBaseTreeView?.editor

        mKnowledgeTreeViewAdapter?.mOnJumpKnowledgeDetailObserver = { eventView, model ->
            startKnowledgeDetailActivity(model?.value?.id)
        }
    }

    /**
     * The first bean argument is 1 in knowledge-point mode and 0 in chapter mode. The remaining
     * arguments describe the current textbook, stage and subject.
     */
    private fun startKnowledgeDetailActivity(id: String?) {
        val intent = Intent()
        val bean = StuPracticeItemTabBean(
            if (!mIsChapterSection) 1 else 0,
            mCurrBookLibraryClassify?.grade,
            mStageCode,
            mSubjectCode,
            mCurrBookLibraryClassify?.textbookVersion,
            id
        )
        intent.putExtra("StuPracticeItemTabBean", bean)
        XHActivityUtil.startActivity(
            this@KnowledgeRightViewPagerChildContentFragment,
            StuChaptersKnowledgeActivity::class.java, intent
        )
        // Set after launching, so a homework-finished broadcast received while the detail screen
        // is open is forwarded to it as a message instead of a dialog.
        mIsInStuChaptersKnowledgeActivity = true
    }


    private fun initContentAdapter() {
        mNodeAdapter = JingzhunContentAdapter()
        mRecycleView?.layoutManager = LinearLayoutManager(requireContext())
        mRecycleView?.adapter = mNodeAdapter
        // Every KnowledgeTreeData tap toggles expansion. Only a level-1 tap with a new id also
        // makes it current and rebuilds the tree. For example, tapping the already-current chapter
        // just collapses or expands it. A SectionTreeNode tap opens its detail screen.
        mNodeAdapter?.setOnItemClickListener { _, _, position ->
            val item = mNodeAdapter?.getItem(position)
            if (item is KnowledgeTreeData) {
                if (item.isExpanded) {
                    mNodeAdapter?.collapse(position)
                } else {
                    mNodeAdapter?.expand(position)
                }
                if (item.level == 1) {
                    if (item.id != mNodeAdapter?.currKnowledgeTreeData?.id) {
                        mNodeAdapter?.updateCurrKnowledgeTreeData(item)
                        setTreeData3()
                    }
                }
            } else if (item is SectionTreeNode) {
                startKnowledgeDetailActivity(item.id)
            }
        }
        mRecycleView?.addItemDecoration(
            RecyclerViewDivider.Builder(context).setOrientation(RecyclerView.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_0f01004a).setMarginLeft(25f)
                .setMarginRight(23f).setSize(1f)
                .build()
        )
        // Pull-to-refresh reloads everything without forcing the indicator on, since the gesture
        // already shows it. Load-more does nothing.
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefresh( false)
            }

            override fun onLoadMore() {
            }
        })
    }

    /**
     * With no network, the refresh indicator stops and the views stay as they are. A full refresh
     * hides the tree behind the loading image until setTreeData3 or setEmptyView restores it. A
     * mastery-only refresh leaves the list and tree alone, and its failures only show a toast.
     */
    private fun onSwipeRefresh(
        isShowLoading: Boolean,
        isOnlyRefreshMasteryState: Boolean = false,
    ) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout?.finishRefresh()
            return
        }
        if (isShowLoading) swipeRefreshLayout?.isRefreshing = true

        if (!isOnlyRefreshMasteryState) {
            mBaseTreeView?.editor?.focusMidLocation()
            mBaseTreeView?.visibility = View.INVISIBLE
            mIvTreeLoading?.visibility = View.VISIBLE
        }
        if (mIsChapterSection) {
            JingzhunCourseLibraryReqManger.getBookTreeKnowledge(
                mCurrBookLibraryClassify?.grade,
                mSubjectCode,
                mCurrBookLibraryClassify?.textbookVersion,
                { data ->
                    querySuccess(isOnlyRefreshMasteryState, data)
                }, {
                    if (isOnlyRefreshMasteryState) ToastUtils.showShort(it) else queryFailure(it)
                })
        } else {
            JingzhunCourseLibraryReqManger.getStageTreeKnowledge(
                mStageCode,
                mSubjectCode,
                { data ->
                    querySuccess(isOnlyRefreshMasteryState, data)
                }, {
                    if (isOnlyRefreshMasteryState) ToastUtils.showShort(it) else queryFailure(it)
                })
        }
    }

    /**
     * It is the only success handler for both request kinds. The root's done and mastery values
     * alone decide the panel state. The refresh indicator is stopped later, inside setTreeData3 or
     * setEmptyView, not here.
     */
    private fun querySuccess(
        isOnlyRefreshMasteryState: Boolean,
        it: KnowledgeTreeData?,
    ) {
        if (isOnlyRefreshMasteryState) {
            mMasteryStatusView?.currentState = (
                MasteryResHelper.getMasteryState(
                    it?.done,
                    it?.mastery
                )
            )
            mMasteryStatusView?.updateActionButtonStatus(mIsChapterSection)
            mMasteryStatusView?.visibility = View.VISIBLE
            mRecycleViewMasteryList?.visibility = View.VISIBLE
        } else {
            // A null root clears the list and tree and hides the mastery panel.
            if (it == null) {
                setEmptyView()
            } else {
                mMasteryStatusView?.currentState = (
                    MasteryResHelper.getMasteryState(
                        it.done,
                        it.mastery
                    )
                )
                setNodeData(it)
                setTreeData3()
                mMasteryStatusView?.updateActionButtonStatus(mIsChapterSection)
                mMasteryStatusView?.visibility = View.VISIBLE
                mRecycleViewMasteryList?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the tree view with a null model instead of the loading image, so the area is blank
     * rather than stuck on the spinner.
     */
    private fun setEmptyView() {
        swipeRefreshLayout?.finishRefresh()
        mNodeAdapter?.setNewInstance(null)
        mKnowledgeTreeViewAdapter?.setTreeModel(null)
        mMasteryStatusView?.visibility = View.GONE
        mRecycleViewMasteryList?.visibility = View.GONE
        mBaseTreeView?.visibility = View.VISIBLE
        mIvTreeLoading?.visibility = View.INVISIBLE
    }

    private fun queryFailure(it: String) {
        setEmptyView()
        ToastUtils.showShort(it)
    }

    /**
     * Top-level children drop deleted entries and are ordered by sort. For example, sort values
     * [2, 1, deleted 0] become [1, 2]. Each child's own children are filtered and sorted the same
     * way before initNodeModel regroups them.
     */
    private fun setNodeData(bookDetailData: KnowledgeTreeData) {
        val list = mutableListOf<BaseNode>()
        bookDetailData.children?.filter {
            it.deleted == false
        }?.sortedBy { it.sort }?.forEach {
            initNodeModel(it, it.children?.filter {
                it.deleted == false
            }?.sortedBy { it2 -> it2.sort }?.toMutableList())
            list.add(it)
        }
        mNodeAdapter?.setNewInstance(list)
    }

    /**
     * Builds the adapter's childNode tree. A child with no children of its own is left out. A
     * child whose children are all leaves becomes a SectionTreeNode, which keeps score. Any other
     * child stays a KnowledgeTreeData and is processed recursively. For example, chapter A with
     * section B (leaf children x, y) and section C (child D, which has children) gets childNode
     * [SectionTreeNode B, C], and C is then expanded in turn.
     */
    private fun initNodeModel(
        knowledgeTreeData: KnowledgeTreeData,
        children: MutableList<KnowledgeTreeData>?,
    ) {
        if (children.isNullOrEmpty()) {
            return
        } else {
            val nodeList = arrayListOf<BaseNode>()
            children.forEach { item ->
                if (!item.children.isNullOrEmpty()) {
                    // 子节点都没有下级时，作为小节节点显示
                    if (item.children?.all { it2 -> it2.children.isNullOrEmpty() } == true) {
                        val data = SectionTreeNode(
                            children = item.children,
                            deleted = item.deleted,
                            difficulty = item.difficulty,
                            done = item.done,
                            id = item.id,
                            leaf = item.leaf,
                            level = item.level,
                            mastery = item.mastery,
                            name = item.name,
                            sort = item.sort,
                            version = item.version,
                            score = item.score
                        )
                        nodeList.add(data)
                    } else {
                        nodeList.add(item)
                        val children = item.children?.filter {
                            it.deleted == false
                        }?.sortedBy { it2 -> it2.sort }?.toMutableList()
                        initNodeModel(item, children)
                    }
                }
            }
            // Only assigned when there are children to process. Otherwise childNode keeps whatever
            // value it already had.
            knowledgeTreeData.childNode = nodeList
        }
    }

    /**
     * The popup's height is 56dp times the number of entries. Picking the entry that is already
     * selected does nothing.
     */
    private fun showChapterSectionConceptSwitchMenuPopup(it: View) {
        val popup = SwitchChapterSectionConceptMenuPopup(requireContext(), it).apply {
            mSelectString =
                mChapterSectionConceptList[if (mIsChapterSection) 0 else 1]
        }
        val menuPopup = popup
            .initLayout2(
                Utils.getDimension(R.dimen.dp_168),
                Utils.getDimension(R.dimen.dp_56) * mChapterSectionConceptList.size,
                R.color.color_1A000000
            )
            .setData(mChapterSectionConceptList)
        popup.mOnItemSelected = { moreItem, position ->
            if (!TextUtils.equals(popup.mSelectString, moreItem)) {
                popup.mSelectString = moreItem
                // Switching mode resets the textbook to the first book in chapter mode, or to null
                // in knowledge-point mode, and then reloads with the loading indicator.
                mIsChapterSection =
                    popup.mSelectString == mChapterSectionConceptList[0]
                mTvChapterSectionName?.text = popup.mSelectString
                mCurrBookLibraryClassify =
                    if (mIsChapterSection && !mBookList.isNullOrEmpty()) mBookList?.get(0) else null
                mClTextbookName?.visibility = if (mIsChapterSection) View.VISIBLE else View.GONE
                onSwipeRefresh( true)
            }
        }
        menuPopup
            .setBackground(R.color.color_ffffff)
            .show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    /**
     * The popup's height comes from the textbook names. The selection is compared by grade and
     * textbookVersion, not by identity, so a different object for the same book counts as no
     * change.
     */
    private fun showBookMenuPopup(it: View) {
        val popup = BookMenuPopup(requireContext(), it).apply {
            mSelectBookLibraryClassify =
                mCurrBookLibraryClassify
        }
        val menuPopup = popup
            .initLayout2(
                Utils.getDimension(R.dimen.dp_272),
                TextViewHeightCalculator.calculateTotalHeight(mBookList?.map { it.textbookName }),
                R.color.color_1A000000
            )
            .setData(mBookList)
        popup.mOnItemSelected = { moreItem, position ->
            if (!(popup.mSelectBookLibraryClassify?.grade == moreItem.grade &&
                        popup.mSelectBookLibraryClassify?.textbookVersion == moreItem.textbookVersion)
            ) {
                popup.mSelectBookLibraryClassify = moreItem
                mCurrBookLibraryClassify = popup.mSelectBookLibraryClassify
                mTvTextbookName?.text = popup.mSelectBookLibraryClassify?.textbookName
                onSwipeRefresh( true)
            }
        }
        menuPopup
            .setBackground(R.color.color_ffffff)
            .show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    override fun onSwipeRefresh(onSuccessCallback: (() -> Unit)?) {
        // 父类方法暂时不实现
    }

    //region tree
    /******************************************** tree ********************************************/
    /**
     * Get tree layout manager.
     *
     * @return The [TreeLayoutManager] instance.
     */
    private val treeLayoutManager: TreeLayoutManager
        get() {
            // A new manager and line are built on each access of this property. The line is an
            // angled connector one dp_1 thick.
            val line = getLine()
            return BoxRightTreeLayoutManager(
                requireContext(),
                30,
                20,
                line
            )
        }

    private fun getLine(): BaseLine {
        return AngledLine(Color.parseColor("#ff7989aa"), Utils.getDimension(R.dimen.dp_1))
    }

    /**
     * Builds the tree model off the main thread, rooted at the currently selected level-1 node.
     * Nothing happens, not even finishRefresh, when no node is selected. The model is applied 100
     * ms later on the main looper. Centering is posted again after that, so it runs once the view
     * is laid out with the new model. A newer call cancels the previous build, and a result is
     * dropped if its node is no longer the selected one.
     */
    private var mTreeBuildJob: Job? = null

    private fun setTreeData3() {
        mTreeBuildJob?.cancel()
        mTreeBuildJob = GlobalScope.launch(Dispatchers.IO) {
            // Reads the adapter's current node on the IO thread. If nothing is selected, the job
            // ends without any UI change.
            mNodeAdapter?.currKnowledgeTreeData?.also {
                val root = NodeModel(it)
                val model = TreeModel(root)
                // The tree comes from childNode, the regrouped list built by initNodeModel, not
                // from the raw children.
                initTreeNodeModel3(model, root, it.childNode)
                withContext(Dispatchers.Main) {
                    // The check compares by reference, not id. A different object with the same id
                    // is also treated as no longer selected, and its model is discarded.
                    if (it !== mNodeAdapter?.currKnowledgeTreeData) return@withContext
                    swipeRefreshLayout?.finishRefresh()
                    Handler(Looper.getMainLooper()).postDelayed({
                        mKnowledgeTreeViewAdapter?.setTreeModel(model)
                        mIvTreeLoading?.visibility = View.INVISIBLE
                        mBaseTreeView?.visibility = View.VISIBLE
                        //重置图片的中心区域
                        mBaseTreeView?.post {
                            mBaseTreeView?.editor?.focusMidLocation()
                        }
                    }, 100)
                }
            }
        }
    }

    /**
     * Stage codes other than 2 and 3 give an empty prefix, so the result is then only the subject
     * name.
     */
    private fun getKnowledgeRootName(): String {
        val stage: String = when (mStageCode) {
            2 -> "初中"
            3 -> "高中"
            else -> ""
        }
        val subject: String = SubjectIconHelper.getSubjectNameBySubjectCode(mSubjectCode)
        return stage + subject
    }

    /**
     * Walks raw children recursively with no filtering or sorting. Each level's nodes are attached
     * to their parent in one addNode call, after their own subtrees are built.
     */
    private fun initTreeNodeModel(
        treeModel: TreeModel<KnowledgeTreeData>,
        root: NodeModel<KnowledgeTreeData>,
        knowledgeTreeData: List<KnowledgeTreeData>?,
    ) {
        if (knowledgeTreeData.isNullOrEmpty()) return
        val list = arrayListOf<NodeModel<KnowledgeTreeData>>()
        knowledgeTreeData.forEach {
            val node = NodeModel(it)
            list.add(node)
            initTreeNodeModel(treeModel, node, it.children)
        }
        treeModel.addNode(root, *list.toTypedArray())
    }

    /**
     * Same walk over childNode, except that a SectionTreeNode becomes a leaf marked
     * isSecondToLast, and none of its children are added.
     */
    private fun initTreeNodeModel2(
        treeModel: TreeModel<KnowledgeTreeData>,
        root: NodeModel<KnowledgeTreeData>,
        knowledgeTreeData: List<BaseNode>?,
    ) {
        if (knowledgeTreeData.isNullOrEmpty()) return
        val list = arrayListOf<NodeModel<KnowledgeTreeData>>()
        knowledgeTreeData.forEach { it ->
            if (it is KnowledgeTreeData) {
                val node = NodeModel(it)
                list.add(node)
                initTreeNodeModel2(treeModel, node, it.childNode)
            } else {
                it as SectionTreeNode
                val data = KnowledgeTreeData(
                    children = it.children,
                    deleted = it.deleted,
                    difficulty = it.difficulty,
                    done = it.done,
                    id = it.id,
                    leaf = it.leaf,
                    level = it.level,
                    mastery = it.mastery,
                    name = it.name,
                    sort = it.sort,
                    version = it.version,
                    isSecondToLast = true
                )
                list.add(NodeModel(data))
            }
        }
        treeModel.addNode(root, *list.toTypedArray())
    }

    /**
     * Converts the adapter's childNode structure into the tree view model. Each SectionTreeNode is
     * turned back into a KnowledgeTreeData with isSecondToLast = true, and its raw children are
     * filtered and sorted here, because initNodeModel kept them unfiltered. score is not copied
     * into that node. A node's children are attached one level down before the node itself is
     * added to its parent.
     */
    private fun initTreeNodeModel3(
        treeModel: TreeModel<KnowledgeTreeData>,
        root: NodeModel<KnowledgeTreeData>,
        knowledgeTreeData: List<BaseNode>?,
    ) {
        if (knowledgeTreeData.isNullOrEmpty()) return
        val list = arrayListOf<NodeModel<KnowledgeTreeData>>()
        knowledgeTreeData.forEach { it ->
            if (it is KnowledgeTreeData) {
                val node = NodeModel(it)
                list.add(node)
                initTreeNodeModel3(treeModel, node, it.childNode)
            } else {
                // initNodeModel only puts KnowledgeTreeData and SectionTreeNode into childNode, so
                // this cast covers the remaining case.
                it as SectionTreeNode
                val data = KnowledgeTreeData(
                    children = it.children,
                    deleted = it.deleted,
                    difficulty = it.difficulty,
                    done = it.done,
                    id = it.id,
                    leaf = it.leaf,
                    level = it.level,
                    mastery = it.mastery,
                    name = it.name,
                    sort = it.sort,
                    version = it.version,
                    isSecondToLast = true
                )
                val node = NodeModel(data)
                list.add(node)
                val listchildren = arrayListOf<BaseNode>()
                data.children?.filter {
                    it.deleted == false
                }?.sortedBy { it2 -> it2.sort }?.forEach {
                    listchildren.add(it)
                }
                // The filtered children are KnowledgeTreeData, so the recursive call takes the
                // first branch and continues through their childNode.
                initTreeNodeModel3(treeModel, node, listchildren)
            }
        }
        // All siblings are added under their parent in one call, in the order of the input list.
        treeModel.addNode(root, *list.toTypedArray())
    }
    //endregion

    companion object {
        private const val TAG = "KnowledgeRightViewPagerChildContentFragment"
        /**
         * Argument key under which the host passes the parcelable textbook list.
         */
        val BOOK_LIST = "bookList"
        /**
         * Index 0 means chapter mode and index 1 means knowledge-point mode. Code compares against
         * these entries, so their order matters. The list sits in the companion and is shared by
         * all instances.
         */
        val mChapterSectionConceptList = mutableListOf("章节目录", "知识点")
    }

    /**
     * An inner class, so it can read and change the fragment's views and flags. It runs on the
     * main thread of the activity it is registered with.
     */
    inner class YZYWorkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.xh.lkrdstu.do_work_status_receiver" == intent.action) {
                val workId = intent.getStringExtra("workId")
                val userId = intent.getStringExtra("userId")
                val isFinish = intent.getBooleanExtra("isFinish", false)
                Log.d(TAG, "收到云作业的消息 workId=$workId userId=$userId isFinish=$isFinish")
                EvaluationHelper.getStartEvaluationResBean()?.also {
                    // Reacts only when the broadcast's workId matches the stored evaluation and
                    // the work is finished. Clearing the stored bean first means a repeated
                    // broadcast is ignored.
                    if (it.workId == workId && isFinish) {
                        EvaluationHelper.putStartEvaluationResBean(null)
                        // Refreshes only the mastery panel, so the user's place in the list and
                        // tree is kept.
                        onSwipeRefresh( false, true)
                        // While the detail activity is open, the evaluation id is sent to it as a
                        // message. Otherwise the result dialog is shown here.
                        if (mIsInStuChaptersKnowledgeActivity) {
                            ContextMessage.sendMsg(
                                "code_yzy_work_status_receiver",
                                it.evaluationId
                            )
                        } else {
                            DifficultyEvaluationDialogFragment().removeAndShowDialog(
                                "DifficultyEvaluationDialogFragment2",
                                Bundle().apply {
                                    putLong(
                                        "args_evaluation_id",
                                        it.evaluationId
                                    )
                                }
                            )
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                Log.d(TAG, "onReceive: ACTION_SCREEN_ON")
                // Recentres the tree after the screen turns back on.
                mBaseTreeView?.editor?.focusMidLocation()
            }
        }
    }
}
