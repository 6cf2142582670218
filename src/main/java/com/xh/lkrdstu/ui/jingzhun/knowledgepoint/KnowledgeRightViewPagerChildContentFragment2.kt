/*
 * Shows one textbook's knowledge points in two forms, an expandable list and a tree chart,
 * together with mastery and evaluation statistics for the node currently chosen as root. The book
 * list comes from the arguments, and the first book is the current one. When the fragment is both
 * visible and resumed, onSwipeRefresh requests the book tree. A successful result feeds
 * setNodeData, which builds the list nodes, and setTreeData3, which builds the tree model on an IO
 * coroutine from those same list nodes. Tapping a level-1 list item makes it the current root,
 * which rebuilds the tree and, through the adapter's change callback, queries evaluation
 * statistics. A broadcast receiver registered on the activity refreshes those statistics when a
 * started homework is reported finished, and it re-centres the tree when the screen turns on.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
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
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment
import com.xh.lkrdstu.ui.jingzhun.adapter.JingzhunContentAdapter
import com.xh.lkrdstu.ui.jingzhun.adapter.KnowledgeTreeViewAdapter2
import com.xh.lkrdstu.ui.jingzhun.adapter.MasteryListAdapter
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger
import com.xh.lkrdstu.ui.jingzhun.req.KnowledgeTreeData
import com.xh.lkrdstu.ui.jingzhun.req.SectionTreeNode
import com.xh.lkrdstu.ui.jingzhun.req.StartEvaluationResBean
import com.xh.lkrdstu.ui.jingzhun.utils.EvaluationHelper
import com.xh.lkrdstu.ui.jingzhun.utils.MasteryResHelper
import com.xh.lkrdstu.utils.TextViewHeightCalculator
import com.xh.lkrdstu.weiget.BookMenuPopup
import com.xh.lkrdstu.weiget.EvaluationDialog
import com.xh.lkrdstu.weiget.EvaluationResultView
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView
import com.xh.lkrdstu.weiget.ScoreRatingView
import com.xh.lkrdstu.weiget.SwitchChapterSectionConceptMenuPopup
import com.xh.xhcore.common.util.XHActivityUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KnowledgeRightViewPagerChildContentFragment2 : CommonRightViewPagerChildContentFragment() {

    //region 布局相关
    //显示：章节目录 知识点
    private var mClChapterSectionName: ConstraintLayout? = null
    internal var mTvChapterSectionName: AppCompatTextView? = null

    //显示：课本名称
    internal var mClTextbookName: ConstraintLayout? = null
    internal var mTvTextbookName: AppCompatTextView? = null

    internal var swipeRefreshLayout: SimpleRefreshLayout? = null
    private var mRecycleView: RecyclerView? = null

    private var mMasteryStatusView: MasteryStatusCombinedView? = null
    internal var mEvaluationView: EvaluationResultView? = null

    private var mRecycleViewMasteryList: RecyclerView? = null
    internal var mIvTreeLoading: AppCompatImageView? = null

    internal var mScoreRatingView: ScoreRatingView? = null
    internal var mBaseTreeView: GysoTreeView? = null
    //endregion 布局相关

    private var mMasteryListAdapter: MasteryListAdapter? = null
    internal var mKnowledgeTreeViewAdapter: KnowledgeTreeViewAdapter2? = null
    internal var mNodeAdapter: JingzhunContentAdapter? = null

    override fun layoutId(): Int {
        return R.layout.fragment_knowledge_points_mastery
    }

    /**
     * Read from the arguments; the current book is the first entry, and it stays null when the
     * list is null or empty, so later requests then pass null or 0 for grade and version.
     */
    internal var mBookList: List<BookLibraryClassify>? = null
    internal var mCurrBookLibraryClassify: BookLibraryClassify? = null
    private var mSubjectCode: Int? = null
    private var mStageCode: Int? = null
    /**
     * True means chapter-directory mode. It picks detail tab 0 rather than 1, the preselected
     * popup entry, the textbook row's visibility and the action button state.
     */
    internal var mIsChapterSection = true

    /**
     * Shared guard between setUserVisibleHint and onResume so the first load runs once per view;
     * onDestroyView clears it so a recreated view loads again.
     */
    protected var isDataLoaded = false

    override fun getBundleData() {
        // Bundle.getInt returns 0 for a missing key, so these codes are null only when there are
        // no arguments at all.
        mStageCode = arguments?.getInt("select_school_stage")
        mSubjectCode = arguments?.getInt("select_subject")
        mBookList = arguments?.getParcelableArrayList(BOOK_LIST)
        mCurrBookLibraryClassify = if (mBookList.isNullOrEmpty()) null else mBookList?.get(0)
    }

    override fun initView() {
        mClChapterSectionName = mRootView.findViewById(R.id.cl_chapter_section_name)
        mTvChapterSectionName = mRootView.findViewById(R.id.tv_chapter_section_name)
        mClTextbookName = mRootView.findViewById(R.id.cl_textbook_name)
        mTvTextbookName = mRootView.findViewById(R.id.tv_textbook_name)
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        mRecycleView = mRootView.findViewById(R.id.recycleView)
        mMasteryStatusView = mRootView.findViewById(R.id.masteryStatusView)
        mEvaluationView = mRootView.findViewById(R.id.evaluationView)
        mScoreRatingView = mRootView.findViewById(R.id.scoreRatingView)
        mRecycleViewMasteryList = mRootView.findViewById(R.id.recycleView_mastery_list)
        mBaseTreeView = mRootView.findViewById(R.id.base_tree_view)
        mIvTreeLoading = mRootView.findViewById(R.id.iv_tree_loading)
        // Animated loading image, shown while a tree build is pending.
        Glide.with(context).load(R.drawable.load).into(mIvTreeLoading)

        mTvChapterSectionName?.text = mChapterSectionConceptList[0]
        mClChapterSectionName?.setOnClickListener {
            showChapterSectionConceptSwitchMenuPopup(it)
        }
        // The row starts hidden even though its text and click listener are set.
        mClChapterSectionName?.visibility = View.GONE

        mClTextbookName?.visibility = if (mIsChapterSection) View.VISIBLE else View.GONE
        mTvTextbookName?.text = mCurrBookLibraryClassify?.textbookName
        mClTextbookName?.setOnClickListener {
            showBookMenuPopup(it)
        }

        initContentAdapter()
        initTreeAdapter()
        initMasteryListAdapter()

        // Starts an evaluation for the current book and current root node with no paper id;
        // missing grade, subject or version become 0.
        mMasteryStatusView?.onActionButtonClickListener = {
            EvaluationHelper.onStartEvaluation(
                mCurrBookLibraryClassify?.grade ?: 0,
                mSubjectCode ?: 0,
                mCurrBookLibraryClassify?.textbookVersion ?: 0,
                mNodeAdapter?.currKnowledgeTreeData?.id,
            )
        }

        // Both starting and re-evaluating go through the paper list and then the selection dialog.
        mEvaluationView?.setOnStartEvaluationClickListener {
            getEvaluationPaperList()
        }

        // The homework id is read from the evaluation view's tag, which must be a String or null,
        // otherwise this cast throws.
        mEvaluationView?.setOnViewReportClickListener {
            val intent = Intent()
            // 云作业ID
            intent.putExtra("yzy_word_id", mEvaluationView?.tag as String?)
            // 是老师发的云作业
            intent.putExtra("yzy_is_teacher", false)
            // 是学生自己新建的云作业
            intent.putExtra("yzy_is_create_by_student", false)
            XHActivityUtil.startActivity(this@KnowledgeRightViewPagerChildContentFragment2, YZYStudyReportActivity::class.java, intent)
        }

        mEvaluationView?.setOnReevaluateClickListener {
            getEvaluationPaperList()
        }

        // A new receiver instance is created here, and onDestroyView releases it.
        receiver = YZYWorkStatusReceiver()
        val filter = IntentFilter().apply {
            // 云作业状态改变的广播
            addAction("com.xh.lkrdstu.do_work_status_receiver")
            // 亮屏的广播
            addAction(Intent.ACTION_SCREEN_ON)
        }
        // This is registered on every initView and unregistered in onDestroyView.
        // The homework app sends this broadcast, so from Android 13 on the receiver says it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity?.registerReceiver(receiver, filter)
        }
    }

    /**
     * Requests the papers for the current book and root. On success, null entries are dropped
     * before the dialog is shown; failures go to EvaluationPaperListCallback.
     */
    private fun getEvaluationPaperList() {
        JingzhunCourseLibraryReqManger.getEvaluationPaperList(
            mCurrBookLibraryClassify?.grade ?: 0,
            mSubjectCode ?: 0,
            mNodeAdapter?.currKnowledgeTreeData?.id,
            mCurrBookLibraryClassify?.textbookVersion ?: 0,
            successInvoke = { showEvaluationDialog(it?.filterNotNull()) },
            failureInvoke = EvaluationPaperListCallback,
        )
    }

    private var receiver: YZYWorkStatusReceiver? = null

    /**
     * Inner class so it can reach the adapter, the tree view and the navigation flag of the
     * enclosing fragment.
     */
    inner class YZYWorkStatusReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("com.xh.lkrdstu.do_work_status_receiver" == intent.action) {
                val workId = intent.getStringExtra("workId")
                val userId = intent.getStringExtra("userId")
                val isFinish = intent.getBooleanExtra("isFinish", false)
                Log.d(TAG, "收到云作业的消息 workId=$workId userId=$userId isFinish=$isFinish")

                val startEvaluationResBean: StartEvaluationResBean? = EvaluationHelper.getStartEvaluationResBean()
                // Acts only when the pending evaluation saved by EvaluationHelper has the same
                // workId and the work is finished. For example, with pending "A", a finished "A"
                // refreshes and a broadcast for "B" is ignored. The pending entry is cleared
                // first, so a repeated broadcast for "A" no longer matches.
                if (startEvaluationResBean != null && startEvaluationResBean.workId == workId && isFinish) {
                    // 直接刷新模块内的已测试统计信息
                    EvaluationHelper.putStartEvaluationResBean(null)
                    queryEvaluationResult(mNodeAdapter?.currKnowledgeTreeData, true)

                    // Forwards the evaluation id only while the detail activity was opened from
                    // here, because onResume resets this flag.
                    if (mIsInStuChaptersKnowledgeActivity) {
                        ContextMessage.sendMsg(
                            "code_yzy_work_status_receiver",
                            startEvaluationResBean.evaluationId
                        )
                    }
                }

            } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                Log.d(TAG, "onReceive: ACTION_SCREEN_ON")
                // Turning the screen on re-centres the tree on its default position.
                mBaseTreeView?.editor?.focusMidLocation()
            }
        }
    }

    private fun showEvaluationDialog(evaluationPaperBeanList: List<JingzhunCourseLibraryReqManger.EvaluationPaperBean>?) {
        // A null or empty list stops here with a toast, so the dialog always receives at least one
        // paper.
        if (evaluationPaperBeanList.isNullOrEmpty()) {
            com.xh.common.util.ToastUtils.showShort("试卷列表为空！")
            return
        }

        val dialog = EvaluationDialog()
        // Unlike the action button, this passes the chosen paper's id.
        dialog.mOnStartEvaluationClick = { evaluationPaperBean ->
            EvaluationHelper.onStartEvaluation(
                mCurrBookLibraryClassify?.grade ?: 0,
                mSubjectCode ?: 0,
                mCurrBookLibraryClassify?.textbookVersion ?: 0,
                mNodeAdapter?.currKnowledgeTreeData?.id,
                evaluationPaperBean.paperId,
            )
        }
        val bundle = Bundle().apply {
            putString("text_book_name", mNodeAdapter?.currKnowledgeTreeData?.name)
            // Copied into an ArrayList because putParcelableArrayList requires that type.
            putParcelableArrayList("evaluation_paper_bean_list", ArrayList(evaluationPaperBeanList))
        }
        dialog.removeAndShowDialog("EvaluationDialog", bundle)
    }

    private fun initMasteryListAdapter() {
        //熟悉程度List
        mMasteryListAdapter = MasteryListAdapter(
            mutableListOf(MasteryStatusCombinedView.MasteryState.UN_EVALUATED, MasteryStatusCombinedView.MasteryState.SERIOUS_WEAK, MasteryStatusCombinedView.MasteryState.WEAK, MasteryStatusCombinedView.MasteryState.MASTERED)
        )
        mRecycleViewMasteryList?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mMasteryListAdapter
        }
    }

    // region 初始化树状结构相关设置
    private fun initTreeAdapter() {
        mKnowledgeTreeViewAdapter = KnowledgeTreeViewAdapter2(true)
        val layoutManager = getTreeLayoutManager()
        // The adapter and the layout manager are both set on the tree view before any model is
        // supplied by finishTreeDataLoad.
        mBaseTreeView?.adapter = mKnowledgeTreeViewAdapter
        mBaseTreeView?.treeLayoutManager = layoutManager
        val mEditor = mBaseTreeView?.editor
        // Tapping a tree node opens the detail screen rooted at that node's id.
        mKnowledgeTreeViewAdapter?.mOnJumpKnowledgeDetailObserver = { view, nodeModel ->
            startKnowledgeDetailActivity(nodeModel?.value?.id)
        }
    }

    // endregion 初始化树状结构相关设置

    // region 初始化List结构相关设置

    // 是否已进入StuChaptersKnowledgeActivity界面
    private var mIsInStuChaptersKnowledgeActivity = false
    private fun startKnowledgeDetailActivity(nodeId: String?) {
        val intent = Intent()
        // The first argument is the tab index: 0 in chapter mode, 1 in knowledge-point mode. The
        // tapped node becomes the subtree root.
        val bean = StuPracticeItemTabBean(
            if (mIsChapterSection) 0 else 1,
            grade = mCurrBookLibraryClassify?.grade,
            stage = mStageCode,
            subject = mSubjectCode,
            textbookVersion = mCurrBookLibraryClassify?.textbookVersion,
            subTreeRootId = nodeId,
        )
        intent.putExtra("StuPracticeItemTabBean", bean)
        XHActivityUtil.startActivity(this, StuChaptersKnowledgeActivity::class.java, intent)
        // Set after navigating so that a homework-finished broadcast arriving while that screen is
        // open is forwarded through ContextMessage.
        mIsInStuChaptersKnowledgeActivity = true
    }

    private fun initContentAdapter() {
        mNodeAdapter = JingzhunContentAdapter()
        mRecycleView?.layoutManager = LinearLayoutManager(requireContext())
        mRecycleView?.adapter = mNodeAdapter
        // KnowledgeTreeData rows toggle expansion, and level-1 rows may also change the current
        // root. SectionTreeNode rows, which initNodeModel creates from sections whose children are
        // all leaves, open the detail screen directly.
        mNodeAdapter?.setOnItemClickListener { _, _, position ->
            val item = mNodeAdapter?.getItem(position)
            if (item is KnowledgeTreeData) {
                if (item.isExpanded) {
                    mNodeAdapter?.collapse(position)
                } else {
                    mNodeAdapter?.expand(position)
                }

                //大节点特殊处理
                if (item.level?.toInt() == 1) {
                    //当前显示的跟节点更新
                    if (item.id != mNodeAdapter?.currKnowledgeTreeData?.id) {
                        mNodeAdapter?.updateCurrKnowledgeTreeData(item)
                        setTreeData3()
                    }
                }
            } else if (item is SectionTreeNode) {
                startKnowledgeDetailActivity(item.id)
            }
        }

        // 当KnowledgeTreeData改变时进行一次统计查询
        mNodeAdapter?.mCurrKnowledgeTreeDataChange = {
            queryEvaluationResult(it)
        }

        mRecycleView?.addItemDecoration(
            RecyclerViewDivider.Builder(context).setOrientation(1).setStyle(3)
                .setColorRes(R.color.color_0f01004a).setMarginLeft(25f).setMarginRight(23f)
                .setSize(1f).build()
        )

        // Pull-to-refresh already shows its own indicator, so it passes false; load-more does
        // nothing.
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefresh(false)
            }

            override fun onLoadMore() {}
        })
    }

    internal fun onSwipeRefresh(isShowLoading: Boolean) {
        // Without network, the spinner stops and the previously shown list and tree stay in place.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout?.finishRefresh()
            return
        }
        if (isShowLoading) {
            swipeRefreshLayout?.setRefreshing(true)
        }
        // 回到默认位置
        mBaseTreeView?.editor?.focusMidLocation()
        // INVISIBLE keeps the tree's layout space while the loading image is shown. setEmptyView
        // makes the tree visible again on empty or failed results, and the success path hands off
        // to finishTreeDataLoad.
        mBaseTreeView?.visibility = View.INVISIBLE
        mIvTreeLoading?.visibility = View.VISIBLE
        JingzhunCourseLibraryReqManger.getBookTreeKnowledge(
            mCurrBookLibraryClassify?.grade,
            mSubjectCode,
            mCurrBookLibraryClassify?.textbookVersion,
            { querySuccess(it) },
            {
                queryFailure(it)
            },
            true
        )
    }

    // 查询当前知识点的统计数据
    private fun queryEvaluationResult(knowledgeTreeData: KnowledgeTreeData?, isRefresh: Boolean = false) {
        // A null node passes a null id. Success is handled by QueryEvaluationResultCallback with
        // the refresh flag and the queried node, and any failure hides the statistics view.
        JingzhunCourseLibraryReqManger.getEvaluationResult(
            mCurrBookLibraryClassify?.grade,
            mSubjectCode,
            knowledgeTreeData?.id,
            mCurrBookLibraryClassify?.textbookVersion,
            successInvoke = QueryEvaluationResultCallback(isRefresh, this, knowledgeTreeData),
            failureInvoke = {
                // 隐藏统计界面
                mEvaluationView?.visibility = View.GONE
            },
        )
    }

    /**
     * 查询成功
     */
    private fun querySuccess(bookDetailData: KnowledgeTreeData?) {
        // A null body counts as empty, not as a failure, so no toast is shown.
        if (bookDetailData != null) {
            setNodeData(bookDetailData)
            setTreeData3()
        } else {
            setEmptyView()
        }
    }

    private fun setMasteryStatusView(progress: Int?, masteryInitType: Double?) {
        // MasteryResHelper maps the progress and initial mastery value to a state. The legend list
        // is shown together with the status view.
        val masteryState = MasteryResHelper.getMasteryState(progress, masteryInitType)
        mMasteryStatusView?.apply {
            currentState = masteryState
            updateActionButtonStatus(mIsChapterSection)
            visibility = View.VISIBLE
        }
        mRecycleViewMasteryList?.visibility = View.VISIBLE
    }

    /**
     * 设置空页面
     */
    private fun setEmptyView() {
        // Clears both the list and the tree and swaps the loading image back for the now-empty
        // tree.
        swipeRefreshLayout?.finishRefresh()
        mNodeAdapter?.setNewInstance(null)
        mKnowledgeTreeViewAdapter?.setTreeModel(null)
        mScoreRatingView?.visibility = View.GONE

        mBaseTreeView?.visibility = View.VISIBLE
        mIvTreeLoading?.visibility = View.INVISIBLE
    }

    /**
     * 查询失败
     */
    private fun queryFailure(msg: String) {
        setEmptyView()
        com.xh.common.util.ToastUtils.showShort(msg)
    }

    private fun setNodeData(bookDetailData: KnowledgeTreeData) {
        val pointList = mutableListOf<BaseNode>()
        // `deleted == false` keeps only nodes explicitly marked not deleted, so a null flag is
        // dropped as well. Top-level nodes are sorted with FirstLevelKnowledgeSortComparator and
        // their children with SecondLevelKnowledgeSortComparator.
        val childNode = bookDetailData.children?.filter { it.deleted == false }?.sortedWith(FirstLevelKnowledgeSortComparator())
        childNode?.forEach { pointData ->
            val secondChildNodes = pointData.children?.filter { it.deleted == false }?.sortedWith(SecondLevelKnowledgeSortComparator())?.toMutableList()
            //设置三级节点列表
            pointData.initNodeModel(secondChildNodes)
            pointList.add(pointData)
        }
        // 根节点
        mNodeAdapter?.setNewInstance(pointList)
    }

    /**
     * Fills childNode, which the list adapter expands and setTreeData3 walks. A child with
     * grandchildren that are all leaves collapses into one SectionTreeNode row. For example,
     * chapter A → section B → points C, D with no children makes B a SectionTreeNode. If C had
     * children, B would stay KnowledgeTreeData and recurse one level deeper. Children with no
     * children of their own are left out of childNode. When the input is null or empty, the
     * existing childNode is left untouched.
     */
    private fun KnowledgeTreeData.initNodeModel(secondChildNodes: MutableList<KnowledgeTreeData>?) {
        if (!secondChildNodes.isNullOrEmpty()) {
            // 二级的数据
            val childNodes = mutableListOf<BaseNode>()
            secondChildNodes.forEach { secondChildNode ->
                val thirdChildNode = secondChildNode.children
                if (!thirdChildNode.isNullOrEmpty()) {
                    // 三级的数据都没有子节点时
                    if (secondChildNode.children?.all { it.children.isNullOrEmpty() } == true) {
                        val sectionTreeNode = SectionTreeNode(
                            children = secondChildNode.children,
                            deleted = secondChildNode.deleted,
                            difficulty = secondChildNode.difficulty,
                            done = secondChildNode.done,
                            id = secondChildNode.id,
                            leaf = secondChildNode.leaf,
                            level = secondChildNode.level,
                            mastery = secondChildNode.mastery,
                            name = secondChildNode.name,
                            sort = secondChildNode.sort,
                            version = secondChildNode.version,
                            score = secondChildNode.score,
                        )
                        // 以三级为结构
                        childNodes.add(sectionTreeNode)
                    } else {
                        // 以二级为结构
                        childNodes.add(secondChildNode)
                        // 递归遍历
                        // 三级的数据
                        val thirdChildNodes = secondChildNode.children?.filter { it.deleted == false }?.sortedWith(NestedKnowledgeSortComparator())?.toMutableList()
                        // Deeper levels use NestedKnowledgeSortComparator and the same deleted
                        // filter.
                        secondChildNode.initNodeModel(thirdChildNodes)
                    }
                }
            }
            childNode = childNodes
        }
    }

    // endregion 初始化List结构相关设置

    private fun showChapterSectionConceptSwitchMenuPopup(v: View) {
        val chapterPopup = SwitchChapterSectionConceptMenuPopup(requireContext(), v)
        // Index 0 is chapter mode and index 1 is knowledge-point mode.
        chapterPopup.mSelectString = if (mIsChapterSection) mChapterSectionConceptList[0] else mChapterSectionConceptList[1]
        // Height is 56dp per entry, so two entries give 112dp.
        val popupCommon = chapterPopup.initLayout2(
            Utils.getDimension(R.dimen.dp_168), Utils.getDimension(R.dimen.dp_56) * mChapterSectionConceptList.size, R.color.color_1A000000
        ).setData(
            mChapterSectionConceptList
        )
        chapterPopup.mOnItemSelected = ShowChapterSectionConceptCallback(chapterPopup, this)
        // The host must be a BaseActivity or null; any other activity type makes this cast throw.
        // The popup is anchored at its mPoint.
        popupCommon.setBackground(R.color.color_ffffff).show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    private fun showBookMenuPopup(v: View) {
        val bookPopup = BookMenuPopup(requireContext(), v)
        bookPopup.mSelectBookLibraryClassify = mCurrBookLibraryClassify
        val popupCommon = bookPopup.initLayout2(
            Utils.getDimension(R.dimen.dp_272), TextViewHeightCalculator.calculateTotalHeight(mBookList?.map { it.textbookName }), R.color.color_1A000000
        ).setData(
            mBookList
        )
        bookPopup.mOnItemSelected = ShowBookMenuPopupCallback(bookPopup, this)
        popupCommon.setBackground(R.color.color_ffffff).show((activity as BaseActivity<*, *>?)?.mPoint)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only when resumed as well; a hint that arrives before resume is handled by
        // onResume, so only one of the two paths runs the first load.
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onSwipeRefresh(true)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            onSwipeRefresh(true)
            isDataLoaded = true
        }
        // Reset on every return, so the flag only holds while the detail screen opened from here
        // is in front.
        mIsInStuChaptersKnowledgeActivity = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false
        // Cancels a pending tree build so it cannot deliver into a destroyed view.
        mTreeBuildJob?.cancel()
        mTreeBuildJob = null
        receiver?.let {
            activity?.unregisterReceiver(it)
        }
        receiver = null
    }

    /**
     * The callback overload from the base class has an empty body; refreshes here go through the
     * Boolean overload.
     */
    override fun onSwipeRefresh(onSuccessCallback: (() -> Unit)?) {

    }

    companion object {
        internal const val TAG = "KnowledgeRightViewPagerChildContentFragment2"
        val BOOK_LIST = "bookList"
        /**
         * Shared across instances; entry 0 is chapter mode, entry 1 is knowledge-point mode.
         */
        internal val mChapterSectionConceptList = mutableListOf("章节目录", "知识点") //   章节/概念，默认为章节
    }

    /**
     *   自定义树状结构布局参数等
     */

    private fun getTreeLayoutManager(): TreeLayoutManager {
        val line = getLine()
        // Tree nodes are laid out boxed to the right, with lines from getLine.
        return BoxRightTreeLayoutManager(
            requireContext(), 30, // level 之间的距离
            20, // sibling 之间的距离
            line
        )
    }

    private fun getLine(): BaseLine {
        // The line width comes from the dp_1 dimension resource.
        return AngledLine(Color.parseColor("#ff7989aa"), Utils.getDimension(R.dimen.dp_1))
    }

    private fun getKnowledgeRootName(): String {
        val name = StringBuilder()
        // Stage 2 and stage 3 add a prefix and any other code adds none, so stage 3 with a subject
        // name gives "高中" followed by that name.
        name.append(
            when (mStageCode) {
                2 -> "初中"
                3 -> "高中"
                else -> ""
            }
        ).append(SubjectIconHelper.getSubjectNameBySubjectCode(mSubjectCode))
        return name.toString()
    }

    //region  data
    private var mTreeBuildJob: Job? = null

    /**
     *  树状图树型结构
     */
    private fun setTreeData3() {
        // The tree model is built on an IO thread from the node that is current at call time, and
        // the adapter only receives it back on the main thread. A newer call cancels the previous
        // build, and a result is dropped if its node is no longer the current one.
        val currData = mNodeAdapter?.currKnowledgeTreeData ?: return
        // The identity check below uses `===`, so even a new object with the same id as the one
        // built here drops this result.
        mTreeBuildJob?.cancel()
        // GlobalScope ties the build to no lifecycle, which is why onDestroyView cancels
        // mTreeBuildJob itself.
        mTreeBuildJob = GlobalScope.launch(Dispatchers.IO) {
            val rootNodeModel = NodeModel(currData)
            val treeModel = TreeModel(rootNodeModel)
            // Built from childNode rather than raw children, so the tree follows the list's
            // filtering, sorting and section grouping.
            initTreeNodeModel3(treeModel, rootNodeModel, currData.childNode)
            withContext(Dispatchers.Main) {
                if (currData === mNodeAdapter?.currKnowledgeTreeData) {
                    // 数据全部填充完成，这里可以开始画线了
                    finishTreeDataLoad(treeModel)
                }
            }
        }
    }

    /**
     * 树状图树型结构数据（按 children）--》 递归遍历得到 Node
     */
    private fun initTreeNodeModel(
        treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<KnowledgeTreeData>?
    ) {
        // Builds from raw children, with no deleted filter and no sorting. Each level's nodes are
        // added to their parent in one addNode call after all their descendants are attached.
        if (knowledgeTreeData.isNullOrEmpty()) {
            return
        }
        val result = mutableListOf<NodeModel<*>>()
        knowledgeTreeData.forEach {
            val node = NodeModel(it)
            result.add(node)
            initTreeNodeModel(treeModel, node, it.children)
        }
        treeModel.addNode(root, *result.toTypedArray())
    }

    /**
     * 树状图树型结构数据（按 childNode）--》 递归遍历得到 Node
     */
    private fun initTreeNodeModel2(
        treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<BaseNode>?
    ) {
        // Like initTreeNodeModel3, but a section becomes a bare leaf without its score and without
        // child nodes.
        if (knowledgeTreeData.isNullOrEmpty()) {
            return
        }
        val result = mutableListOf<NodeModel<*>>()
        knowledgeTreeData.forEach {
            if (it is KnowledgeTreeData) {
                val node = NodeModel(it)
                result.add(node)
                initTreeNodeModel2(treeModel, node, it.childNode)
            } else {
                it as SectionTreeNode
                val kData = KnowledgeTreeData(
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
                    isSecondToLast = true,
                )
                result.add(NodeModel(kData))
            }
        }
        treeModel.addNode(root, *result.toTypedArray())
    }

    /**
     * 树状图树型结构数据  --》 递归遍历得到 Node
     */
    private fun initTreeNodeModel3(
        treeModel: TreeModel<KnowledgeTreeData>, root: NodeModel<KnowledgeTreeData>, knowledgeTreeData: List<BaseNode>?
    ) {
        // A null or empty list adds nothing, so leaves end the recursion. Any
        // non-KnowledgeTreeData item must be a SectionTreeNode, otherwise the cast below throws.
        if (knowledgeTreeData.isNullOrEmpty()) {
            return
        }
        val result = mutableListOf<NodeModel<*>>()
        knowledgeTreeData.forEach {
            if (it is KnowledgeTreeData) {
                val node = NodeModel(it)
                result.add(node)
                initTreeNodeModel3(treeModel, node, it.childNode)
            } else {
                // Any BaseNode that is not KnowledgeTreeData must be a SectionTreeNode, otherwise
                // this cast throws. The section is rebuilt as KnowledgeTreeData with
                // isSecondToLast set, and its non-deleted, sorted children are attached below
                // it. This way the tree view shows a level that the list keeps flattened.
                it as SectionTreeNode
                val kData = KnowledgeTreeData(
                    children = it.children,
                    deleted = it.deleted,
                    difficulty = it.difficulty,
                    done = it.done,
                    id = it.id,
                    leaf = it.leaf,
                    level = it.level,
                    mastery = it.mastery,
                    name = it.name,
                    score = it.score,
                    sort = it.sort,
                    version = it.version,
                    isSecondToLast = true,
                )
                val node = NodeModel(kData)
                result.add(node)
                val childNodes = mutableListOf<BaseNode>()
                // Null deleted flags are dropped here too. The remaining children are
                // KnowledgeTreeData, so the recursion takes the first branch and walks their
                // childNode.
                val childNode = kData.children?.filter { it.deleted == false }
                    ?.sortedWith(KnowledgeSortedByComparator())
                childNode?.forEach { secondChildNode ->
                    childNodes.add(secondChildNode)
                }
                initTreeNodeModel3(treeModel, node, childNodes)
            }
        }
        // Runs after the recursion, so each subtree is complete before it is attached to its
        // parent.
        treeModel.addNode(root, *result.toTypedArray())
    }
    //endregion data
}
